// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: a sharing target; share() reports to the listener from a
// background thread, as the real SDK does, without contacting any service: an error naming the missing client
// ("...ClientNotExistException") when the platform's app is not installed, else success.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final boolean installed = isClientInstalled();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (installed) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					l.onError(Platform.this, ACTION_SHARE, new Throwable(name + "ClientNotExistException"));
				}
			}
		}).start();
	}

	private boolean isClientInstalled() {
		if (ShareSDK.context == null) {
			return true;
		}
		String pkg = name.startsWith("Wechat") ? "com.tencent.mm" : name.equals("SinaWeibo") ? "com.sina.weibo" : "com.tencent.mobileqq";
		try {
			ShareSDK.context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static class ShareParams {
		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setShareType(int shareType) {
		}
	}
}
