// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out one Platform per platform name (no network),
// and keeps the context its platforms use to look for their client apps.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
