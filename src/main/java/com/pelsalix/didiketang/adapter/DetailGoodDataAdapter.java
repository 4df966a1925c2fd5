/*
 * Fills the shared one-text row layout with each SubCategories name. The list arrives through
 * setData.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;

import com.pelsalix.didiketang.model.SubCategories;

/**
 * Names of a category's subcategories, one row each.
 */
public class DetailGoodDataAdapter extends TextRowAdapter<SubCategories> {

	public DetailGoodDataAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getText(SubCategories item) {
		return item.getName();
	}
}
