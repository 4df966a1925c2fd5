/*
 * ListView measured with an AT_MOST height big enough for every row, so it reports its full
 * content height and the enclosing ScrollView scrolls. The >> 2 keeps the size clear of the
 * MeasureSpec mode bits.
 */
package com.pelsalix.didiketang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 放在ScrollView里的ListView：展开全部行，不自己滚动 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
