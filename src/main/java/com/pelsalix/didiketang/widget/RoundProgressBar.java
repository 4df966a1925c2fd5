/*
 * Draws a filled disc, a full ring, a progress arc and the percentage text in the centre.
 * setProgress clamps to 0..MAX and uses postInvalidate, so it may be called from any thread.
 */
package com.pelsalix.didiketang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 圆环进度条，中间显示百分比（下载进度） */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 可在非UI线程调用 */
	public synchronized void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// All sizes come from the width and assume a square view; for example, width 120 gives a
		// ring 10 wide and a radius of 50.
		float center = getWidth() / 2f;
		float ringWidth = getWidth() / 12f;
		float radius = center - ringWidth;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(center, center, radius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(center, center, radius, mPaint);
		mPaint.setColor(Color.parseColor("#3CB371"));
		mOval.set(center - radius, center - radius, center + radius, center + radius);
		// -90 starts the arc at the top; for example, progress 25 sweeps 90 degrees clockwise.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(Color.parseColor("#333333"));
		mPaint.setTextSize(radius * 0.7f);
		String text = mProgress + "%";
		// The text is centred horizontally by its measured width and moved down a third of its
		// size so it sits near the vertical centre.
		canvas.drawText(text, center - mPaint.measureText(text) / 2, center + mPaint.getTextSize() / 3, mPaint);
	}
}
