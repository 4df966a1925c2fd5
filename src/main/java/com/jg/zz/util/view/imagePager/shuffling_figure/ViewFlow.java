/*
 * Holds only the ViewSwitchListener callback type, which reports the newly shown view and its
 * position.
 */
package com.jg.zz.util.view.imagePager.shuffling_figure;

import android.view.View;

/**
 * 轮播控件的类型:FlowIndicator通过ViewSwitchListener得知切换。应用中没有地方创建它,只用到这两个类型名。
 */
public class ViewFlow {

	public interface ViewSwitchListener {
		public void onSwitched(View view, int position);
	}
}
