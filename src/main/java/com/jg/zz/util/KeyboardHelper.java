/*
 * Wraps the system InputMethodManager, obtained once from the given context, to hide, show or
 * toggle the soft keyboard for a view.
 */
package com.jg.zz.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper{
	private Context mContext;
	private InputMethodManager imm;
	
	
	public KeyboardHelper(Context mContext) {
		super();
		this.mContext = mContext;
		this.imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**隐藏系统键盘**/
	public void hiddenKeyboard(View view){
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	
	/**显示系统键盘**/
	public void showKeyboard(View view){
		imm.showSoftInput(view, 0);
	}
	
	/**切换键盘状态**/
	public void changeKeyboardStatus(){
		// Toggles with HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly is not hidden by
		// this call.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
