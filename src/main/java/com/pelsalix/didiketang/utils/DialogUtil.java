/*
 * Creates a title-less Dialog inflated from the delete layout. The caller fills in its texts and
 * buttons and shows it.
 */
package com.pelsalix.didiketang.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pelsalix.didiketang.R;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * 删除确认框:标题titleText,内容dialog_prompt_content,取消btn0,确定btn1,由调用者设置并显示
	 */
	public static Dialog getDeleteDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delete);
		return dialog;
	}
}
