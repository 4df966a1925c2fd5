/*
 * Needs a Share extra and finishes without one. MicroShareDetailCell is both the list header and
 * the list's refresh listener, so a pull-down and a successful reply both reload the replies
 * through its onRefresh; load-more is turned off. The cell's reply callback opens the input row
 * with the keyboard. Sending runs ShelfCityService.sendReply on a new thread, which reports back
 * through mHandler, and the toasts, clearing and reload then happen on the main thread.
 */
package com.jg.zz.MicroShare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jg.zz.information.view.XListView;
import com.jg.zz.util.KeyboardHelper;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.service.ShelfCityService;
import com.pelsalix.didiketang.utils.GetUserInfo;

/**
 * 分享详细页面: the share passed as "Share" shown by a MicroShareDetailCell as the list header,
 * its replies below through ShareReplyAdapter, and a box for posting a reply.
 */
public class ZZShareDetailActivity extends Activity {

	private static final int SEND_SUCCESS = 0;
	private static final int SEND_FAIL = 1;

	private Share mShare;
	private XListView mListView;
	private ShareReplyAdapter mAdapter;
	private MicroShareDetailCell mShareCell;
	private LinearLayout submitReplyLayout;
	private EditText submitReplyEdit;
	private KeyboardHelper keyboardHelper;
	private UserInfo userInfo;

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views; the worker thread only posts SEND_SUCCESS or SEND_FAIL.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				Toast.makeText(ZZShareDetailActivity.this, "提交评论成功", Toast.LENGTH_SHORT).show();
				// The text is cleared and the input hidden only on success, so after a failure the
				// typed reply is still there to send again.
				submitReplyEdit.getText().clear();
				keyboardHelper.hiddenKeyboard(submitReplyEdit);
				submitReplyLayout.setVisibility(View.GONE);
				// 重新加载评论
				mShareCell.onRefresh();
				break;
			case SEND_FAIL:
				Toast.makeText(ZZShareDetailActivity.this, "对不起，评论暂时无法提交，请检查网络状况", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zz_share_detail);
		mShare = (Share) getIntent().getSerializableExtra("Share");
		if (mShare == null) {
			finish();
			return;
		}
		userInfo = GetUserInfo.getInstance(this).getUserInfo();
		keyboardHelper = new KeyboardHelper(this);
		submitReplyLayout = (LinearLayout) findViewById(R.id.zz_share_detail_submit_layout);
		submitReplyEdit = (EditText) findViewById(R.id.zz_share_detail_reply_edit);
		Button submitBtn = (Button) findViewById(R.id.zz_share_detail_submit);
		mListView = (XListView) findViewById(R.id.zz_share_detail_listview);
		mAdapter = new ShareReplyAdapter(this);
		mShareCell = new MicroShareDetailCell(this, null, mShare, new AddShareReplyCallBack() {
			@Override
			public void addReply(String id) {
				// The input row is shown and focused before the keyboard is raised, so typing goes
				// straight into the box.
				submitReplyLayout.setVisibility(View.VISIBLE);
				submitReplyEdit.requestFocus();
				keyboardHelper.showKeyboard(submitReplyEdit);
			}
		}, mAdapter, mListView);
		// The header is added before setAdapter, the order that older ListView versions require
		// for header views.
		mListView.addHeaderView(mShareCell);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(mShareCell);
		mListView.setAdapter(mAdapter);

		findViewById(R.id.zz_share_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = submitReplyEdit.getText().toString();
				// Only empty text is refused; text made only of spaces is still sent.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(ZZShareDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Only the exact string "success" counts as sent; any other result,
						// including null, leads to SEND_FAIL.
						String result = new ShelfCityService().sendReply("0", mShare.getId(),
								content, userInfo.getUserId(), userInfo.getSId());
						if ("success".equals(result)) {
							mHandler.sendEmptyMessage(SEND_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(SEND_FAIL);
						}
					}
				}).start();
			}
		});
	}
}
