/*
 * Shows one page of a picture book. onCreate reads a serialized page description from the
 * arguments, and onCreateView paints its background and walks its items onto a content layout:
 * Movie items become tappable thumbnails placed at scaled coordinates, while a Sound item is only
 * recorded until startSound hands it to MusicService. The fragment also wires the host activity's
 * top-bar buttons for back, volume toggle and menu popup, and a tap on the page slides that bar in
 * or out. setBasePath must be called before the view is built, because both item kinds read
 * basePath there.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.BookPlayActivity;
import com.pelsalix.didiketang.activity.MenuPopWindow;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.activity.VideoViewPlayActivity;
import com.pelsalix.didiketang.model.SaveItemList;
import com.pelsalix.didiketang.model.SavePageInfo;
import com.pelsalix.didiketang.model.TreeSource;
import com.pelsalix.didiketang.utils.DecryUtils;
import com.pelsalix.didiketang.utils.MusicService;
import com.pelsalix.didiketang.utils.StringUtil;
import com.pelsalix.didiketang.widget.AnimationImp;

import java.util.List;

/**
 * 绘本播放
 */
@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath", "ValidFragment" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BookPlayFragment extends Fragment implements OnClickListener {

	private ImageView back;
	private ImageView voice;
	private RelativeLayout mTopView;
	private ImageView menu;
	private BitmapUtils mBU;
	// Multiplies each item's x, y, width and height from the page data into layout pixels;
	// onCreate replaces the default 1 with the application-wide value.
	private double bookScale = 1;
	private RelativeLayout mContentRel;
	private LayoutInflater inflater;
	// May be supplied through the constructor or setView; when it is still null, onCreateView
	// inflates the page layout.
	private View view;
	private SavePageInfo savePageInfo;
	private List<SaveItemList> saveItemLists;
	private String basePath;
	private List<TreeSource> menuData;
	 LinearLayout linearLayout;
	private BitmapDisplayConfig options;
	// Asset path of the Sound item kept for startSound; with several Sound items on a page, each
	// one overwrites it, so only the last is kept.
	private String soundFileName=null;
	// Copied from the Sound item; when true, showSound passes the file to DecryUtils, and the flag
	// is forwarded to the music service.
	private boolean isDescPt = true;
	private AudioManager audioManager = null;
	
	public BookPlayFragment(View view) {
		this.view = view;
	}
	
	// The no-argument constructor is the one the framework uses when it recreates the fragment;
	// view then stays null and is inflated.
	public  BookPlayFragment(){
		
	}
	
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply arguments holding a SavePageInfo under "savePageInfo"; if that
		// entry is absent, savePageInfo is null and onCreateView adds no items.
		savePageInfo = (SavePageInfo) getArguments().getSerializable("savePageInfo");
		mBU = MyApplication.getInstance().getBitmapUtils();
		options = new BitmapDisplayConfig();
		options.setShowOriginal(true);
		bookScale = MyApplication.getInstance().getBookScale();
	}
	
	public void setView(View view) {
		this.view = view;
	}
	
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		//获取音频管理器
        audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE); 
        this.inflater=inflater;
		// These widgets live in the host activity's layout, not in this fragment's view, so the
		// host must contain these ids.
		back = (ImageView) getActivity().findViewById(R.id.activity_book_detail_back);
		menu = (ImageView) getActivity().findViewById(R.id.activity_book_detail_menu);
		voice = (ImageView) getActivity().findViewById(R.id.activity_book_detail_voice);
		mTopView = (RelativeLayout) getActivity().findViewById(R.id.indextab_top);
		back.setOnClickListener(this);
		menu.setOnClickListener(this);
		voice.setOnClickListener(this);
		
		// The icon reflects the music stream at view creation: any volume above 0 shows the "on"
		// image.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)>0) {
			 voice.setImageResource(R.drawable.paly_voice_on);
		}else {
			voice.setImageResource(R.drawable.paly_voice_off);
		}
		
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_book_playshow, container, false);
		}
		mContentRel = (RelativeLayout) view.findViewById(R.id.content_lin);
		mContentRel.setOnClickListener(this);
		
		if (savePageInfo != null) {
			String backValue = savePageInfo.getBackground();
			if (!TextUtils.isEmpty(backValue)) {
				// The background string must be in a form Color.parseColor accepts, such as
				// "#FFFFFF".
				mContentRel.setBackgroundColor(Color.parseColor(backValue));
			}
			saveItemLists = savePageInfo.getSaveItemList();
			if (saveItemLists != null && saveItemLists.size()>0) {
				int size = saveItemLists.size();
				// Items are handled in list order; types other than Movie and Sound are ignored.
				for (int i = 0; i < size; i++) {
					SaveItemList saveItem = saveItemLists.get(i);
					String type = saveItem.getAssetType();
					if ("Movie".equals(type)) {
						showVideoView(saveItem);
					}else if ("Sound".equals(type)) {
						showSound(saveItem);
					}
				}
			}
		}
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 准备音频
	 */
	private void showSound(SaveItemList saveItem) {
		// Nothing plays here; the item is only remembered until startSound is called.
		isDescPt = saveItem.isDescPt();
		soundFileName = saveItem.getAssetPath();
		if (isDescPt) {
			DecryUtils.getInstance().exec(basePath, soundFileName, null);
		}
	}
	
	/**
	 * 启动音频
	 */
	public void startSound(String path){
		// The directory sent to the service is the path argument, not the basePath field, together
		// with the recorded file name, the isDescPt flag and a status of 1.
		if (StringUtil.isNotEmpty(soundFileName)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MusicService.class);
			intent.putExtra("basePath", path);
			intent.putExtra("fileName", soundFileName);
			intent.putExtra("isDescPt",isDescPt);
			intent.putExtra("status",1);
			getActivity().startService(intent);
		}
	}
	
	private void showVideoView(final SaveItemList saveItem){
		View view = inflater.inflate(R.layout.video_thumb_view, null);
		// Example: an item 200 wide and 100 high with bookScale 1.5 gets a 300 by 150 layout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(saveItem.getWidth()*bookScale), (int)(saveItem.getHeight()*bookScale));
		view.setLayoutParams(layoutParams);
		mContentRel.addView(view);
		ImageView img = (ImageView) view.findViewById(R.id.video_thumb_img);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		// Position is scaled the same way (x 40 becomes 60 at 1.5), while the item's own scaleX
		// and scaleY are applied unchanged on top, around the view's pivot.
		view.setX((float) (saveItem.getX()*bookScale));
		view.setY((float) (saveItem.getY()*bookScale));
		view.setScaleX((float) (saveItem.getScaleX()));
		view.setScaleY((float) (saveItem.getScaleY()));
		
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the thumbnail hands the whole item and basePath to
				// VideoViewPlayActivity, which plays the movie.
				Intent intent = new Intent(getActivity(), VideoViewPlayActivity.class);
				intent.putExtra("saveItem", saveItem);
				intent.putExtra("basePath",basePath);
				getActivity().startActivity(intent);
			}
		});
		// Plain concatenation, so basePath must end with a separator unless the thumbnail path
		// starts with one.
		String path = "file://" + basePath + saveItem.getThumbnails();
		mBU.display(img, path, options);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because the fragment can be destroyed without onCreateView ever having run.
		if (mContentRel != null) {
			mContentRel.removeAllViews();
			mContentRel = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_book_detail_back:
			getActivity().finish();
			break;
		case R.id.activity_book_detail_voice:
			// Toggles the music stream between muted (0) and level 7, and the icon follows.
			int s =audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (s ==0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 7);
				voice.setImageResource(R.drawable.paly_voice_on);
			}else{
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 7);
				voice.setImageResource(R.drawable.paly_voice_off);
			}
			break;
		case R.id.activity_book_detail_menu:
			// A new popup is built on each tap from menuData, so setMenuData must have been
			// called; the host must be a BookPlayActivity.
			MenuPopWindow menuPop = new MenuPopWindow((BookPlayActivity)getActivity(),menuData);
			menuPop.showAsDropDown(menu, 0, 20);
			break;
		case R.id.content_lin:
			showOrHide();
			break;
		default:
			break;
		}
	}

	public List<TreeSource> getMenuData() {
		return menuData;
	}
	
	public void setMenuData(List<TreeSource> menuData) {
		this.menuData = menuData;
	}
	
	private void showOrHide(){
		// On hiding, the bar is set to GONE only when the close animation ends, so it stays
		// visible while it slides out; on showing, it is made visible first so the open animation
		// can be seen. clearAnimation stops any animation still running.
		if(mTopView.getVisibility() == View.VISIBLE){
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_entry_close_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);
		}else{
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_entry_open_top);
            mTopView.startAnimation(animation);
		} 
	}
	
}
