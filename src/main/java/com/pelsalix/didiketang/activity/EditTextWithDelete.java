/*
 * Shows a clear icon at the right end only while the field has focus and holds text, and empties
 * the text when a tap is released over it. Any left, top and bottom drawables are kept.
 */
package com.pelsalix.didiketang.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带清除图标的输入框，点击图标清空内容。
 */
public class EditTextWithDelete extends EditText {

	private Drawable mClearDrawable;

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) getTextSize();
		// The icon is a square as tall as the text size; for example, 42 px text gives 42 by 42
		// bounds.
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	/** 有焦点且有内容时显示清除图标 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	public void setClearIconVisible(boolean visible) {
		// onTextChanged can run from the superclass constructor before init assigns the drawable,
		// so this guard is needed.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit band lies between the text area and the right padding, where the icon is drawn.
		// With width 300, total right padding 50 and padding 10, x must fall between 250 and 290.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
