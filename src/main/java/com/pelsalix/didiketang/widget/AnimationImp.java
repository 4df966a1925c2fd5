/*
 * No-op AnimationListener, so subclasses override only the callbacks they need, such as
 * onAnimationEnd.
 */
package com.pelsalix.didiketang.widget;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/** 动画监听的空实现，按需重写 */
public class AnimationImp implements AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
