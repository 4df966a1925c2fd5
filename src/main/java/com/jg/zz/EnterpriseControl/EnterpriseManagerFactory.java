/*
 * Only the first createEnterPriseManager call stores its manager in a static field for
 * getAppRunTimeInstance; later calls return fresh, unstored managers, and getAppRunTimeInstance
 * returns null before any call.
 */
package com.jg.zz.EnterpriseControl;

import android.content.Context;

public class EnterpriseManagerFactory {
	private static EnterPriseManager enterPriseManagerInstance = null;
	
	public  EnterPriseManager createEnterPriseManager(Context ctx){
		if (enterPriseManagerInstance == null){
			enterPriseManagerInstance = new EnterPriseManager(ctx);
			return enterPriseManagerInstance;
		}
		else {
			return new EnterPriseManager(ctx);
			}
	};
	public EnterPriseManager getAppRunTimeInstance(){
		return enterPriseManagerInstance;
	}
}
