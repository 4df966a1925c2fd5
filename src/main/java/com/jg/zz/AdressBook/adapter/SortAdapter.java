/*
 * Backs the address-book list with UserInfo rows that must already be sorted by sort letter, so
 * each letter group is contiguous. For each row, getView asks getSectionForPosition for the row's
 * group key, which is the first char of its sort letters. It then asks getPositionForSection where
 * that key first appears, and only the first row of a group shows the letter header. The list is
 * held by reference and swapped through setList or updateListView, both of which redraw the list.
 * Tapping a row's avatar opens ItemDetialActivity with that UserInfo under the "userInfo" extra.
 */
package com.jg.zz.AdressBook.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jg.zz.AdressBook.activity.ItemDetialActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;

import java.util.List;

/**
 * 通讯录列表：按拼音首字母分组，每组第一行显示字母标题。点击头像进入联系人详情。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<UserInfo> list;

	public SortAdapter(Context context, List<UserInfo> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setList(List<UserInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 数据变化时刷新列表
	 */
	public void updateListView(List<UserInfo> list) {
		setList(list);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated only when no recycled view is offered, and the ViewHolder kept in
			// the tag saves repeating findViewById on reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_user, null);
			holder.letter = (TextView) convertView.findViewById(R.id.item_sort_user_catalog);
			holder.head = (ImageView) convertView.findViewById(R.id.item_sort_user_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_sort_user_name);
			holder.department = (TextView) convertView.findViewById(R.id.item_sort_user_department);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the avatar click listener below can capture the contact of this row.
		final UserInfo userInfo = list.get(position);
		// 该分组第一行显示字母标题
		int section = getSectionForPosition(position);
		// Example: with sort letters A, A, B, row 1 has key 'A', which first appears at 0, so its
		// header is hidden, while row 2 is the first 'B' and shows "B". Both branches set
		// visibility because a recycled row keeps whatever state its previous row left.
		if (position == getPositionForSection(section)) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(userInfo.getSortLetters());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(userInfo.getTrueName());
		holder.department.setText(userInfo.getDepartmentName());
		// An empty or null URL falls back to the default icon, which also replaces any picture
		// left on a recycled row.
		if (TextUtils.isEmpty(userInfo.getDefaultUserUrl())) {
			holder.head.setImageResource(R.drawable.default_icon);
		} else {
			ImageLoader.getInstance().displayImage(userInfo.getDefaultUserUrl(), holder.head);
		}
		// A new listener is set on every bind so a recycled row opens the contact it now shows,
		// not an earlier one.
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ItemDetialActivity.class);
				intent.putExtra("userInfo", userInfo);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView letter;
		ImageView head;
		TextView name;
		TextView department;
	}

	/**
	 * 根据位置获取分类的首字母的char值
	 */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据首字母的char值获取其第一次出现的位置，没有则返回-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top on every call, so binding a row walks the list up to the first row of
		// its group. The stored letters are upper-cased before comparing with the section key, and
		// the first match wins.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
