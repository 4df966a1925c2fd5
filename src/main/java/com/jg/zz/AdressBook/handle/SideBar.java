/*
 * Draws the 27 entries of b evenly down its height and maps the vertical touch position to an
 * index into b. While a finger is down, it tints the background and stores the touched index in
 * choose, which onDraw uses to highlight that entry. On each change of entry it calls the listener
 * and shows the letter in the TextView passed to setTextView; both the listener and the TextView
 * are optional. Up or cancel clears the highlight, the tint and the shown letter.
 */
package com.jg.zz.AdressBook.handle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：按住滑动时回调当前字母，并在中间的TextView里放大显示。
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no entry is touched. It is the only value that leaves every letter drawn in the
	 * normal colour.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division, for example 540 / 27 = 20 px per entry; any leftover pixels stay empty
		// at the bottom.
		int singleHeight = getHeight() / b.length;
		// Text size is 0.7 of the smaller of row height and width, so letters also fit a narrow
		// bar: rows of 20 and a width of 30 give 14.
		paint.setTextSize(Math.min(singleHeight, width) * 0.7f);
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(b[i]) / 2;
			// The baseline sits a quarter row above the bottom of row i, so with 20 px rows the
			// letter "A" is drawn at y = 15.
			canvas.drawText(b[i], x, singleHeight * (i + 1) - singleHeight / 4f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: y 270 on a height of 540 gives 0.5 * 27 = 13.5, which truncates to 13, or "N".
		// A touch below the bar gives 27 or more, which the range check below ignores.
		int c = (int) (event.getY() / getHeight() * b.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.GONE);
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Fires only when the entry changes, so dragging within one letter calls the listener
			// once.
			if (choose != c && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Always returns true, which keeps the move and up events of the gesture coming to this
		// view.
		return true;
	}
}
