// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: keeps the last screen name set.
package com.google.android.gms.analytics;

public class Tracker {

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}
}
