/*
 * Draws a 3-pixel black connector from a drag topic's question point to its answer point, both
 * scaled by the book scale read at construction. Nothing is drawn until both points are set.
 */
package com.pelsalix.didiketang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.TopicDragItemAnswerInfo;
import com.pelsalix.didiketang.model.TopicDragPoint;

@SuppressLint("ViewConstructor")
public class BookPlayTopicLineView extends View {
	private TopicDragItemAnswerInfo topicDragItemAnswerInfo;
	private double bookScale;
	public BookPlayTopicLineView(Context context,TopicDragItemAnswerInfo topicDragItemAnswerInfo) {
		super(context);
		this.topicDragItemAnswerInfo = topicDragItemAnswerInfo;
		bookScale = MyApplication.getInstance().getBookScale();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3f);
		TopicDragPoint questionPoint = topicDragItemAnswerInfo.getQuestionPoint();
		TopicDragPoint answerPoint = topicDragItemAnswerInfo.getAnswerPoint();
		if (questionPoint != null && answerPoint != null) {
			float startX = (float) (questionPoint.getX() * bookScale);
			float startY =(float) (questionPoint.getY() * bookScale);
			float stopX = (float) (answerPoint.getX() * bookScale);
			float stopY = (float) (answerPoint.getY() * bookScale);
			// Points less than 20 pixels apart horizontally get a direct line. Wider gaps get an
			// elbow: a horizontal run at startY over to stopX, then a vertical run between startY
			// and stopY. For example, start (30, 100) and stop (200, 40) draw (30,100)-(200,100)
			// and (200,40)-(200,100).
			if (Math.abs(startX - stopX) < 20) {
				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}else if (Math.abs(startX - stopX) >= 20) {
				canvas.drawLine(startX, startY, stopX, startY, paint);
				canvas.drawLine(stopX, stopY, stopX, startY, paint);
			}
		}
	}
}
