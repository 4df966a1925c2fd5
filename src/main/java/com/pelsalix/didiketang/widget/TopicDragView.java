/*
 * Builds a drag-and-match quiz panel. Option buttons sit in a vertical list. Each answer entry of
 * the item's content gets a slot made of a line view, a marker and an empty button. Touching an
 * option or a placed button hides it and shows a floating copy in a separate window that follows
 * the finger. On release, the touch listener hit-tests the answer slots and either puts a new
 * button on a free slot or returns the option to the list. Two shared maps track placements and
 * correctness, which the submit button reads to toast a verdict, and a shared flag lets only one
 * drag run at a time while the enclosing ViewPager is told not to intercept.
 */
package com.pelsalix.didiketang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Content;
import com.pelsalix.didiketang.model.SaveItemList;
import com.pelsalix.didiketang.model.TopicDragItemAnswerInfo;
import com.pelsalix.didiketang.model.TopicDragItemInfo;
import com.pelsalix.didiketang.model.TopicDragPoint;
import com.pelsalix.didiketang.utils.CommonUtils;
import com.pelsalix.didiketang.utils.DensityUtil;
import com.pelsalix.didiketang.utils.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TopicDragView extends RelativeLayout {

	private Context ctx;

	/**
	 * Floating copy shown through the window manager during a drag; null when no drag is running,
	 * which ACTION_MOVE checks before moving it.
	 */
	private Button dragButton;
	/**
	 * Window service and parameters of the floating copy; startDrag fills them and onDrag changes
	 * only x and y before re-laying it out.
	 */
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Index into the content's drag items of the button being dragged, taken from the button's
	 * view id on ACTION_DOWN; startDrag and addResultBtnView read it to pick the text, so it must
	 * be set before either runs.
	 */
	private int topicDragIndex = 0;

	/**
	 * Shared by both touch listeners so a touch on another button cannot start a second drag while
	 * one runs; cleared on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean DragStatus = false;

	/**
	 * Size of option and slot buttons and of the floating copy, in pixels scaled by bookScale.
	 */
	private int width;
	private int height;
	/**
	 * Offset of the floating copy from the finger; DragTouch also uses perHeight as the vertical
	 * tolerance of a slot.
	 */
	private int perWidth;
	private int perHeight;
	/**
	 * Number of answer slots; submit treats the answer as complete only when result holds at least
	 * this many entries.
	 */
	private int allCount = 0;

	/**
	 * Keyed by answer id: true when the option dropped on that slot carries the slot's own id,
	 * false otherwise; a missing key means the slot is free.
	 */
	private HashMap<String, Boolean> result;
	/**
	 * Keyed by question id (the button tag): the answer id of the slot that option currently
	 * occupies.
	 */
	private HashMap<String, String> addResult;
	private SaveItemList saveItem;
	private double bookScale = 0.;

	/**
	 * One layout params object shared by every option and slot button; initView creates it before
	 * any addBtnView call, which relies on it.
	 */
	private LinearLayout.LayoutParams params;
	LinearLayout linearLayout;

	/**
	 * Parent pager; dragging disables its interception so horizontal finger movement moves the
	 * floating copy instead of turning the page.
	 */
	private ViewPager pager;

	/**
	 * Inflation constructors leave saveItem null, so initView adds only the submit button, and the
	 * result maps stay null.
	 */
	public TopicDragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		initView();
	}

	public TopicDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		initView();
	}

	/**
	 * Sizes are computed before initView because it builds layout params from width and height.
	 * Example: with a dip2px result of 200 for 100 and a bookScale of 1.5, width is 300.
	 */
	public TopicDragView(Context ctx, SaveItemList item, ViewPager pagers) {
		super(ctx);

		this.ctx = ctx;
		saveItem = item;

		pager = pagers;

		bookScale = MyApplication.getInstance().getBookScale();

		width = (int) (DensityUtil.dip2px(ctx, 100) * bookScale);
		height = (int) (DensityUtil.dip2px(ctx, 20) * bookScale);
		perWidth = (int) (DensityUtil.dip2px(ctx, 80) * bookScale);
		perHeight = (int) (DensityUtil.dip2px(ctx, 10) * bookScale);
		littleSize = (int) (5 * bookScale);

		if (result == null) {
			result = new HashMap<String, Boolean>();
		}
		if (addResult == null) {
			addResult = new HashMap<String, String>();
		}

		initView();
	}

	/**
	 * Builds the option list only when there are drag items and the slots only when there are
	 * answer entries; the submit button is added in every case, last, so it draws over the rest.
	 */
	private void initView() {
		Content content = saveItem != null ? saveItem.getContent() : null;
		if (content != null) {

			params = new LinearLayout.LayoutParams(width, height);

			List<TopicDragItemInfo> topicOptionInfos = content
					.getTopicDragItemInfos();
			if (topicOptionInfos != null && topicOptionInfos.size() > 0) {

				linearLayout = new LinearLayout(getContext());
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setX(DensityUtil.dip2px(ctx, 10));
				RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(linearLayoutParams);
				linearLayout.setY(DensityUtil.dip2px(ctx, 5));
				linearLayout.setPadding(0, (int) (3 * bookScale), 0,
						(int) (3 * bookScale));

				// The top margin goes on the shared params, so every option and slot button later
				// gets it too.
				params.setMargins(0, DensityUtil.dip2px(ctx, 10), 0, 0);
				int length = topicOptionInfos.size();
				// Each option button gets its list index as view id, which later maps it back to
				// its drag item.
				for (int i = 0; i < length; i++) {
					addBtnView(content, i);
				}
				addView(linearLayout);
			}

			List<TopicDragItemAnswerInfo> topicDragItemAnswerInfos = content
					.getTopicDragItemAnswerInfos();
			if (topicDragItemAnswerInfos != null
					&& topicDragItemAnswerInfos.size() > 0) {
				TopicDragItemAnswerInfo topicDragItemAnswerInfo;

				allCount = topicDragItemAnswerInfos.size();
				for (int i = 0; i < allCount; i++) {
					topicDragItemAnswerInfo = topicDragItemAnswerInfos.get(i);

					// Line, marker and button are added in that order, so the button draws on top.
					BookPlayTopicLineView lineView = new BookPlayTopicLineView(
							getContext(), topicDragItemAnswerInfo);

					// 获取坐标点
					TopicDragPoint questionPoint = topicDragItemAnswerInfo
							.getQuestionPoint();
					// 初始化虚线点
					ImageView view = new ImageView(getContext());
					LayoutParams rlParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(rlParams);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.view_bookplay_topicdrag));
					// 虚线点坐标
					view.setX((float) (questionPoint.getX() * bookScale) - 8);
					view.setY((float) (questionPoint.getY() * bookScale) - 8);

					TopicDragPoint answerPoint = topicDragItemAnswerInfo
							.getAnswerPoint();

					// 初始化button
					@SuppressWarnings("deprecation")
					Button btton = new Button(getContext());
					// This slot button gets no text and no listener; it only shows where a dropped
					// option lands.
					GradientDrawable shapeDrawable = (GradientDrawable) getResources()
							.getDrawable(R.drawable.view_bookplay_topicdrag_shape);
					shapeDrawable.setColor(Color.parseColor(content
							.getBackground()));
					btton.setBackgroundDrawable(shapeDrawable);
					btton.setTextColor(Color.parseColor(content.getForeground()));

					// Centered horizontally on the answer point: with x 200, bookScale 1.5 and
					// width 300, setX gets 300 - 150 = 150. addResultBtnView uses the same
					// formula, so a placed option covers this button.
					btton.setX((float) (answerPoint.getX() * bookScale - width / 2));
					btton.setY((float) (answerPoint.getY() * bookScale));

					btton.setLayoutParams(params);

					addView(lineView);
					addView(view);
					addView(btton);

				}
			}
		}
		addConfirmBtn();
	}

	/**
	 * Submit button pinned to the bottom-right corner with small margins.
	 */
	private void addConfirmBtn() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.setMargins(0, 0, DensityUtil.dip2px(ctx, 5),
				DensityUtil.dip2px(ctx, 5));

		Button confirmBtn = new Button(getContext());
		confirmBtn.setLayoutParams(params);
		confirmBtn.setWidth(DensityUtil.dip2px(ctx, 70));
		confirmBtn.setHeight(DensityUtil.dip2px(ctx, 35));
		confirmBtn.setText("提交");
		confirmBtn.setTextColor(ctx.getResources().getColor(R.color.white));
		confirmBtn.setBackgroundResource(R.drawable.nextbutton2);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断正确答案
				boolean re = true;
				boolean bool = false;
				// No entries gives the answer-first toast; fewer entries than slots gives the
				// wrong-answer toast; otherwise the answer is right only if every entry is true.
				if (result != null && result.size() > 0) {
					int size = result.size();
					if (size >= allCount) {
						Iterator<Map.Entry<String, Boolean>> iter = result
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, Boolean> entry = iter.next();
							bool = entry.getValue();
							if (!bool) {
								re = false;
								break;
							}
						}
						if (re) {
							UIUtils.showToast(getContext(), "回答正确",
									Toast.LENGTH_LONG);
						} else {
							UIUtils.showToast(getContext(), "回答错误",
									Toast.LENGTH_LONG);
						}
					} else {
						UIUtils.showToast(getContext(), "回答错误",
								Toast.LENGTH_LONG);
					}
				} else {
					UIUtils.showToast(getContext(), "请先答题", Toast.LENGTH_LONG);
				}

			}
		});
		addView(confirmBtn);
	}

	/**
	 * Builds the option button for item index and appends it to the list, so an option returned
	 * after a failed drop goes to the end rather than its old place. The tag carries the item id
	 * that keys addResult and is compared with slot ids. setClickable lets the button's own
	 * onTouchEvent consume ACTION_DOWN, which keeps MOVE and UP arriving while the listener
	 * returns false.
	 */
	private void addBtnView(Content content, int index) {
		TopicDragItemInfo topicDragItemInfo = content
				.getTopicDragItemInfos().get(index);

		@SuppressWarnings("deprecation")
		Button btton = new Button(getContext());
		GradientDrawable shapeDrawable = (GradientDrawable) getResources()
				.getDrawable(R.drawable.view_bookplay_topicdrag_shape);
		shapeDrawable.setColor(Color.parseColor(content.getBackground()));
		btton.setBackgroundDrawable(shapeDrawable);
		btton.setTextColor(Color.parseColor(content.getForeground()));
		btton.setText(topicDragItemInfo.getText());

		btton.setLayoutParams(params);
		btton.setTag(topicDragItemInfo.getId());
		btton.setId(index);
		btton.setClickable(true);
		btton.setOnTouchListener(new TopicDragTouch(saveItem, btton));

		linearLayout.addView(btton);
	}

	/**
	 * Creates the placed copy of the option at topicDragIndex, positioned like the slot button at
	 * answerPoint, with DragTouch so it can be moved again. It keeps the item id as tag and the
	 * index as view id, so a copy sent back rebuilds the right option.
	 */
	private void addResultBtnView(SaveItemList saveItem,
			TopicDragPoint answerPoint, boolean addStatus) {
		Content content = saveItem.getContent();
		TopicDragItemInfo topicDragItemInfo = content
				.getTopicDragItemInfos().get(topicDragIndex);

		@SuppressWarnings("deprecation")
		Button btton = new Button(getContext());
		GradientDrawable shapeDrawable = (GradientDrawable) getResources()
				.getDrawable(R.drawable.view_bookplay_topicdrag_shape);
		shapeDrawable.setColor(Color.parseColor(content.getBackground()));
		btton.setBackgroundDrawable(shapeDrawable);
		btton.setTextColor(Color.parseColor(content.getForeground()));
		btton.setText(topicDragItemInfo.getText());

		btton.setLayoutParams(params);

		btton.setTag(topicDragItemInfo.getId());
		btton.setId(topicDragIndex);
		btton.setClickable(true);

		float x = (float) (answerPoint.getX() * bookScale);
		btton.setX(x - width / 2);
		btton.setY((float) (answerPoint.getY() * bookScale));

		btton.setOnTouchListener(new DragTouch(saveItem, btton));
		addView(btton);
	}

	/**
	 * Defers to RelativeLayout's default, so child buttons receive their touch events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设置窗口
	 */
	@SuppressWarnings("deprecation")
	private void startDrag(float x, float y, Content content) {
		// LEFT|TOP gravity makes x and y absolute offsets, matching the raw coordinates passed in;
		// FLAG_NOT_TOUCHABLE keeps the floating copy from taking the touch stream that drives the
		// drag.
		windowParams = new WindowManager.LayoutParams();
		// 设置Button的位置
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.x = (int) x;
		windowParams.y = (int) y;
		// 设置Button的长和宽
		windowParams.height = height;
		windowParams.width = width;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		windowParams.flags = windowParams.flags
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		TopicDragItemInfo topicDragItemInfo = content
				.getTopicDragItemInfos().get(topicDragIndex);

		GradientDrawable shapeDrawable = (GradientDrawable) getResources()
				.getDrawable(R.drawable.view_bookplay_topicdrag_shape);
		shapeDrawable.setColor(Color.parseColor(content.getBackground()));

		@SuppressWarnings("deprecation")
		Button btn = new Button(getContext());
		btn.setBackgroundDrawable(shapeDrawable);
		btn.setTextColor(Color.parseColor(content.getForeground()));
		btn.setText(topicDragItemInfo.getText());
		// Each call adds a new window; the ACTION_UP handlers remove it and null dragButton, and
		// the DragStatus guard keeps a second one from being added in between.
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(btn, windowParams);
		dragButton = btn;
	}

	/**
	 * Move the button on the window.
	 */
	private void onDrag(int x, int y) {
		// Only the position changes; windowParams must come from an earlier startDrag.
		windowParams.x = x;
		windowParams.y = y;
		windowManager.updateViewLayout(dragButton, windowParams);
	}

	private int littleSize;

	/**
	 * Touch handler for an option already placed on a slot, which can be moved to another slot or
	 * sent back to the list.
	 */
	private class DragTouch implements OnTouchListener {

		int lastX = 0;

		int lastY = 0;
		/**
		 * Set when the drop lands on a free slot; stays false when no slot is hit or the hit slot
		 * is taken, which sends the option back to the list.
		 */
		boolean touchStatus = false;
		int size = 0;

		SaveItemList saveItem;
		Button btn;

		List<TopicDragItemAnswerInfo> topicDragItemAnswerInfos;

		public DragTouch(SaveItemList items, Button btns) {
			saveItem = items;
			btn = btns;

			topicDragItemAnswerInfos = saveItem.getContent()
					.getTopicDragItemAnswerInfos();
			size = topicDragItemAnswerInfos.size();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (!DragStatus) {
					DragStatus = true;
					topicDragIndex = btn.getId();

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
		
					// Frees the slot this option occupied, so it can be dropped back on the same
					// slot, and the submit count falls until it is placed again.
					result.remove(addResult.get(btn.getTag()));
					
					btn.setVisibility(Button.INVISIBLE);
					touchStatus = false;
					
					
					pager.requestDisallowInterceptTouchEvent(true);
					startDrag(lastX - perWidth, lastY - perHeight,
							saveItem.getContent());
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// 处理拖动事件
				if (dragButton != null) {
					int dx = (int) event.getRawX();
					int dy = (int) event.getRawY();
					onDrag(dx - perWidth, dy - perHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				int deX = (int) event.getRawX();
				int deY = (int) event.getRawY();

				String questionId = (String) btn.getTag();
				// 判断答案位置
				for (int i = 0; i < size; i++) {
					TopicDragItemAnswerInfo topicDragItemAnswerInfo = topicDragItemAnswerInfos
							.get(i);

					// 获取答案坐标点
					TopicDragPoint answerPoint = topicDragItemAnswerInfo
							.getAnswerPoint();
					// 获取问题坐标点
					TopicDragPoint questionPoint = topicDragItemAnswerInfo
							.getQuestionPoint();

					// Slot coordinates here add the item's own x and y, scaled, to the answer
					// point before comparing with the raw finger coordinates.
					int answerX = (int) (answerPoint.getX() * bookScale + saveItem
							.getX() * bookScale);
					int answerY = (int) (answerPoint.getY() * bookScale + saveItem
							.getY() * bookScale);
					int questionX = (int) (questionPoint.getX() * bookScale + saveItem
							.getX() * bookScale);
					// The hit zone lies on the side of the answer point away from the question
					// point. When the question is to the right, x must fall within width to the
					// left. Example: answerX 400 and width 300 give 100 < x < 400; answerY 500
					// with perHeight 15 gives 485 < y < 515.
					if (questionX > answerX) {// 答案在左边

						if (deX > answerX - width && deX < answerX) {
							if (deY > answerY - perHeight
									&& deY < (perHeight + answerY)) {
								// Only a free slot accepts the drop; the slot released on
								// ACTION_DOWN counts as free.
								if (result.get(topicDragItemAnswerInfo
										.getAnswerId()) == null) {
									touchStatus = true;
									
									String a = addResult.get(questionId);

									// Dropped back on its own slot: the existing button is shown
									// again rather than replaced.
									if(a.equals(topicDragItemAnswerInfo.getAnswerId())){
										btn.setVisibility(View.VISIBLE);
									}else{
										
										// Otherwise a new placed button replaces this one, and
										// addResult moves to the new slot.
										addResultBtnView(saveItem, answerPoint, true);
										
										addResult.put(questionId,
												topicDragItemAnswerInfo.getAnswerId());

										if (btn != null) {
											removeView(btn);
										}
									}

									// The drop is correct when the slot's id equals the option's
									// item id.
									if (topicDragItemAnswerInfo.getId().equals(
											questionId)) {
										result.put(topicDragItemAnswerInfo
												.getAnswerId(), true);
									} else {
										result.put(topicDragItemAnswerInfo
												.getAnswerId(), false);
									}
								}
								// The first slot whose zone holds the point ends the search, even
								// when that slot is taken.
								break;
							}
						}
					} else {

						if (deX > answerX && deX < (answerX + width)) {
							if (deY > answerY - perHeight
									&& deY < (perHeight + answerY)) {
								if (result.get(topicDragItemAnswerInfo
										.getAnswerId()) == null) {
									touchStatus = true;
									String a = addResult.get(questionId);

									if(a.equals(topicDragItemAnswerInfo.getAnswerId())){
										btn.setVisibility(View.VISIBLE);
									}else{
										
										addResultBtnView(saveItem, answerPoint, false);
										addResult.put(questionId,
												topicDragItemAnswerInfo.getAnswerId());
										if (btn != null) {
											removeView(btn);
										}
									}

									if (topicDragItemAnswerInfo.getId().equals(
											questionId)) {
										result.put(topicDragItemAnswerInfo
												.getAnswerId(), true);
									} else {
										result.put(topicDragItemAnswerInfo
												.getAnswerId(), false);

									}
								}
								break;
							}
						}
					}
				}
				// No free slot was taken: a fresh option button is appended to the list and this
				// placed button is removed, its slot having been freed on ACTION_DOWN.
				if (!touchStatus) {
					addBtnView(saveItem.getContent(), btn.getId());

					if (btn != null) {
						removeView(btn);
					}
					touchStatus = false;
				}

				// Every release or cancel removes the floating copy and ends the drag, whatever
				// the outcome.
				if (dragButton != null) {
					windowManager.removeView(dragButton);
					dragButton = null;
				}

				DragStatus = false;
				
				// 不拦截touch event
				pager.requestDisallowInterceptTouchEvent(false);

				break;
			default:
				break;
			}

			// Not consuming lets the clickable button handle the event itself, which keeps the
			// gesture's later events coming.
			return false;
		}

	}

	/**
	 * Touch handler for an option still in the list; unlike DragTouch it leaves result alone on
	 * ACTION_DOWN, since the option holds no slot yet.
	 */
	private class TopicDragTouch implements OnTouchListener {

		int lastX = 0;

		int lastY = 0;

		int size = 0;

		SaveItemList saveItem;
		Button btn;

		List<TopicDragItemAnswerInfo> topicDragItemAnswerInfos;

		public TopicDragTouch(SaveItemList items, Button btns) {
			saveItem = items;
			btn = btns;

			topicDragItemAnswerInfos = saveItem.getContent()
					.getTopicDragItemAnswerInfos();
			size = topicDragItemAnswerInfos.size();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			System.out.println("3333333333333333");

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (!DragStatus) {
					DragStatus = true;
					topicDragIndex = btn.getId();

					btn.setVisibility(Button.INVISIBLE);

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					pager.requestDisallowInterceptTouchEvent(true);
					startDrag(lastX - perWidth, lastY - perHeight,
							saveItem.getContent());
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// 处理拖动事件
				if (dragButton != null) {
					int dx = (int) event.getRawX();
					int dy = (int) event.getRawY();
					onDrag(dx - perWidth, dy - perHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				int deX = (int) event.getRawX();
				int deY = (int) event.getRawY();

				String questionId = (String) btn.getTag();

				System.out.println("3333333333333");
		
				// 判断答案位置
				for (int i = 0; i < size; i++) {
					TopicDragItemAnswerInfo topicDragItemAnswerInfo = topicDragItemAnswerInfos
							.get(i);

					// 获取答案坐标点
					TopicDragPoint answerPoint = topicDragItemAnswerInfo
							.getAnswerPoint();
					// 获取问题坐标点
					TopicDragPoint questionPoint = topicDragItemAnswerInfo
							.getQuestionPoint();

					// Unlike DragTouch, slot coordinates here are not shifted by the item's x and
					// y.
					int answerX = (int) (answerPoint.getX() * bookScale);
					int answerY = (int) (answerPoint.getY() * bookScale);

					// The floating copy's top-left corner (finger minus the per offsets) is
					// measured against the slot button's left edge and a point height above the
					// answer point.
					double dis = CommonUtils.calcDis(deX - perWidth, deY
							- perHeight, answerX - width / 2, answerY - height);

					System.out.println("距离：" + dis);

					// A slot counts as hit when the value is below 150; each slot that misses
					// makes the option visible again, so if none hits, the option reappears in the
					// list.
					if (dis < 150) {
						// A taken slot rejects the drop, and the option reappears in the list.
						if (result.get(topicDragItemAnswerInfo.getAnswerId()) != null) {
							btn.setVisibility(View.VISIBLE);
						} else {
							// A free slot gets a placed copy, the option leaves the list, and the
							// match is recorded as in DragTouch.
							addResultBtnView(saveItem, answerPoint, false);
							addResult.put(questionId, topicDragItemAnswerInfo
									.getAnswerId());

							linearLayout.removeView(btn);
							if (topicDragItemAnswerInfo.getId().equals(
									questionId)) {
								result.put(topicDragItemAnswerInfo
										.getAnswerId(), true);
							} else {
								result.put(topicDragItemAnswerInfo
										.getAnswerId(), false);
							}
						}
						break;
					} else {
						btn.setVisibility(View.VISIBLE);
					}
				}

				if (dragButton != null) {
					windowManager.removeView(dragButton);
					dragButton = null;
				}

				DragStatus = false;
				pager.requestDisallowInterceptTouchEvent(false);

				break;
			default:
				break;
			}

			return false;
		}

	}

}
