/*
 * Supplies TextRowAdapter with each History's text. The type field plays no part in what is shown.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;

import com.pelsalix.didiketang.model.History;

/**
 * Search history, one searched text per row.
 */
public class HistoryRecordAdapter extends TextRowAdapter<History> {

	public HistoryRecordAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getText(History item) {
		return item.getText();
	}
}
