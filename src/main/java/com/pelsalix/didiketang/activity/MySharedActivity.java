/*
 * Lists the signed-in user's own shares in a pull-to-refresh, load-more list. A tap opens a
 * share's detail, and a long press deletes it after confirmation. Each request runs on a new
 * worker thread, which leaves its result in a field (tempShares, pageNum, isNoMore or deleteIndex)
 * and then signals mHandler with a code: 0 first load, 1 refresh, 2 load more, 3 delete done, 4
 * delete failed. On the main thread the handler copies results into shares, which the adapter
 * shows, and updates the list footer and the loading/error panel. A page with fewer than 10 items
 * is taken as the last one.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.zz.MicroShare.ShareCommentActivity;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.ShareAdapter;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.DialogUtil;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.UIUtils;
import com.pelsalix.didiketang.widget.xlistview.IXListViewLoadMore;
import com.pelsalix.didiketang.widget.xlistview.IXListViewRefreshListener;
import com.pelsalix.didiketang.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MySharedActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton mComment;
	private XListView mListView;
	private ShelfCityService service;
	private List<Share> shares;
	private List<Share> tempShares;
	private ShareAdapter mAdapter;
	private Handler mHandler;
	private View mProgressBar;
	/**
	 * 1-based page number sent to the server. Refresh resets it to 1 and load more advances it.
	 */
	private int pageNum = 1;
	/**
	 * Set once a short page arrives, and while it is true onLoadMore starts no request. Refresh
	 * clears it.
	 */
	private boolean isNoMore = false;
	private UserInfo userInfo = null;
	private ImageView mBack;
	/**
	 * Index into shares of the item chosen for deletion. It is read by the delete thread and again
	 * by handler case 3.
	 */
	private int deleteIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshare);
		initHandler();
		initView();
		// initHandler must come first because every worker thread sends to mHandler. initView
		// creates shares and the service that getMyShares uses.
		getMyShares();
	}

	private void initView() {
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		mComment = (ImageButton) findViewById(R.id.share_img_comment);
		mListView = (XListView) findViewById(R.id.fragment_share_listview);
		mProgressBar = findViewById(R.id.activity_shelf_progressbar);
		mBack = (ImageView) findViewById(R.id.activity_share_detail_cancel);
		mListView.setPullRefreshEnable(mRefreshListener);
		mListView.setPullLoadEnable(mLoadMoreListener);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and shares.size()+1 are skipped, and the rest are shifted down by
				// one to index shares. For example, position 3 opens shares.get(2).
				if (position != 0 && position != (shares.size() + 1)) {
					Intent intent = new Intent(MySharedActivity.this,
							SharedDetailActivity.class);
					intent.putExtra("share", (Serializable) shares
							.get(position - 1));
					intent.putExtra("isMy", true);
					startActivity(intent);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Uses the same position check and shift as a tap, so a long press on position 1
				// targets shares.get(0).
				if (position != 0 && position != (shares.size() + 1)) {
					final Dialog dialog = DialogUtil
							.getDeleteDialog(MySharedActivity.this);

					TextView prompt = (TextView) dialog
							.findViewById(R.id.dialog_prompt_content);
					prompt.setText("确定删除当前分享吗?");

					TextView title = (TextView) dialog
							.findViewById(R.id.titleText);
					title.setText(shares.get(position - 1).getShareTitle());

					// 取消删除
					Button btn0 = (Button) dialog.findViewById(R.id.btn0);
					btn0.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					// 确定删除服务器
					Button btn1 = (Button) dialog.findViewById(R.id.btn1);
					btn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							UIUtils.showLoadingDialog(MySharedActivity.this,
									null, "删除中...", false);
							// Recorded before the thread starts, so the request and the removal in
							// case 3 use the same item.
							deleteIndex = position - 1;
							deleteMyShare();
						}
					});
					dialog.show();
				}
				// Returning true consumes the long press, so no normal click is delivered after it.
				return true;
			}
		});
		mComment.setOnClickListener(this);
		mBack.setOnClickListener(this);

		service = new ShelfCityService();
		shares = new ArrayList<Share>();
		mAdapter = new ShareAdapter(this);
		mAdapter.setShares(shares);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 删除自己的一条分享
	 */
	private void deleteMyShare() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only a result equal to "1" counts as success. Anything else, including null,
				// sends code 4.
				String result = service.deleteShare(
						shares.get(deleteIndex).getId(), GetUserInfo
								.getInstance(MySharedActivity.this).getUId(),
						GetUserInfo.getInstance(MySharedActivity.this)
								.getSId());
				if ("1".equals(result)) {
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// 首次获取数据
					if (tempShares != null) {
						shares.clear();
						if (tempShares.size() > 0) {
							shares.addAll(tempShares);
							mAdapter.notifyDataSetChanged();
							// Fewer than 10 items means this is the only page, so load more is
							// stopped and the end marker shown.
							if (tempShares.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							// Cleared after copying so that a later message cannot reuse the same
							// batch.
							tempShares = null;
							mProgressBar.setVisibility(View.GONE);
						} else {
							// 没有数据
							mProgressBar
									.findViewById(R.id.msg_loding_lin)
									.setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin)
									.setVisibility(View.VISIBLE);
							((TextView) mProgressBar
									.findViewById(R.id.msg_get_fail_reason))
									.setText("暂时没有相关分享");
							msgGetFailListener();
						}
					} else {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.GONE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.VISIBLE);
						((TextView) mProgressBar
								.findViewById(R.id.msg_get_fail_reason))
								.setText("相关分享暂时无法获得");
						msgGetFailListener();
					}
					break;
				case 1:// 刷新
					mListView.setRefreshTime(getCurrentTime());
					mListView.stopRefresh(getCurrentTime());
					mListView.startPullLoad();
					// A refresh replaces the list with page 1. On a null result the old items stay
					// and only a toast is shown.
					if (tempShares != null) {
						shares.clear();
						if (tempShares.size() > 0) {
							shares.addAll(tempShares);
							mAdapter.notifyDataSetChanged();
							if (tempShares.size() < 10) {
								mListView.stopLoadMore();
								mListView.noMoreForShow();
							}
							tempShares = null;
							mProgressBar.setVisibility(View.GONE);
						} else {
							// 没有数据
							mProgressBar
									.findViewById(R.id.msg_loding_lin)
									.setVisibility(View.GONE);
							mProgressBar.findViewById(R.id.msg_get_fail_lin)
									.setVisibility(View.VISIBLE);
							((TextView) mProgressBar
									.findViewById(R.id.msg_get_fail_reason))
									.setText("暂时没有相关分享");
							msgGetFailListener();
						}
					} else {
						UIUtils.showToast(MySharedActivity.this, "网络请求超时", 500);
					}
					// Clears the end flag so that a later pull asks for page 2 again.
					isNoMore = false;
					break;
				case 2:// 加载
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					// isNoMore was set by the loader thread before it sent this message.
					if (isNoMore) {
						mListView.noMoreForShow();
					}
					break;
				case 3:
					UIUtils.closeLoadingDianlog();
					// Removes the item locally by the recorded index, without reloading from the
					// server.
					shares.remove(deleteIndex);
					mAdapter.notifyDataSetChanged();
					break;
				case 4:
					UIUtils.closeLoadingDianlog();
					UIUtils.showToast(MySharedActivity.this, "删除失败,请重试", 600);
					break;
				}
			}
		};

	}

	/**
	 * 获取失败时设置重新加载的点击监听
	 */
	private void msgGetFailListener() {
		// Retry hides the failure panel, shows the loading one and repeats the request with the
		// current pageNum.
		mProgressBar.findViewById(R.id.msg_get_fail_afresh_load)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProgressBar.findViewById(R.id.msg_loding_lin)
								.setVisibility(View.VISIBLE);
						mProgressBar.findViewById(R.id.msg_get_fail_lin)
								.setVisibility(View.GONE);
						getMyShares();
					}
				});
	}

	/**
	 * 获取我的分享
	 */
	private void getMyShares() {
		new Thread() {
			@Override
			public void run() {
				// Uses the current pageNum, which is 1 on the first call. The result reaches the
				// main thread only through tempShares and message 0.
				tempShares = service.getMyProductShare(userInfo.getUserId(),
						GetUserInfo.getInstance(context).getSId(), String
								.valueOf(pageNum));
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private IXListViewRefreshListener mRefreshListener = new IXListViewRefreshListener() {
		@Override
		public void onRefresh() {
			new Thread() {
				public void run() {
					pageNum = 1;
					long currentTime = System.currentTimeMillis();
					tempShares = service.getMyProductShare(userInfo.getUserId(),
							GetUserInfo.getInstance(context).getSId(), String
									.valueOf(pageNum));
					// If the request took under 2000 ms, message 1 is delayed by a further 2000
					// ms, so a 500 ms request shows its result about 2500 ms after the pull.
					// Slower requests report at once.
					long interalTime = System.currentTimeMillis() - currentTime;
					if (interalTime >= 2000) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessageDelayed(1, 2000);
					}
				}
			}.start();
		}
	};
	private IXListViewLoadMore mLoadMoreListener = new IXListViewLoadMore() {
		@Override
		public void onLoadMore() {
			if (isNoMore == false) {
				new Thread() {
					public void run() {
						if (HttpUtil.isNetworkAvailable(MySharedActivity.this)) {
							// The page is advanced before the request and stepped back on a null
							// result. So if fetching page 3 fails, pageNum returns to 2 and the
							// next attempt asks for page 3 again.
							pageNum++;
							final List<Share> addShares = service.getMyProductShare(
									userInfo.getUserId(), GetUserInfo
											.getInstance(context).getSId(),
									String.valueOf(pageNum));
							if (addShares != null) {
								if (addShares.size() > 0) {
									// Appended on the main thread just before message 2, which
									// calls notifyDataSetChanged.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (shares == null) {
												shares = new ArrayList<Share>();
											}
											shares.addAll(addShares);
										}
									});
								}
								// A short page, such as 7 items, sets isNoMore, so case 2 shows
								// the end marker and later pulls start no request.
								if (addShares.size() < 10) {
									isNoMore = true;
								}
							} else {
								pageNum--;
								isNoMore = false;
							}
							mHandler.sendEmptyMessage(2);
						} else {
							// With no network no page is requested. Message 2 still arrives after
							// 2000 ms to close the loading footer.
							isNoMore = false;
							mHandler.sendEmptyMessageDelayed(2, 2000);
						}
					};
				}.start();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_img_comment:
			Intent mIntent = new Intent(MySharedActivity.this,
					ShareCommentActivity.class);
			startActivity(mIntent);
			break;
		case R.id.activity_share_detail_cancel:
			finish();
			break;
		}
	}
}
