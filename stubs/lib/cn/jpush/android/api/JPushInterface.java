// Stand-in for JPush's cn.jpush.android.api.JPushInterface: takes the push settings the app makes (no push service).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	// the broadcast sent when the user opens a push notification, and the extra holding the message's JSON
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	// the real third parameter is a TagAliasCallback; the app passes null
	public static void setAlias(Context context, String newAlias, Object callback) {
	}
}
