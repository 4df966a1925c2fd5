/*
 * Shows one local image full screen and lets the user ask for it to be removed, reporting that
 * choice back to the activity that opened it. onCreate reads the file path and list position from
 * the launching intent. It then hands the file to the shared image loader, whose callbacks hide
 * the progress spinner once loading succeeds or fails. A delete click opens a confirmation dialog,
 * and confirming returns RESULT_OK carrying the same index; the activity itself deletes nothing.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.utils.DialogUtil;
import com.pelsalix.didiketang.utils.ImageLoderUtil;

//转发图片
public class ShareSendImgActivity extends Activity implements OnClickListener{
	
	private ImageView mDelete;
	protected ImageLoader imageLoader ;
	private String path;
	private DisplayImageOptions options;
	/**
	 * Position of this image in the caller's list, 0 when the intent has no "index" extra; it is
	 * only echoed back in the result.
	 */
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_send_share_img);
		path = getIntent().getStringExtra("path");
		index = getIntent().getIntExtra("index", 0);
		imageLoader = MyApplication.getInstance().getImageLoader();
		options = ImageLoderUtil.getImageOptions();
		
		ImageView rel = (ImageView)findViewById(R.id.back);
		rel.setOnClickListener(this);
		mDelete = (ImageView)findViewById(R.id.activity_share_img_delete);
		mDelete.setOnClickListener(this);
		
		ImageView mImg = (ImageView)findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
		imageLoader.displayImage("file://"+path, mImg, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.activity_share_img_delete:
			// The dialog layout must contain the prompt text view and the btn0 and btn1 buttons,
			// because each is looked up by id below.
			final Dialog dialog = DialogUtil.getDeleteDialog(ShareSendImgActivity.this);
			final TextView content = (TextView) dialog.findViewById(R.id.dialog_prompt_content);
			content.setText("确定删除当前图片吗?");
			Button btn0 = (Button) dialog.findViewById(R.id.btn0);
			btn0.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// btn0 only closes the dialog, leaving the image and the result unchanged.
					dialog.dismiss();
				}
			});
			Button btn1 = (Button) dialog.findViewById(R.id.btn1);
			btn1.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					setResult(RESULT_OK);
					Intent i = new Intent();
					i.putExtra("index", index);
					// This later call sets the final result, so the caller reads "index" from this
					// intent.
					setResult(RESULT_OK, i);
					finish();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Empties the shared loader's memory cache when this screen goes away, so bitmaps decoded
		// for it are not kept after it closes.
		MyApplication.getInstance().getImageLoader().clearMemoryCache();
		super.onDestroy();
	}

}
