/*
 * Builds a home screen with six tappable module tiles and an auto-scrolling picture carousel.
 * onCreate reads the current user and an optional serialized list of module tabs from the
 * arguments. onCreateView then lays the tabs onto the tiles through setStartActivity, or falls
 * back to fixed labels, icons and targets, and redirects to LoginActivity when no user name is
 * stored. Otherwise two loads start under one loading dialog: pictures fetched on a worker thread,
 * and enterprise settings read from a cache or fetched from a server. Both report to mHandler on
 * the main thread, which counts completions in dialogState from -2 and closes the dialog at 0.
 */
package com.pelsalix.didiketang.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.zz.AdressBook.activity.AddressBookActivity;
import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterPriseManagerIntf;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.EnterpriseControl.EnterpriseModelTab;
import com.jg.zz.MicroInteraction.MicroInterationActivity;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.FocusPicActivity;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.activity.OnlineTestActivity;
import com.pelsalix.didiketang.activity.QuestionNaireActivity;
import com.pelsalix.didiketang.activity.ReportActivity;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.viewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak", "NewApi", "InlinedApi" })
public class ContentFragment extends Fragment {

	// Reused as the scratch reference for each dot created in showShuff; after the loop it holds
	// the last dot.
	private ImageView imageView;
	/** 存放指示点布局 */
	private ArrayList<View> dots;

	// Created only once pictures arrive and stays null until then, so onPause and onResume check
	// it before stopping or starting the roll.
	private AutoScrollViewPager autoViewPager;
	// Written by the worker thread in getPictrues and read on the main thread once message 0
	// arrives; the carousel's click callback also indexes it.
	protected List<Pictrue> pictrues;
	// Created in onCreateView before any fetch starts, since the worker thread in getPictrues
	// reads it.
	private ShelfCityService service;

	/** 滚动广告 */
	private ViewGroup mViewPager;
	/** 存放指示点布局容器 */
	private ViewGroup mDosLin;

	private Context mContext;
	// Supplies the enterprise id stamped onto a model fetched from the server.
	private UserInfo mUserInfo;

	/** 列表数据加载token */
	private int dialogState = -2;
	
	// 1 首页 2微考试 3微通讯 4微问卷 5微调查 6微互动
	private TextView lin01_txt,lin02_txt,lin03_txt,lin04_txt,lin05_txt,lin06_txt;// 我的微课/微考试
	private ImageView lin01_img,lin02_img,lin03_img,lin04_img,lin05_img,lin06_img;
	private TextView titleTextView;
	
	// Created in getEnterpriseMsg; setTitle and the server fetch both go through it, so it must
	// exist before either runs.
	private EnterPriseManagerIntf enterPriseManager;
	// Holds only a model fetched from the server; getEnterpriseMsg reads the cached one into a
	// local of the same name instead.
	private EnterpriseModel enterpriseModel;
	// Optional tab list from the arguments; null or empty selects the fixed default tiles.
	private List<EnterpriseModelTab> enterpriseModelTabs;
	
