/*
 * Inflates the intro layout and fills its text from the arguments, falling back to a fixed
 * placeholder.
 */
package com.pelsalix.didiketang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalix.didiketang.R;

/**
 * Course detail tab showing the author's introduction passed as the "content" argument.
 */
public class AuthorIntroFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_author_intro, container, false);
		TextView content = (TextView) view.findViewById(R.id.fragment_author_intro_content);
		String text = getArguments() == null ? null : getArguments().getString("content");
		// Missing arguments, a missing key and an empty string all end in the placeholder.
		if (TextUtils.isEmpty(text)) {
			content.setText("暂无作者简介");
		} else {
			content.setText(text);
		}
		return view;
	}
}
