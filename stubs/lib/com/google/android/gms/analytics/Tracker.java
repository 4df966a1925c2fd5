// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: takes the screen name set (no analytics).
package com.google.android.gms.analytics;

public class Tracker {

	public void setScreenName(String screenName) {
	}
}