	public ContentFragment(){
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mUserInfo = GetUserInfo.getInstance(mContext).getUserInfo();
		
		// Arguments are optional; without them enterpriseModelTabs stays null and the default
		// tiles are used.
		if(getArguments()!=null){
			enterpriseModelTabs=(List<EnterpriseModelTab>) getArguments().getSerializable("enterpriseModelTabs");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mainnew, null);
		titleTextView = (TextView) view.findViewById(R.id.title);
		LinearLayout lin01 =(LinearLayout) view.findViewById(R.id.fragment_content_lin01);
		LinearLayout lin02 =(LinearLayout) view.findViewById(R.id.fragment_content_lin02);
		LinearLayout lin03 =(LinearLayout) view.findViewById(R.id.fragment_content_lin03);
		LinearLayout lin04 =(LinearLayout) view.findViewById(R.id.fragment_content_lin04);
		LinearLayout lin05 =(LinearLayout) view.findViewById(R.id.fragment_content_lin05);
		LinearLayout lin06 =(LinearLayout) view.findViewById(R.id.fragment_content_lin06);
		
		lin01_txt=(TextView) view.findViewById(R.id.fragment_content_lin01_txt);
		lin01_img=(ImageView) view.findViewById(R.id.activity_mainnew_books);
		lin02_txt=(TextView) view.findViewById(R.id.fragment_content_lin02_txt);
		lin02_img=(ImageView) view.findViewById(R.id.activity_mainnew_test);
		lin03_txt=(TextView) view.findViewById(R.id.fragment_content_lin03_txt);
		lin03_img=(ImageView) view.findViewById(R.id.activity_mainnew_address);
		lin04_txt=(TextView) view.findViewById(R.id.fragment_content_lin04_txt);
		lin04_img=(ImageView) view.findViewById(R.id.activity_mainnew_look);
		lin05_txt=(TextView) view.findViewById(R.id.fragment_content_lin05_txt);
		lin05_img=(ImageView) view.findViewById(R.id.activity_mainnew_excel);
		lin06_txt=(TextView) view.findViewById(R.id.fragment_content_lin06_txt);
		lin06_img=(ImageView) view.findViewById(R.id.activity_mainnew_interact);
		if(enterpriseModelTabs!=null && enterpriseModelTabs.size()>0){
			//先获取到要显示模块的model
			List<EnterpriseModelTab> showEnterpriseModelTabList= new ArrayList<EnterpriseModelTab>();
			// Keeps tabs whose show flag is 0 and whose serial number is at most 6, in list order.
			// serialNo must be a decimal string, or Integer.parseInt throws NumberFormatException.
			// Example: tabs with (serialNo, show) of (2,0), (7,0), (3,1), (1,0) yield [serial 2,
			// serial 1].
			for (int i = 0; i < enterpriseModelTabs.size(); i++) {
				EnterpriseModelTab enterpriseModelTab=enterpriseModelTabs.get(i);
				int show=enterpriseModelTab.getShow();
				int serialNo=Integer.parseInt(enterpriseModelTab.getSerialNo());
				if(serialNo>6){
					continue;
				}
				if(show==0){
					showEnterpriseModelTabList.add(enterpriseModelTab);
				}
			}
			
			// Tiles are filled by position in the filtered list, not by serial number: in the
			// example above serial 2 goes to the first tile and serial 1 to the second. Tiles
			// beyond the filtered count keep their layout text and get no click listener, and any
			// entry past the sixth falls to default and is dropped.
			for (int i = 0; i < showEnterpriseModelTabList.size(); i++) {
				EnterpriseModelTab enterpriseModelTab=showEnterpriseModelTabList.get(i);
				String code=enterpriseModelTab.getCode();
				switch (i) {
				case 0:
					lin01_txt.setText(enterpriseModelTab.getName());
					setStartActivity( lin01, lin01_img, lin01_txt,  code);
					break;
				case 1:
					lin02_txt.setText(enterpriseModelTab.getName());
					setStartActivity( lin02, lin02_img,lin02_txt,  code);
					break;
				case 2:
					lin03_txt.setText(enterpriseModelTab.getName());
					setStartActivity( lin03, lin03_img,lin03_txt,  code);
					break;
				case 3:
					lin04_txt.setText(enterpriseModelTab.getName());
					setStartActivity( lin04, lin04_img,lin04_txt,  code);
					break;
				case 4:
					lin05_txt.setText(enterpriseModelTab.getName());
					setStartActivity( lin05, lin05_img,lin05_txt,  code);
					break;
				case 5:
					lin06_txt.setText(enterpriseModelTab.getName());
					setStartActivity( lin06, lin06_img,lin06_txt,  code);
					break;
				default:
					break;
				}
			}
		}else{
			// Fallback when no tabs were passed: fixed names, icons and targets for all six tiles.
			lin01_txt.setText("微课程");
//			 activity_mainnew_books(关键图片)
			lin01_img.setBackgroundResource(R.drawable.ic_bookss);
			// Unlike the other five tiles, this one passes no TitleTxt extra.
			lin01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					startActivity(new Intent(ContentFragment.this.getActivity(),
							HomePageFragment.class));
				}
			});
			lin02_txt.setText("微考试");
//			 activity_mainnew_test(关键图片)
			lin02_img.setBackgroundResource(R.drawable.ic_exmains);
			// The title extra is read from the label at click time, so it carries whatever text
			// the tile shows then.
			lin02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					startActivity(new Intent(ContentFragment.this.getActivity(),
							OnlineTestActivity.class).putExtra("TitleTxt", lin02_txt.getText().toString().trim()));
				}
			});
			lin03_txt.setText("通讯录");
//			 activity_mainnew_address(关键图片)
			lin03_img.setBackgroundResource(R.drawable.new_adress_andorid_90px);
			lin03.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					startActivity(new Intent(ContentFragment.this.getActivity(),
							AddressBookActivity.class).putExtra("TitleTxt", lin03_txt.getText().toString().trim()));
				}
			});
			lin04_txt.setText("微问卷");
//			 activity_mainnew_look(关键图片)
			lin04_img.setBackgroundResource(R.drawable.ic_knows);
			lin04.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					startActivity(new Intent(ContentFragment.this.getActivity(),
							QuestionNaireActivity.class).putExtra("TitleTxt", lin04_txt.getText().toString().trim()));
				}
			});
			lin05_txt.setText("微调查");
