/*
 * Lets the user write a titled share or question, attach up to three pictures and submit it to a
 * server. The screen title is chosen from the "productId" extra. Pictures come from a bottom popup
 * that offers camera or gallery. Each result is recompressed into a JPEG temp file and inserted at
 * the front of showPics, whose last entry is an empty string that the grid uses as its add slot.
 * Submitting reads every path except that last entry on a background thread and sends the content
 * through ShelfCityService. The thread then posts SEND_SUCCESS or SEND_FAIL to a main-thread
 * Handler, and isLoadingCommitShare blocks a second submit while one is running.
 */
package com.jg.zz.MicroShare;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jg.zz.MicroShare.photoselector.model.PhotoModel;
import com.jg.zz.MicroShare.photoselector.ui.PhotoPreviewActivity;
import com.jg.zz.MicroShare.photoselector.ui.PhotoSelectorActivity;
import com.jg.zz.MicroShare.photoselector.util.CommonUtils;
import com.jg.zz.MicroShare.photoselector.util.ImageLoaderUtils;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.ShareImgGvAdapter;
import com.pelsalix.didiketang.model.ShareContent;
import com.pelsalix.didiketang.model.UpLoadPicture;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageUtils;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
@SuppressLint("HandlerLeak")
public class ShareCommentActivity extends Activity implements View.OnClickListener {

	private EditText mShareTitle;
	private EditText mShareContent;
	private Button mCancel;
	private Button mSubmit;
	private NoScrollGridView mShareImgGv;
	/**
	 * Static, so it is shared by every instance of this screen. It holds compressed image paths,
	 * newest first, followed by the empty placeholder, and initView replaces it with a fresh list.
	 */
	private static List<String> showPics;
	private ShareImgGvAdapter mShareImgAdapter;
	/**
	 * With the placeholder counted, showPics holds at most four entries.
	 */
	private static final int MAX_IMAGE = 3;// 微分享最大图片数
	/**
	 * Request code for a result that carries an "index" of a picture to delete; it is handled in
	 * onActivityResult.
	 */
	private static final int IMG_DELETE = 3;

	/**
	 * Set by doTakePhoto before the camera starts and read back when the CAMERA_REQUEST_CODE
	 * result arrives.
	 */
	private String currentPhotoPath = ""; // 相机拍照照片
	private static final int IMAGE_REQUEST_CODE = 0; // 本地
	private static final int CAMERA_REQUEST_CODE = 1; // 相机
	private View parentView;
	private TextView mShareTitleTxt;
	private TextView mTitleNum;
	private TextView mContentNum;
	private static final int width = 200;
	private ShelfCityService service;
	private static final int SEND_SUCCESS = 0;
	private static final int SEND_FAIL = 1;
	protected String status;
	private Handler mHandler;
	private String productId = null;
	/**
	 * How many pictures the gallery picker may return; recomputed each time the photo button is
	 * tapped.
	 */
	private int optionalImgNum = MAX_IMAGE;
	/**
	 * Rebuilt from showPics by setSelected before a preview, and replaced by the picker's result
	 * list.
	 */
	private ArrayList<PhotoModel> selected;// 选中图片列表

