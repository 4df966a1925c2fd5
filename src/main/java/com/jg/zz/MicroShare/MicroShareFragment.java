/*
 * Shows a paged, pull-to-refresh list of shares under a header with the current user's name and
 * avatar, plus an inline box for replying to a share. refreshData and reLoadData fetch a page from
 * ShelfCityService on worker threads, one at a time under the class lock, and post the result to
 * mReflashShareDataHandler, which replaces the list for a first page and appends for later ones.
 * pageNum is static, so every instance shares it, and it only advances after a page loads. A reply
 * starts when the adapter calls addShareReplyCallBack with an id, which rides on the edit box's
 * tag until submit sends it.
 */
package com.jg.zz.MicroShare;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Roundedimageview.CircleImageView;
import com.jg.zz.EnterpriseControl.EnterpriseModelTab;
import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 微分享
 */
@TargetApi(11)
public class MicroShareFragment extends Fragment implements XListView.IXListViewListener {

	private Context mContext;

	/**
	 * Argument key for whether the fragment keeps its own top bar.
	 */
	private static final String ShowTopView = "showTopView";
	private ShelfCityService service;
	private UserInfo userInfo;
	private Handler mReflashShareDataHandler;
	/**
	 * Static, so shared by all instances and their worker threads; onRefresh and initData put it
	 * back to 1.
	 */
	private static int pageNum = 1;
	/**
	 * The four codes tell the handler whether a page came from a first load or a load-more, and
	 * whether it succeeded.
	 */
	private static final int ReflushDataSucc = 0;
	private static final int ReflushDataFail = 1;
	private static final int InitDataSucc = 2;
	private static final int InitDataFail = 3;
	@ViewInject(R.id.main_layout)
	private LinearLayout mainLayout;
	private CircleImageView headView;
	private ImageView shareImg;
	private XListView mShareListView;
	private List<Share> tempShares;
	private ZZShareAdapter mAdapter;
	private View view;
	private AddShareReplyCallBack addShareReplyCallBack;
	private LinearLayout mLoading;
	private KeyboardHelper keyboardHelper;
	private EditText submitReplyEdit;
	private LinearLayout submitReplyLayout;
	private LinearLayout top;
	private Button submitcomment;
	private TextView titleName;
	private List<EnterpriseModelTab> enterpriseModelTabs;
	private boolean showTopView = true;

