/*
 * Adds no behavior: it is the same URL grid as CommentImgGvAdapter under its own type.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;

import com.pelsalix.didiketang.model.Pictrue;

import java.util.List;

/**
 * Picture grid of the share detail screen.
 */
public class CommentImgGvAdapterF extends CommentImgGvAdapter {

	public CommentImgGvAdapterF(List<Pictrue> pictrues, Context ctx) {
		super(pictrues, ctx);
	}
}