//			 activity_mainnew_excel(关键图片)
			lin05_img.setBackgroundResource(R.drawable.ic_messs);
			lin05.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					startActivity(new Intent(ContentFragment.this.getActivity(),
							ReportActivity.class).putExtra("TitleTxt", lin05_txt.getText().toString().trim()));
					
				}
			});
			lin06_txt.setText("微互动");
//			 activity_mainnew_interact(关键图片)
			lin06_img.setBackgroundResource(R.drawable.ic_doubles);
			lin06.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					startActivity(new Intent(ContentFragment.this.getActivity(),
							MicroInterationActivity.class).putExtra("TitleTxt", lin06_txt.getText().toString().trim()));
					
				}
			});
		}
		// 广告 焦点图
		mViewPager = (LinearLayout) view
				.findViewById(R.id.activity_mainnew_viewpager);
		mDosLin = (ViewGroup) view
				.findViewById(R.id.activity_mainnew_docs_lin);
		service = new ShelfCityService();

		// Clears the first-entry flag before the login check, so it is cleared even when
		// redirecting.
		GetUserInfo.getInstance(getActivity()).setFirstEntry(false);
		// No stored user name means no session: open LoginActivity and finish the host, so this
		// screen is not left underneath it.
		if (TextUtils.isEmpty(GetUserInfo.getInstance(getActivity())
				.getUserName())) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
		} else {
			// The loads run only on a fresh creation, not when restored from saved state.
			if (savedInstanceState == null) {
				getPictrues();
				// Two completions are expected: the pictures (message 0) and the enterprise
				// settings (message 1 or 2), each adding 1. Resetting after getPictrues has
				// started still precedes any increment, because mHandler runs its messages on this
				// same main thread only after onCreateView returns.
				dialogState = -2;
				getEnterpriseMsg();
			}
		}

		return view;
	}
	// Maps a module code to a tile icon and a target screen, then wires the tile to open that
	// screen with the tile's current label as the TitleTxt extra. Codes compare exactly and
	// case-sensitively; an unmatched code leaves the icon as it is and the target class null.
	private void setStartActivity(LinearLayout ll,ImageView img,final TextView txt,String code){
		Class<?> activityClasstemp=null;
		if(code.equals("M001")){
			img.setBackgroundResource(R.drawable.ic_bookss);
			activityClasstemp=HomePageFragment.class;
		}else if(code.equals("M004")){
			img.setBackgroundResource(R.drawable.ic_exmains);
			activityClasstemp=OnlineTestActivity.class;
		}else if(code.equals("M008")){
			img.setBackgroundResource(R.drawable.new_adress_andorid_90px);
			activityClasstemp=AddressBookActivity.class;
		}else if(code.equals("M007")){
			img.setBackgroundResource(R.drawable.ic_knows);
			activityClasstemp=QuestionNaireActivity.class;
		}else if(code.equals("M005")){
			img.setBackgroundResource(R.drawable.ic_messs);
			activityClasstemp=ReportActivity.class;
		}else if(code.equals("M006")){
			img.setBackgroundResource(R.drawable.ic_doubles);
			activityClasstemp=MicroInterationActivity.class;
		}
		// Copied into a final local so the anonymous listener can capture it.
		final Class<?> finalActivityClass=activityClasstemp;
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				startActivity(new Intent(ContentFragment.this.getActivity(),
						finalActivityClass).putExtra("TitleTxt", txt.getText().toString().trim()));
			}
		});
	}
	
	/**
	 * 获取滚动图片
	 */
	private void getPictrues() {
		// The dialog opened here is closed by mHandler only when dialogState reaches 0, after both
		// loads report.
		UIUtils.showLoadingDialog(getActivity(), "努力加载中", null, false);
		new Thread() {
			public void run() {
				// Runs off the main thread, so the result is handed over through pictrues and
				// message 0 rather than by touching views here.
				pictrues = service.getPopularPictrue(GetUserInfo.getInstance(
						getActivity()).getEnterpriseid());
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * 显示轮播图片
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void showShuff() {

		List<String> pics = new ArrayList<String>();
		if (pics != null) {
			if (pics.size() > 0) {
				pics.clear();
			}
		}

		// mHandler checks that pictrues is non-null and non-empty before calling this method.
		for (int i = 0; i < pictrues.size(); i++) {
			pics.add(pictrues.get(i).getPictureUrl());
		}

		int size = pics.size();
		// Each dot is a 20 by 20 pixel view with 5 pixels on its left and right, so three pictures
		// take a 90 pixel row.
		int padding = 20;
		int margin = 5;
		LinearLayout.LayoutParams docParams = new LinearLayout.LayoutParams(
				padding, padding);
		docParams.setMargins(margin, 0, margin, 0);

		dots = new ArrayList<View>();
		mDosLin.removeAllViews();
		// A message can arrive after the fragment is detached; with no activity the carousel is
		// not built.
		if (getActivity() != null) {
			for (int i = 0; i < size; i++) {

				imageView = new ImageView(getActivity());
				// 设置小圆点左右之间的间隔
				imageView.setLayoutParams(docParams);

				// The first dot starts highlighted to match the first page; the pager is given
				// both drawables to move the highlight as pages change.
				if (i == 0) {
					imageView.setBackgroundResource(R.drawable.bg_carousel_02);
				} else {
					imageView.setBackgroundResource(R.drawable.bg_carousel);
				}
				dots.add(imageView);
				mDosLin.addView(imageView);
			}
			autoViewPager = new AutoScrollViewPager(getActivity(), dots,
					R.drawable.bg_carousel_02, R.drawable.bg_carousel, new AutoScrollViewPager.OnPagerClickCallback() {

						@Override
						public void onPagerClick(int position) {
							// position indexes pictrues directly, since the URL list was built
							// from it in the same order.
							if (pictrues != null && pictrues.size() > 0) {
								
								startActivity(new Intent(getActivity(),FocusPicActivity.class).putExtra("pic", pictrues.get(position)));
							}
							
						}
			});
			autoViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			autoViewPager.setUriList(pics);
			autoViewPager.startRoll();
			
			// Clearing the container first leaves a single pager if the carousel is rebuilt.
			mViewPager.removeAllViews();
			mViewPager.addView(autoViewPager);	
		}
		
	}

	@Override
	public void onPause() {
		// Stops the automatic scrolling while the fragment is paused; onResume restarts it.
		if (autoViewPager != null) {
			autoViewPager.stopRoll();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (autoViewPager != null) {
			autoViewPager.startRoll();
		}
		super.onResume();
	}

	// Bound to the looper of the thread that creates the fragment, which runs its messages there;
	// the worker threads only post message codes to it.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Pictures loaded. An error text on the first entry means the request failed, so it is
			// shown for 1500 instead of the carousel. A null or empty list shows neither but still
			// counts as done.
			case 0:
				if (pictrues != null) {
					if (pictrues.size() > 0) {
						if (!TextUtils.isEmpty(pictrues.get(0).getError())) {
							UIUtils.showToast(getActivity(), pictrues.get(0)
									.getError(), 1500);
						} else {
							showShuff();
						}
					}
				}
				dialogState++;
				break;

			// Enterprise settings are available, either cached or freshly saved.
			case 1:
				dialogState++;
				setTitle();
				break;

			case 2:
				dialogState++;
				break;
			}
			// Trace: -2 becomes -1 after the first message and 0 after the second, and the dialog
			// closes; the order of the two messages does not matter.
			if (dialogState == 0) {
				UIUtils.closeLoadingDianlog();
			}	
		}
	};
	
	/**
	 * @Title: getEnterpriseMsg
	 * @Description:通过本地数据库获取企业信息,没有则从服务器获取
	 */
	private void getEnterpriseMsg(){
		// Must be created before updateEnterpriseMsg or setTitle runs, as both use it.
		enterPriseManager = new EnterPriseManager(mContext);
		//获取到企业配置信息,若没有则从服务器获取
		EnterpriseModel enterpriseModel=enterPriseManager.getAppRuntimeEnterpriseModel();
		// A cached model needs no network request; message 1 sets the title right away.
		if(enterpriseModel==null){
			updateEnterpriseMsg();
		}else{
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private void updateEnterpriseMsg(){
		// Created on the main thread that calls this method, so its handleMessage runs there and
		// may update the title view. On success the title is set here and again when mHandler
		// handles message 1.
		Handler updateEnterpriseMsgHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mHandler.sendEmptyMessage(1);
				setTitle();
			}
		};
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				enterpriseModel = enterPriseManager.getEnterPriseModelFromServer();
				// Message 1 is sent only on success. If the server returns null, message 2 only
				// moves the counter so the loading dialog can still close.
				if(enterpriseModel!=null){
					// Stamps the current user's enterprise id onto the model, then keeps it in
					// memory and saves it to SQLite before the main thread is told, so setTitle
					// reads the new model.
					enterpriseModel.setEnterpriseId(mUserInfo.getEnterpriseid());
					enterPriseManager.setAppRuntimeEnterpriseModel(enterpriseModel);
					enterPriseManager.saveEnterPriseModelToSqlite(enterpriseModel);
					updateEnterpriseMsgHandler.sendMessage(new Message());
				}else{
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	private void setTitle() {
		// Reads the in-memory model's company name; it is called only after that model was found
		// in the cache or stored from the server.
		titleTextView.setText(enterPriseManager.getAppRuntimeEnterpriseModel().getCompanyName());
	}
	
}
