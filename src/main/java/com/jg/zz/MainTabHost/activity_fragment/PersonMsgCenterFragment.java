/*
 * Profile tab that shows the user's name, phone and avatar and links to logout, password change,
 * comments and settings. Changing the avatar is a chain of activity results: a bottom dialog
 * offers gallery or camera, the chosen image is sent to the system crop activity at 320x320, the
 * returned bitmap is written to a temp JPEG, and a worker thread uploads it as Base64. The worker
 * stores the server reply in uploadState and posts message 1, so the UI is updated on the main
 * thread. currentPhotoPath carries the image path from the camera launch to its result, and from
 * the saved crop to the upload thread.
 */
package com.jg.zz.MainTabHost.activity_fragment;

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
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.pelsalix.didiketang.activity.AlterPassWordActivity;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.activity.MyCommentActivity;
import com.pelsalix.didiketang.activity.SettingActivity;
import com.pelsalix.didiketang.model.DataStore;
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

public class PersonMsgCenterFragment extends Fragment implements
		View.OnClickListener {
	private View personFragmentView;
	private Context mContext;
	private TextView mName, mTelNum;
	private ImageLoader mBU;
	private ImageView mFace;
	private ImageButton mPictrue;
	private RelativeLayout mUpdatePwd;
	private Button mLogoutBtn;
	private RelativeLayout mFaceRel;
	private UserInfo userInfo;
	private DisplayImageOptions mOptions;
	/**
	 * The three request codes tell onActivityResult which step finished, so they must stay
	 * distinct: gallery 0, camera 1, crop 2.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	private TextView mAlterPw;
	private Dialog dialog, dialogPic, dialogSure;
	private Handler mHandler;
	private String user;
	private View mSettingLayout;
	/**
	 * Set to the camera's output file before launching the camera, later replaced by the cropped
	 * JPEG's path; the upload thread reads it.
	 */
	private String currentPhotoPath = "";
	private UserInfoService service;
	/**
	 * Written by the upload thread and read in the handler after message 1.
	 */
	private String uploadState;
	private RelativeLayout myCommentLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		personFragmentView = inflater.inflate(
				R.layout.activity_person_msg, null);
		// Context and user info must be set before initView and initData, and initData needs the
		// views that initView finds, so this order matters.
		mContext = getActivity();
		userInfo = GetUserInfo.getInstance(mContext).getUserInfo();
		mBU = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getRoundedImageOptions2();
		initView();
		initData();
		initHandle();
		return personFragmentView;

	}
	
	@SuppressLint("HandlerLeak")
	private void initHandle(){
		// Created in onCreateView on the main thread, so handleMessage runs there even when worker
		// threads send the messages.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 0 reports a password change, 1 an avatar upload, 2 a send
				// confirmation.
				switch (msg.what) {
				case 0:
					if(user.equals("1")){
						UIUtils.showToast(mContext, "修改密码成功", 1500);
						dialog.dismiss();
					}else if(user.equals("0")){
						UIUtils.showToast(mContext, "修改密码失败", 1500);
					}
					break;
				case 1:
					UIUtils.closeLoadingDianlog();
					// The upload counts as successful only when the reply starts with "http"; it
					// is then treated as the new avatar URL, saved for the user and shown at once.
					if(StringUtil.isNotEmpty(uploadState)&&uploadState.startsWith("http")){
						GetUserInfo.getInstance(mContext).setUserImg(uploadState);
						mBU.displayImage(uploadState, mFace, mOptions);
						UIUtils.showToast(mContext, "上传图片成功",1500);
					}else{
						UIUtils.showToast(mContext, "上传图片失败", 1500);
					}
					break;
				case 2:
					if(user.equals("1")){
						UIUtils.showToast(mContext, "已发送成功", 1500);
						dialogSure.dismiss();
					}else if(user.equals("0")){
						UIUtils.showToast(mContext, "已发送失败", 1500);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initData(){
		mName.setText(userInfo.getTrueName());
		mTelNum.setText(userInfo.getPhone());
		// The avatar is loaded only when a URL exists; otherwise the layout's default image stays.
		if(StringUtil.isNotEmpty(userInfo.getUserUrl()))
		mBU.displayImage(userInfo.getUserUrl(), mFace, mOptions);
	}
	private void initView() {
		mFace = (ImageView) personFragmentView
				.findViewById(R.id.activity_person_msg_face);
		mPictrue = (ImageButton) personFragmentView
				.findViewById(R.id.activity_person_msg_pictrue);
		mName = (TextView) personFragmentView
				.findViewById(R.id.activity_person_msg_name);
		mTelNum = (TextView) personFragmentView
				.findViewById(R.id.activity_person_msg_email);
		mUpdatePwd = (RelativeLayout) personFragmentView
				.findViewById(R.id.activity_person_msg_update);
		mAlterPw = (TextView) personFragmentView.findViewById(R.id.fragment_personal_tv_alter_pw);
		mFaceRel = (RelativeLayout) personFragmentView.findViewById(R.id.activity_person_msg_face_url);
		mSettingLayout = personFragmentView.findViewById(R.id.fragment_personal_setting_edittext);
		mLogoutBtn=(Button)personFragmentView.findViewById(R.id.activity_login_newlogin);
		myCommentLayout=(RelativeLayout)personFragmentView.findViewById(R.id.my_comment_layout);
		mLogoutBtn.setOnClickListener(this);
		mPictrue.setOnClickListener(this);
		mUpdatePwd.setOnClickListener(this);
		mFaceRel.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		myCommentLayout.setOnClickListener(this);
		
		service = new UserInfoService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Logout passes the saved name and password to the login screen before the user data
			// is cleared, resets DataStore, and closes the hosting activity.
			case R.id.activity_login_newlogin://注销用户登录会话
				Intent ii = new Intent(getActivity(), LoginActivity.class);
				startActivity(ii.putExtra("name", GetUserInfo.getInstance(getActivity()).getUserName())
							.putExtra("pwd", GetUserInfo.getInstance(getActivity()).getPassword() ));
				DataStore.resetInstance();
				getActivity().finish();
				GetUserInfo.getInstance(getActivity()).clear();
				
				break;
			case R.id.activity_person_msg_face_url:
				showPictrue();
				break;
			case R.id.activity_person_msg_pictrue:
				showPictrue();
				break;
			case R.id.activity_person_msg_update:
				this.startActivity(new Intent(mContext,
						AlterPassWordActivity.class));
				break;
			case R.id.my_comment_layout:
                 startActivity(new Intent(getActivity(),MyCommentActivity.class));				
				break;
			case R.id.fragment_personal_setting_edittext:
				startActivity(new Intent(mContext, SettingActivity.class));
				break;
		}
	}
	/**
	 * The context must be an Activity, because it is cast to reach the window manager.
	 */
	public static int getScreenWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		return dm.widthPixels;

	}
	/**
	 * Shows a bottom-anchored dialog with gallery, camera and cancel buttons; each choice
	 * dismisses it first.
	 */
	private void showPictrue() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_pic, null);
		dialogPic = new Dialog(mContext, R.style.dialog);// style
														// 窗体样式
		Window dialogWindow = dialogPic.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		Button btPictrue = (Button) view.findViewById(R.id.select_pic_pictrue);
		Button btTakePhoto = (Button) view
				.findViewById(R.id.select_pic_photo);
		Button btCancle = (Button) view.findViewById(R.id.select_pic_cancle);
		dialogPic.setContentView(view);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Setting the width to the screen width makes the dialog span the full width at the
		// bottom.
		lp.width = getScreenWidth(mContext);
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
		dialogWindow.setAttributes(lp);
		dialogPic.show();
		// 点击事件
		btCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
			}
		});
		btPictrue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The gallery result returns the picked image's URI in data.getData().
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}
		});

		btTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPic.dismiss();
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				try {
					// The camera writes its full image to this file through EXTRA_OUTPUT; the path
					// is kept so the result handler can find it. Any exception here stops before
					// the camera starts, so nothing happens.
					File f = ImageUtils
							.getTempImagePathFile("BookTown/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(getImageByCamera,
							CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled or failed request is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery result without a URI is skipped rather than sent to crop.
				if (null != data && data.getData() != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case CAMERA_REQUEST_CODE:
				// The camera branch does not read data; it uses the file path saved before launch.
				File file = new File(currentPhotoPath);
				startPhotoZoom(Uri.fromFile(file));
				break;
			case RESULT_REQUEST_CODE:
				// The crop result carries the bitmap itself, which getImageToView reads.
				if (null != data) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		// Because the crop intent sets return-data, the cropped bitmap arrives under the "data"
		// extra; a missing bundle or bitmap ends the flow with no upload.
		Bundle extras = data.getExtras();
		File file;
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				return;
			}
			file = ImageUtils
					.getTempImagePathFile("BookTown/userMsg/img");
			FileOutputStream outputStream;
			try {
				file.createNewFile();
				outputStream = new FileOutputStream(file);
				// Written as JPEG at quality 100, then the bitmap is recycled, so it must not be
				// used after this line.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				photo.recycle();
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The upload thread reads currentPhotoPath, so it must point to the saved file before
			// uploadAvatar starts.
			currentPhotoPath =file.getAbsolutePath();
			uploadAvatar(file.getAbsolutePath());
		}
	}
	private void uploadAvatar(String path){
		// The loading dialog stays until message 1 reaches the handler or the view is destroyed.
		UIUtils.showLoadingDialog(mContext, "", "修改中...",
				false);
		new Thread(){
			@Override
			public void run() {
				// Runs off the main thread because it reads the file and waits for the service
				// reply. For example, ".../img/a.jpg" gives the name "a.jpg".
				final String fileName = getFileName(currentPhotoPath);
				final String imgBase64 = ImageUtils.imgToBase64(currentPhotoPath);
				uploadState = service.upLoadPictrue(
						userInfo.getUserId(), userInfo.getSId(), imgBase64, fileName);
				mHandler.sendEmptyMessage(1);
			}
		}.start();	
	}
	/**
	 * 裁剪图片的方法
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 square scaled to 320x320 pixels and returned
		// inline, with the result coming back under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	/**
	 * Returns the text after the last '/', or null if the path has none.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		if (start != -1) {
			return pathandname.substring(start + 1);
		} else {
			return null;
		}
	}

	/**
	 * Shows a centred confirmation dialog; its button starts a thread that only posts message 2,
	 * and the handler then shows a toast based on user.
	 */
	protected void sendEmailDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.forget_dialog, null);
		dialogSure = new Dialog(mContext, R.style.dialog);// style
		Window dialogWindow = dialogSure.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		Button btSure = (Button) view.findViewById(R.id.forget_sure);
		dialogSure.setContentView(view);
		dialogSure.show();
		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(2);

					}
				}.start();
			}
		});
	}
	@Override
	public void onDestroyView() {
		// Closes any open loading dialog so it does not outlive this view, for example during an
		// unfinished upload.
		UIUtils.closeLoadingDianlog();
		super.onDestroyView();
	}
	
}
