/*
 * Draws one filled rectangle for a saved page item, scaling its position and size by the book
 * scale read once at construction.
 */
package com.pelsalix.didiketang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.SaveItemList;

@SuppressLint("ViewConstructor")
public class BookPlayLineView extends View {

	private SaveItemList saveItemList;
	private double bookScale = 0;
	public BookPlayLineView(Context context,SaveItemList saveItemList) {
		super(context);
		this.saveItemList = saveItemList;
		bookScale = MyApplication.getInstance().getBookScale();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// Color.parseColor throws IllegalArgumentException if the background string is not a
		// recognised colour.
		paint.setColor(Color.parseColor(saveItemList.getBackground()));
		float startX = (float) (saveItemList.getX() * bookScale);
		float startY =(float) (saveItemList.getY() * bookScale);
		// Width and height come from the content's point1 strings, which are parsed, scaled and
		// then padded by 5 and 8 pixels. For example, x 100, point1X "40" and scale 0.5 give
		// startX 50 and stopX 20 + 50 + 5 = 75.
		float stopX = (float) (Float.valueOf(saveItemList.getContent().getPoint1X()) * bookScale) + startX + 5;
		float stopY = (float) (Float.valueOf(saveItemList.getContent().getPoint1Y()) * bookScale) + startY + 8;
		canvas.drawRect(startX, startY, stopX, stopY, paint);
	}
}