	private PopupWindow popupWindow = null;
	private LinearLayout ll_popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_share_comment,
				null);
		setContentView(parentView);
		ImageLoaderUtils.initImageLoader(this);
		// The handler must exist before any submit can post to it.
		initHandler();
		initView();
		initListener();
	}

	private void initView() {
		productId = getIntent().getStringExtra("productId");
		mShareTitleTxt = (TextView) findViewById(R.id.activity_share_comment_top_title);

		// "-1" gives the out-of-school title. "0" gives the in-school or generic share title
		// depending on titleName, and any other value gives the question title. The extra must be
		// present because equals is called on it.
		if (productId.equals(String.valueOf(-1))) {
			mShareTitleTxt.setText(getResources().getString(
					R.string.outscholl_share));
		} else if (productId.equals(String.valueOf(0))) {
			String titleName = getIntent().getStringExtra("titleName");
			if (!TextUtils.isEmpty(titleName)) {
				if (titleName.equals("微分享") || titleName.equals("校内分享")) {
					mShareTitleTxt.setText(getResources().getString(
							R.string.inscholl_share));
				} else {
					mShareTitleTxt.setText("我要分享");
				}
			} else {
				mShareTitleTxt.setText(getResources().getString(
						R.string.inscholl_share));
			}
		} else {
			mShareTitleTxt.setText("我要提问");
		}

		mShareTitle = (EditText) findViewById(R.id.activity_share_comment_comment_title);
		mShareContent = (EditText) findViewById(R.id.activity_share_comment_comment_content);

		mCancel = (Button) findViewById(R.id.activity_share_comment_top_cancel);
		mSubmit = (Button) findViewById(R.id.activity_share_comment_top_finish);

		mTitleNum = (TextView) findViewById(R.id.share_title_remain_num);
		mContentNum = (TextView) findViewById(R.id.share_content_remain_num);
		mShareImgGv = (NoScrollGridView) findViewById(R.id.fragment_shared_img_gridview);
		showPics = new ArrayList<String>();
		// Empty placeholder that stays last; the grid treats it as the add slot.
		showPics.add("");
		mShareImgAdapter = new ShareImgGvAdapter(showPics, this, width);

		mShareImgGv.setAdapter(mShareImgAdapter);

		mCancel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);

		// 实例化选图弹窗
		popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.item_popupwindow, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable lets outside touches and the back key dismiss the popup on older
		// platforms.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		TextView camera_btn = (TextView) view
				.findViewById(R.id.item_popupwindows_camera);
		TextView photo_btn = (TextView) view
				.findViewById(R.id.item_popupwindows_photo);
		TextView cancel_btn = (TextView) view
				.findViewById(R.id.item_popupwindows_cancel);
		// 添加监听
		parent.setOnClickListener(this);
		camera_btn.setOnClickListener(this);
		photo_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	private void initListener() {
		// 分享文配图适配器item点击事件
		mShareImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!mShareImgAdapter.isFull()) {
					// For example, with showPics = [b, a, ""], tapping position 2 opens the popup,
					// while position 0 or 1 opens the preview at that index.
					if (position == (showPics.size() - 1)) { // 最后一项，跳转选择图片界面
						showPictrue();
					} else { // 大图查看
						setSelected();
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putBoolean("isShow", true);
						CommonUtils.launchActivity(ShareCommentActivity.this,
								PhotoPreviewActivity.class, bundle, position);
					}

				} else { // 已达上限，查看大图
					setSelected();
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected);
					bundle.putBoolean("isShow", true);

					CommonUtils.launchActivity(ShareCommentActivity.this,
							PhotoPreviewActivity.class, bundle, position);
				}
			}

		});

		// 输入框文本改变事件
		mShareTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String title = mShareTitle.getText().toString();
				// Shows the typed length against a limit of 20, e.g. "5/20".
				mTitleNum.setText(title.length() + "/20");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 输入框文本改变事件
		mShareContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String content = mShareContent.getText().toString();
				// Shows how many of 200 characters remain.
				mContentNum.setText("" + (200 - content.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Copies the non-empty paths in showPics order, so preview positions line up with grid
	 * positions. Precondition: selected has already been assigned by a picker or camera result.
	 */
	private void setSelected() {
		if (!selected.isEmpty()) {
			selected.clear();
		}
 
		for (int i = 0; i < showPics.size(); i++) {
			String s = showPics.get(i);
			if (!TextUtils.isEmpty(s)) {
				selected.add(new PhotoModel(s));
			}
		}

	}

	private void showPictrue() {
		// Slides the panel in, then shows the popup at the bottom of the root view.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				/**
				 * 本地图片
				 */
				selected = (ArrayList<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				// Each picked path is compressed and inserted at the front, so the last pick shows
				// first.
				for (int i = 0; i < selected.size(); i++) {
					String path = selected.get(i).getOriginalPath();
					addPics(path);
				}
				mShareImgAdapter.notifyDataSetChanged();
				break;
			case CAMERA_REQUEST_CODE:
				/**
				 * 相机
				 */
				selected = new ArrayList<PhotoModel>();
				addPics(currentPhotoPath);
				mShareImgAdapter.notifyDataSetChanged();
				// Asks the media scanner to index the full camera photo so it appears in the
				// gallery.
				flushPhotoAlbum(this, currentPhotoPath);
				break;
			case IMG_DELETE: // 图片删除
				// The index defaults to 0 if the extra is missing.
				int index = data.getIntExtra("index", 0);
				showPics.remove(index);
				// For example, [c, b, a, ""] minus index 1 gives [c, a, ""], size 3, so the full
				// flag is cleared and the placeholder becomes an add slot again.
				if (showPics.size() == MAX_IMAGE
						&& mShareImgAdapter.isFull()) {// 删除后剩3个且原为满状态，重置满的标志为false
					mShareImgAdapter.setFull(false);
				}
				mShareImgAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPics(String path) {
		try {
			File compressFile = ImageUtils.getTempImagePathFile("BookTown/userMsg/img");
			// The picture is decoded within 640x853 and written as JPEG quality 60 into a new temp
			// file; the source file is left as is.
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, 640, 853,
					false);
			FileOutputStream fos = new FileOutputStream(compressFile);
			compressBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.close();
			compressBitmap.recycle();
			// Inserting at index 0 keeps the placeholder last.
			showPics.add(0, compressFile.getAbsolutePath());
			// 图片集合满了
			if (showPics.size() == MAX_IMAGE + 1) {
				mShareImgAdapter.setFull(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新相册
	 * 
	 * @param context
	 * @param fileName
	 */
	public void flushPhotoAlbum(Context context, String fileName) {
		try {
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(fileName));
			intent.setData(uri);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_share_comment_top_cancel:
			finish();
			break;
		case R.id.activity_share_comment_top_finish:
			String shareTitle = mShareTitle.getText().toString().trim();
			String shareContent = mShareContent.getText().toString().trim();
			// 分享内容为空提示
			if (StringUtil.isEmpty(shareContent)) {
				UIUtils.showToast(this,
						getResources().getString(R.string.share_comment_is_null), 500);
			} else {
				// 按钮置灰
				mSubmit.setTextColor(Color.parseColor("#DDDDDD"));

				// 提交状态验证
				if (isLoadingCommitShare) {
					UIUtils.showToast(this,
							getResources().getString(R.string.share_loading_remind), 500);
				} else {
					ShareContent sharec = new ShareContent();
					sharec.setSharetitle(shareTitle);
					sharec.setSharecontent(shareContent);
					sharec.setProductid(productId);
					UIUtils.showLoadingDialog(this, null, "提交中...", true);
					// Pictures are filled in later on the worker thread.
					sharec.setPictures(null);
					sharec.setCustomerid(GetUserInfo.getInstance(
							ShareCommentActivity.this).getUId());
					sharec.setSid(GetUserInfo.getInstance(
							ShareCommentActivity.this).getSId());
					sendShare(sharec);
				}

			}
			break;

		case R.id.parent:
			popupWindow.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_camera:
			doTakePhoto();
			popupWindow.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_photo:
			// Size 1 means only the placeholder, so 3 can be picked. Size 2 or 3 with the
			// placeholder allows 2 or 1. Other sizes keep the previous value.
			if (showPics.size() == 1) {
				optionalImgNum = MAX_IMAGE;
			} else if (showPics.size() == 2) {
				if (showPics.contains("")) {
					optionalImgNum = 2;
				}
			} else if (showPics.size() == 3) {
				if (showPics.contains("")) {
					optionalImgNum = 1;
				}
			}
			CommonUtils
					.launchActivityForResult(this, PhotoSelectorActivity.class,
							IMAGE_REQUEST_CODE, optionalImgNum);
			popupWindow.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.item_popupwindows_cancel:
			popupWindow.dismiss();
			ll_popup.clearAnimation();
			break;
		default:
			break;
		}
	}

	private void doTakePhoto() {
		// The "output" extra makes the camera write the full image to the temp file whose path is
		// kept in currentPhotoPath.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		try {
			File f = ImageUtils.getTempImagePathFile("BookTown/userMsg/img");
			currentPhotoPath = f.getAbsolutePath();
			getImageByCamera.putExtra("output", Uri.fromFile(f));
			startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isLoadingCommitShare = false;

	private void sendShare(final ShareContent sharec) {
		// Set before the thread starts, so a quick second tap is caught.
		isLoadingCommitShare = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The service is created lazily on the worker thread and reused on later submits.
				if (service == null) {
					service = new ShelfCityService();
				}

				List<UpLoadPicture> pics = new ArrayList<UpLoadPicture>();
				// Excludes the trailing placeholder. For example, [b, a, ""] gives size 2, so b
				// and a are uploaded.
				int size = showPics.size() - 1;
				if (showPics.size() > 0) {

					Log.e("size", size + "");
					for (int i = 0; i < size; i++) {
						try {
							String file = showPics.get(i);
							UpLoadPicture pic = new UpLoadPicture();
							int index = file.lastIndexOf("/");
							Log.e("index", index + "");
							// The name keeps the leading slash, e.g. "/x/y/z.jpg" becomes
							// "/z.jpg".
							pic.setPicturename(file.substring(file
									.lastIndexOf("/")));
							pic.setPicture(ImageUtils.getContent(file));
							pics.add(pic);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				sharec.setPictures(pics);
				status = service.sendShare(sharec);
				// Only the exact string "success" counts as success; anything else, including
				// null, is treated as a failure.
				if ("success".equals(status)) {
					mHandler.sendEmptyMessage(SEND_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(SEND_FAIL);
				}

			}
		}).start();
	}

	private void initHandler() {

		// Created on the main thread in onCreate, so handleMessage runs where view and dialog
		// calls are allowed.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case SEND_SUCCESS:
					mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
					isLoadingCommitShare = false;
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(ShareCommentActivity.this, "提交成功", 500);
					// The result is set and the broadcast sent before finishing, so the caller and
					// listeners can refresh.
					setResult(RESULT_OK);
					Intent intent = new Intent(
							"com.pelsalix.book_phone.question");
					sendBroadcast(intent);
					ShareCommentActivity.this.finish();
					break;
				case SEND_FAIL:
					mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
					isLoadingCommitShare = false;
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(ShareCommentActivity.this,
							"提交失败，请检查网络是否连接", 500);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog in case the screen is destroyed during a submit.
		UIUtils.closeLoadingDianlog();
		super.onDestroy();
	}
}
