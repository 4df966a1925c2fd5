package com.jg.zz.util.view.imagePager.shuffling_figure;

/**
 * This special Indicator provides the access to the ViewFlow, which means you
 * can calculate the correct position in the Bitmap by your own
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Called when the ViewFlow scrolls.
	 * 
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
	public abstract void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * This method provides the ViewFlow for the indicator
	 * 
	 * @param view
	 */
	public abstract void setViewFlow(ViewFlow view);

}