	/**
	 * Arguments always get the top-bar flag; the tab list is stored only when non-null, and
	 * casting it to Serializable throws ClassCastException for a list that is not serializable.
	 */
	public static MicroShareFragment NewInstance(boolean showTopView,List<EnterpriseModelTab> enterpriseModelTabs) {
		MicroShareFragment shareFragment = new MicroShareFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ShowTopView, showTopView);
		if(enterpriseModelTabs!=null){
			bundle.putSerializable("enterpriseModelTabs",(Serializable) enterpriseModelTabs);
		}
		shareFragment.setArguments(bundle);
		return shareFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			// With no list stored, enterpriseModelTabs stays null and the layout's own title is
			// kept.
			enterpriseModelTabs = (List<EnterpriseModelTab>) getArguments().getSerializable("enterpriseModelTabs");
		}
	
	}

	@Override
	@TargetApi(11)
	public @Nullable View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_microshare, null);
		mContext = getActivity();
		// Binds the annotated mainLayout field and the back click handler against the inflated
		// view.
		ViewUtils.inject(mContext,view);
		keyboardHelper = new KeyboardHelper(getActivity());
		submitReplyEdit = (EditText) view.findViewById(R.id.comment_content);
		submitReplyLayout = (LinearLayout) view.findViewById(R.id.submit_comment_layout);
		mLoading = (LinearLayout) view.findViewById(R.id.loading);
		mShareListView = (XListView) view.findViewById(R.id.share_listview);
		// A color of 0 is fully transparent, so list taps show no selector.
		mShareListView.setSelector(new ColorDrawable(0));
		shareImg = (ImageView) view.findViewById(R.id.new_microshare);
		submitcomment = (Button) view.findViewById(R.id.submit_comment);
		titleName = (TextView) view.findViewById(R.id.titlename);
		// The title comes from the tab coded "M003"; if several match the last one wins, and if
		// none match the layout's title stays.
		if(enterpriseModelTabs!=null&&enterpriseModelTabs.size()>0){
			for (int i = 0; i < enterpriseModelTabs.size(); i++) {
				EnterpriseModelTab enterpriseModelTab = enterpriseModelTabs.get(i);
				if(enterpriseModelTab.getCode().equals("M003")){
					titleName.setText(enterpriseModelTab.getName());
				}
			}
		}
		shareImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareCommentActivity.class);
				intent.putExtra("productId", "0");
				intent.putExtra("titleName", titleName.getText().toString().trim());
				// Request code 0; onActivityResult refreshes on RESULT_OK without checking the
				// code.
				startActivityForResult(intent, 0);
			}
		});
		// NewInstance always sets arguments, so this read needs the fragment to be built through
		// it. true hides only the back button, false hides the whole top bar.
		if(getArguments().getBoolean(ShowTopView)){
			ImageView backbtn = (ImageView) view.findViewById(R.id.back_btn);
			backbtn.setVisibility(View.GONE);
		}else{
			RelativeLayout topView = (RelativeLayout) view.findViewById(R.id.topview);
			topView.setVisibility(View.GONE);
		}
		top = (LinearLayout) view.findViewById(R.id.topLayout);
		submitcomment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text only shows a toast and sends nothing.
				if(TextUtils.isEmpty(submitReplyEdit.getText().toString())){
					Toast.makeText(mContext, getResources().getString(R.string.share_comment_is_null), Toast.LENGTH_SHORT).show();
				}else{
				mLoading.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The target id is the tag set by addReply; userInfo is assigned further
						// down in onCreateView, before any click can arrive.
						final String result = service.sendReply("0", (String)submitReplyEdit.getTag(), submitReplyEdit.getText().toString(), userInfo.getUserId(),userInfo.getSId());
						// Views may only be touched on the main thread, so the result is posted to
						// the main Looper.
						new Handler(mContext.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								mLoading.setVisibility(View.GONE);
								hiddenTheSubmitLayout();
								// Only the exact string "success" counts; any other result, null
								// included, takes the failure path.
								if("success".equals(result)){
									submitReplySucc();
								}else{
									submitReplyFail();
								}
							}
						});
					}
				}).start();
				}
			}
		});
		// Must be loaded before init(), because initView reads the user's true name from it.
		userInfo = GetUserInfo.getInstance(mContext).getUserInfo();
		// Touching the top area closes the reply box; returning false lets the touch carry on to
		// other handlers.
		top.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenTheSubmitLayout();
				return false;
			}
		});
		init();
		
		mShareListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isBottom = false ;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(isBottom&&scrollState==SCROLL_STATE_IDLE){
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							reLoadData();
						}
					}, 300);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// True when the last item is on screen: first 5 plus 6 visible equals 11 total.
				// When scrolling then stops, reLoadData runs 300 ms later.
				isBottom = (firstVisibleItem+visibleItemCount)==totalItemCount;
			}
		});
		return view;
	}

	/**
	 * Order matters: the adapter built in initView needs the callback, and the handler set up in
	 * initData uses mAdapter and headView.
	 */
	private void init() {
		initCallBack();
		initView();
		initData();
	}
	
	private void initCallBack() {
		addShareReplyCallBack = new AddShareReplyCallBack() {

			@Override
			public void addReply(String id) {
				submitReplyLayout.setVisibility(View.VISIBLE);
				// The tag carries the share id to the submit handler.
				submitReplyEdit.setTag(id);
				submitReplyEdit.requestFocus();
				// The keyboard is requested 300 ms after the box is made visible and focused.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						keyboardHelper.showKeyboard(submitReplyEdit);
					}
				}, 300);
			}
		};
	}
	
	/**
	 * Nothing is re-fetched; the adapter is only told to redraw, and the text is cleared for the
	 * next reply.
	 */
	private void submitReplySucc(){
		mAdapter.notifyDataSetChanged();
		Toast.makeText(mContext, "提交评论成功", Toast.LENGTH_SHORT).show();
		submitReplyEdit.getText().clear();
	}
	
	private void submitReplyFail(){
		Toast.makeText(mContext, "对不起，评论暂时无法提交，请检查网络状况", Toast.LENGTH_SHORT).show();
	}

	@TargetApi(11)
	private void initView() {
		View viewhead = LayoutInflater.from(mContext).inflate(
				R.layout.microshare_headview, null);
		TextView textView = (TextView) viewhead.findViewById(R.id.my_name);
		textView.setText(userInfo.getTrueName());
		headView = (CircleImageView) viewhead.findViewById(R.id.my_imageview);
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MicroShareMyShareActivity.class);
				intent.putExtra("titleName", titleName.getText().toString().trim());
				mContext.startActivity(intent);
			}
		});
		mShareListView.addHeaderView(viewhead);
		// Pull-load stays off until a first page with more than one share arrives.
		mShareListView.setPullLoadEnable(false);
		mShareListView.setXListViewListener(this);
		mAdapter = new ZZShareAdapter(mContext, addShareReplyCallBack);
		mShareListView.setAdapter(mAdapter);
	}

	private void initData() {
		service = new ShelfCityService();
		// Built on the main thread in onCreateView, so handleMessage runs there.
		mReflashShareDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after the fragment has left its activity are dropped.
				if (getActivity() == null) {
					return;
				}
				// Only the success codes carry a list; failures leave the previous tempShares in
				// place.
				if (msg.obj != null) {
					tempShares = (List<Share>) msg.obj;
				}
				// Both indicators stop and the refresh time updates whatever the result.
				onLoadFinish();
				mLoading.setVisibility(View.GONE);
				switch (msg.what) {
				case ReflushDataSucc:
					mAdapter.addShares(tempShares);
					break;
				// A failed or empty load-more is taken as the end of the list, so further pulls
				// are turned off.
				case ReflushDataFail:
					mShareListView.setPullLoadEnable(false);
					mShareListView.setFooterDividersEnabled(false);
					break;
				case InitDataSucc:
					mAdapter.setmShares(tempShares);
					// A first page of just one share leaves load-more off.
					if (tempShares.size() > 1) {
						mShareListView.setPullLoadEnable(true);
						mShareListView.setFooterDividersEnabled(true);
					}
					UserInfo mUserInfo = GetUserInfo.getInstance(getActivity()).getUserInfo();
					// Shows the user's avatar URL when there is one, otherwise the bundled default
					// icon.
					if (!TextUtils.isEmpty(mUserInfo.getUserUrl())) {
							ImageLoader.getInstance().displayImage(
									mUserInfo.getUserUrl(), headView);
					} else {
						headView.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.default_icon));
					}
					break;
				case InitDataFail:
					Toast.makeText(mContext, "对不起，无法加载数据", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// The static counter may hold a value left by an earlier instance, so the first fetch
		// starts again at page 1.
		pageNum = 1;
		refreshData();
	}

	private void refreshData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The class lock is shared by both fetch methods across all instances, so reading
				// pageNum and advancing it never interleave.
				synchronized (MicroShareFragment.class) {
				List<Share> tempShares = service.getProductShare(GetUserInfo.getInstance(
						mContext).getUId(), GetUserInfo.getInstance(mContext)
						.getSId(), String.valueOf(pageNum), "0");
				// Success needs a non-null, non-empty list whose first item carries an empty
				// error; only that first item is checked.
				if (tempShares != null
						&& tempShares.size() != 0
						&& TextUtils.isEmpty(tempShares.get(0)
								.getError())) {
					// Advancing after a good page makes the next reLoadData ask for the following
					// one: page 1 loads, pageNum becomes 2.
					pageNum++;
					mReflashShareDataHandler.obtainMessage(InitDataSucc, tempShares).sendToTarget();
				} else {
					mReflashShareDataHandler.sendEmptyMessage(InitDataFail);
				}
				}

			}
		}).start();

	}

	private void reLoadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (MicroShareFragment.class) {
				List<Share> tempShares = service.getProductShare(GetUserInfo.getInstance(
						mContext).getUId(), GetUserInfo.getInstance(mContext)
						.getSId(), String.valueOf(pageNum), "0");

				if (tempShares != null
						&& tempShares.size() != 0
						&& TextUtils.isEmpty(tempShares.get(0)
								.getError())) {
					// Both scroll-end and onLoadMore can call this; loads run one at a time, so
					// each asks for the next page.
					pageNum++;
					mReflashShareDataHandler.obtainMessage(ReflushDataSucc, tempShares).sendToTarget();
				} else {
					mReflashShareDataHandler.sendEmptyMessage(ReflushDataFail);
				}
				}

			}
		}).start();
	}
	
	@OnClick(R.id.back_btn)
	public void back(View v){
		getActivity().onBackPressed();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is a static constant read through the activity; any request code with that
		// result refreshes.
		if(resultCode==getActivity().RESULT_OK){
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the handler replace the list rather than append.
		pageNum = 1;
		refreshData();
	}

	@Override
	public void onLoadMore() {
		reLoadData();
	}

	private void onLoadFinish() {
		mShareListView.stopRefresh();
		mShareListView.stopLoadMore();
		// The refresh time shows the current local time as year-month-day hours:minutes:seconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String date = df.format(new Date());// new Date()为获取当前系统时间
		mShareListView.setRefreshTime(date);
	}
	
	/**
	 * Hides both the keyboard and the box; the edit's tag keeps the last share id until addReply
	 * sets a new one.
	 */
	private void hiddenTheSubmitLayout(){
		keyboardHelper.hiddenKeyboard(submitReplyEdit);
		submitReplyLayout.setVisibility(View.GONE);
	}
}
