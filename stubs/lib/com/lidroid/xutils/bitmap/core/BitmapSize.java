// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.bitmap.core;

/** A width and height in pixels. */
public class BitmapSize {

	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
