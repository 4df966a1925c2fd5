/*
 * ImageView that clips its drawing to the largest circle centred in its bounds. A non-square view
 * gets a circle sized to its shorter side.
 */
package com.pelsalix.didiketang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形显示的ImageView（头像） */
public class RoundImageView extends ImageView {

	private Path mPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		mPath.reset();
		mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore confine the clip to this draw, so drawing done afterwards on the canvas
		// is not clipped.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
