// Stand-in for the MuPDF viewer's com.artifex.mupdfdemo.MuPDFActivity: opens the document named by the intent data
// (a plain file path) and shows its name; it does not render PDF pages. On leaving it encrypts the chapter's
// file again, as the app's own courseware player does (the app decrypts it before opening the viewer).
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.jg.zz.CourseCenter.model.ChapterEncryptUtils;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiketang.model.Chapter;

import java.io.File;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String chapterName = getIntent().getStringExtra("ChapterName");
		if (chapterName != null) {
			setTitle(chapterName);
		}
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		Uri uri = getIntent().getData();
		if (uri == null || uri.getPath() == null) {
			text.setText("无法打开文档");
		} else {
			File file = new File(uri.getPath());
			if (file.isFile()) {
				text.setText(file.getName() + " (" + file.length() + " 字节)");
			} else {
				text.setText(file.getName() + ": 文件不存在");
			}
		}
		setContentView(text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Chapter chapter = (Chapter) getIntent().getSerializableExtra("Chapter");
		Uri uri = getIntent().getData();
		if (chapter != null && uri != null) {
			ChapterEncryptUtils.parseSaveSql(DbUtils.create(this), chapter, null, uri.getPath());
		}
	}
}
