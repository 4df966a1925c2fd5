/*
 * UI helpers: toasts, one app-wide loading dialog held in a static field, keyboard control through
 * KeyboardHelper, and handing an update URL to UpdateServer.
 */
package com.pelsalix.didiketang.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jg.zz.VersionController.UpdateServer;
import com.jg.zz.util.KeyboardHelper;

/**
 * 界面工具类:提示、加载框、键盘
 */
public class UIUtils {

	/**
	 * Static, so it keeps the last shown dialog, and its Context, until closeLoadingDianlog clears
	 * it.
	 */
	private static ProgressDialog mLoadingDialog;

	/**
	 * 显示提示
	 * @param duration 毫秒,2000以上(或Toast.LENGTH_LONG)为长提示
	 */
	public static void showToast(Context context, String text, int duration) {
		// For example, 1500 gives a short toast and 3000 a long one. Toast.LENGTH_LONG itself also
		// maps to long.
		int length = (duration == Toast.LENGTH_LONG || duration >= 2000) ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT;
		Toast.makeText(context, text, length).show();
	}

	/** 显示加载框,同一时间只有一个 **/
	public static void showLoadingDialog(Context context, String title, String message,
			boolean cancelable) {
		// Closes any previous dialog first, so at most one is tracked and shown through this
		// class.
		closeLoadingDianlog();
		mLoadingDialog = ProgressDialog.show(context, title, message, true, cancelable);
	}

	/** 关闭加载框 **/
	public static void closeLoadingDianlog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				try {
					// dismiss can throw if the dialog's Activity is already gone; that exception
					// is ignored.
					mLoadingDialog.dismiss();
				} catch (Exception e) {
					// 所属界面已销毁
				}
			}
			// Cleared even when the dialog was not showing, so a stale reference is never reused.
			mLoadingDialog = null;
		}
	}

	/** 隐藏软键盘 **/
	public static void hideSystemKeyBoard(Context context, View view) {
		new KeyboardHelper(context).hiddenKeyboard(view);
	}

	/** 切换软键盘显示状态 **/
	public static void showOrHideSystemKeyBoard(Activity activity) {
		new KeyboardHelper(activity).changeKeyboardStatus();
	}

	/** 下载并安装新版本 **/
	public static void showUpdateVersion(Context context, String url) {
		new UpdateServer(context).setDown_url(url);
	}
}
