/*
 * Adds nothing to CommentImgGvAdapter: it is the same Pictrue-to-URL grid under a distinct type
 * name.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;

import com.pelsalix.didiketang.model.Pictrue;

import java.util.List;

/**
 * Picture grid of the "my questions" rows.
 */
public class CommentImgGvTAdapter extends CommentImgGvAdapter {

	public CommentImgGvTAdapter(List<Pictrue> pictrues, Context ctx) {
		super(pictrues, ctx);
	}
}
