/*
 * GridView measured with an AT_MOST height big enough for every row, so it reports its full
 * content height and the enclosing scroller does the scrolling. MAX_VALUE >> 2 is the largest size
 * that fits beside the mode bits of a MeasureSpec.
 */
package com.pelsalix.didiketang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在ScrollView/ListView里的GridView：展开全部格子，不自己滚动 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
