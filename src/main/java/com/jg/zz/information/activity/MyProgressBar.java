/*
 * Hides the progress bar and the text view found by id inside the given XListView, setting both to
 * GONE.
 */
package com.jg.zz.information.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jg.zz.information.view.XListView;
import com.pelsalix.didiketang.R;

public class MyProgressBar {
	public static void deleteBar(XListView mXlistView){
		TextView textView=(TextView) mXlistView.findViewById(R.id.tx);
		ProgressBar bar=(ProgressBar) mXlistView.findViewById(R.id.progressBar1);
		bar.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}
}
