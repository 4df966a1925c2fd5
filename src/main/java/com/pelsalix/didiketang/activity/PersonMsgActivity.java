/*
 * Shows the signed-in user's name, email and avatar, and lets the user replace the avatar with a
 * gallery or camera image. Tapping the face row or picture button opens a bottom chooser dialog,
 * and each choice starts an activity for a result. onActivityResult sends the chosen image through
 * a square crop, writes the cropped bitmap to a JPEG file and uploads it on a worker thread. The
 * worker stores the service reply in uploadState and signals mHandler, which updates the avatar on
 * the main thread. currentPhotoPath is shared across these steps: it holds the camera output file,
 * then the cropped JPEG the upload thread reads.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.UserInfoService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.utils.ImageUtils;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonMsgActivity extends Activity implements OnClickListener {

	private ImageView mFace;
	private ImageButton mPictrue;
	private TextView mName, mEmail, mAlterPw;
	private RelativeLayout mUpdatePwd,mFaceRel;
	private Dialog dialog, dialogPic, dialogSure;
	private ImageView mCancel;
	/**
	 * Request codes passed to startActivityForResult and routed in onActivityResult: gallery pick,
	 * camera capture, then crop.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private Handler mHandler;
	private String user;
	private UserInfo userInfo;
	private UserInfoService service;
	/**
	 * Written by the upload thread and read in handler message 1; a reply starting with "http" is
	 * taken as the new avatar URL.
	 */
	private String uploadState;
	private ImageLoader mBU;
	private DisplayImageOptions mOptions;
	/**
	 * Set before the camera starts and again after the crop is saved; the upload thread reads this
	 * field to find the file.
	 */
	private String currentPhotoPath = "";
	private ImageButton serverphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_msg);
		// Loaded before initView and initData because initData reads it straight away.
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		mBU = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getRoundedImageOptions2();
		initView();
		initData();
		initHandle();
	}

	@SuppressLint("HandlerLeak")
	private void initHandle() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Message 0 branches only on "1" or "0"; any other value shows nothing and
					// leaves the dialog open.
					if (user.equals("1")) {
						UIUtils.showToast(PersonMsgActivity.this, "修改密码成功", 1500);
						dialog.dismiss();
					} else if (user.equals("0")) {
						UIUtils.showToast(PersonMsgActivity.this, "修改密码失败", 1500);
					}
					break;
				case 1:
					// The loading dialog opened by uploadAvatar is closed first, whatever the
					// outcome.
					UIUtils.closeLoadingDianlog();
					// Success needs a non-empty reply beginning with "http"; the URL is saved
					// through GetUserInfo and drawn with the rounded options.
					if (StringUtil.isNotEmpty(uploadState)
							&& uploadState.startsWith("http")) {
						GetUserInfo.getInstance(PersonMsgActivity.this)
								.setUserImg(uploadState);
						mBU.displayImage(uploadState, mFace, mOptions);
						UIUtils.showToast(PersonMsgActivity.this, "上传图片成功", 1500);
					} else {
						UIUtils.showToast(PersonMsgActivity.this, "上传图片失败", 1500);
					}
					break;
				case 2:
					if (user.equals("1")) {
						UIUtils.showToast(PersonMsgActivity.this, "已发送成功", 1500);
						dialogSure.dismiss();
					} else if (user.equals("0")) {
						UIUtils.showToast(PersonMsgActivity.this, "已发送失败", 1500);
					}
					break;
				}
			}
		};
	}

	private void initData() {// 初始化数据
		mName.setText(userInfo.getTrueName());
		mEmail.setText(userInfo.getEmail());
		// With no stored URL, mFace keeps whatever image the layout gives it.
		if (StringUtil.isNotEmpty(userInfo.getUserUrl())) {
			mBU.displayImage(userInfo.getUserUrl(), mFace, mOptions);
		}
	}

	private void initView() {
		mFace = (ImageView) findViewById(R.id.activity_person_msg_face);
		mPictrue = (ImageButton) findViewById(R.id.activity_person_msg_pictrue);
		mName = (TextView) findViewById(R.id.activity_person_msg_name);
		mEmail = (TextView) findViewById(R.id.activity_person_msg_email);
		mUpdatePwd = (RelativeLayout) findViewById(R.id.activity_person_msg_update);
		mAlterPw = (TextView) findViewById(R.id.fragment_personal_tv_alter_pw);
		mFaceRel=(RelativeLayout) findViewById(R.id.activity_person_msg_face_url);
		serverphone=(ImageButton) findViewById(R.id.phonenumber);//点击拨打客服电话
		mPictrue.setOnClickListener(this);
		mUpdatePwd.setOnClickListener(this);
		mCancel = (ImageView) findViewById(R.id.activity_person_msg_cancel);
		mCancel.setOnClickListener(this);
		mFaceRel.setOnClickListener(this);
		// ACTION_CALL places the call without the dialer's confirmation, which Android allows only
		// with the CALL_PHONE permission.
		serverphone.setOnClickListener(new OnClickListener() {//点击拨打客服电话
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:00000000000"));
				startActivity(intent);
			}
		});

		// Created here so the service already exists before any upload thread can use it.
		service = new UserInfoService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The face row and the picture button both open the same chooser.
		case R.id.activity_person_msg_face_url:
			showPictrue();
			break;
		case R.id.activity_person_msg_pictrue:
			showPictrue();
			break;
		case R.id.activity_person_msg_update:
			Intent intent=new Intent(PersonMsgActivity.this,AlterPassWordActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Casts the context to Activity, so any other kind of Context throws ClassCastException.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}
	
	private void showPictrue() {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.select_pic, null);
		// A new dialog is built on each call and replaces the previous dialogPic reference.
		dialogPic = new Dialog(this, R.style.dialog);
		Window dialogWindow = dialogPic.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		Button btPictrue, btTakePhoto, btCancle;
		btPictrue = (Button) view.findViewById(R.id.select_pic_pictrue);
		btTakePhoto = (Button) view.findViewById(R.id.select_pic_photo);
		btCancle = (Button) view.findViewById(R.id.select_pic_cancle);

		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		dialogPic.setContentView(view);// 载入资源
		// param and lp come from getAttributes on the same window, so the width set here is
		// applied by setAttributes(lp) below.
		WindowManager.LayoutParams param = dialogPic.getWindow().getAttributes();
		param.width = getScreenWidth(this);
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
		dialogWindow.setAttributes(lp);
		dialogPic.show();
		
		btCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
			}
		});

		btPictrue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
				// The gallery returns the chosen image's content Uri in data.getData().
				Intent i = new Intent("android.intent.action.PICK",
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}
		});
		btTakePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// With an "output" Uri the camera writes the image to that file, so its path is
				// kept for onActivityResult. If creating the temp file throws, the error is
				// printed and the camera never opens.
				try {
					File f = ImageUtils
							.getTempImagePathFile("BookTown/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra("output", Uri.fromFile(f));
					startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if (data != null && data.getData() != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case CAMERA_REQUEST_CODE: {
				// The camera result carries no Uri to rely on, so the file saved in
				// currentPhotoPath is cropped instead.
				File file = new File(currentPhotoPath);
				startPhotoZoom(Uri.fromFile(file));
			}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// return-data makes the crop activity put the bitmap under "data"; a null bitmap ends
			// the flow without uploading.
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				return;
			}
			File file = ImageUtils
					.getTempImagePathFile("BookTown/userMsg/img");// 得到.jpg的绝对路径
			try {
				file.createNewFile();
				FileOutputStream outputStream = new FileOutputStream(file);
				// Saved at JPEG quality 100. The bitmap is recycled right after, so it must not be
				// used again.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				photo.recycle();
				outputStream.flush();
				outputStream.close();// 到这图片缓存已建好
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stored before the upload starts because the upload thread reads the field.
			currentPhotoPath = file.getAbsolutePath();
			uploadAvatar(file.getAbsolutePath());
		}
	}
	
	private void uploadAvatar(final String path) {
		// Not cancelable; it is closed by handler message 1 or in onDestroy.
		UIUtils.showLoadingDialog(PersonMsgActivity.this, "", "修改中...", false);
		new Thread() {
			public void run() {
				// For example "/sdcard/x/a.jpg" gives "a.jpg" as the upload name.
				String fileName = getFileName(currentPhotoPath);
				String imgBase64 = ImageUtils.imgToBase64(currentPhotoPath);
				uploadState = service.upLoadPictrue(userInfo.getUserId(),
						userInfo.getSId(), imgBase64, fileName);
				// UI work is handed to the main thread, where message 1 reads uploadState.
				mHandler.sendEmptyMessage(1);
			};
		}.start();
	}
	
	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 320 by 320. The bitmap returns in
	 * extras and arrives as RESULT_REQUEST_CODE, which goes to getImageToView.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	
	/**
	 * Returns the text after the last "/", or null when there is none. "a/b.jpg" gives "b.jpg",
	 * and a path ending in "/" gives "".
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		String fileName = null;
		if (start != -1) {
			fileName = pathandname.substring(start + 1);
			return fileName;
		} else {
			return null;
		}
	}
	
	/**
	 * The confirm button sends message 2 from a new thread; the handler then toasts and dismisses
	 * dialogSure according to user.
	 */
	protected void sendEmailDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.forget_dialog,
				null);
		dialogSure = new Dialog(this, R.style.dialog);
		Window dialogWindow = dialogSure.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		Button btSure;
		btSure = (Button) view.findViewById(R.id.forget_sure);
		dialogSure.setContentView(view);
		dialogSure.show();
		btSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(){
					@Override
					public void run() {
						mHandler.sendEmptyMessage(2);
					}
				}.start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog still showing when the screen is destroyed mid-upload, so its
		// window is not leaked.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
}
