/*
 * Turns Pictrue objects into their picture URLs and shows them with the parent grid adapter.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;

import com.pelsalix.didiketang.model.Pictrue;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a share row: shows each Pictrue's picture URL.
 */
public class CommentImgGvAdapter extends CommenPictrueAdapter {

	public CommentImgGvAdapter(List<Pictrue> pictrues, Context ctx) {
		super(getUrls(pictrues), ctx);
	}

	/**
	 * Static because it runs inside the super call, before this exists. The URLs are copied once.
	 */
	private static List<String> getUrls(List<Pictrue> pictrues) {
		List<String> urls = new ArrayList<String>();
		for (Pictrue pictrue : pictrues) {
			urls.add(pictrue.getPicture());
		}
		return urls;
	}
}
