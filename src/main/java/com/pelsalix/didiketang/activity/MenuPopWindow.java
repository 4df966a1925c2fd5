/*
 * Shows a side popup for BookPlayActivity that lists a tree of TreeSource rows as a flat list you
 * can expand. The constructor sizes the window and hands the given list to MenuTreeAdapter.
 * Tapping a row that has children inserts or removes its descendants in the adapter's own
 * LinkedList. The tap also makes that row the checked one and passes its id to the activity's
 * setCurrentPageId. Each call to showPopupWindow flips the window between shown and dismissed.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.TreeSource;
import com.pelsalix.didiketang.utils.DensityUtil;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class MenuPopWindow extends PopupWindow {

	private View conentView;
	private List<TreeSource> menuData;
	/**
	 * Typed as BookPlayActivity rather than Context because row clicks call setCurrentPageId on
	 * it; the adapter also uses it for inflating and dp conversion.
	 */
	private BookPlayActivity ctx = null;
	private MenuTreeAdapter adapter;

	private ListView listView;

	public MenuPopWindow(BookPlayActivity context, List<TreeSource> data) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.menuData = data;
		ctx = context;
		conentView = inflater.inflate(R.layout.aty_play_menu, null);
		// An alpha of 0.95 makes the whole menu content slightly see-through.
		conentView.setAlpha((float) 0.95);

		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		// Only the width is used for sizing: on a 1080 px wide display the popup is 1080 / 3 + 50
		// = 410 px wide, and its height matches the parent.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 3 + 50);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();

		listView = (ListView) conentView.findViewById(R.id.play_menu_list);
		adapter = new MenuTreeAdapter(menuData);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// A colour value of 0 gives a fully transparent background drawable, so the layout's own
		// background shows through.
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * 显示或关闭popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {

		// Drops the window below the anchor, shifted right by half its layout-params width and
		// down 18 px. If that width is MATCH_PARENT or WRAP_CONTENT, which are negative constants,
		// the shift comes out as 0 or -1.
		if (!this.isShowing()) {
			this.showAsDropDown(parent,
					parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Keeps its own LinkedList of visible rows, so expanding and collapsing changes this copy and
	 * not the caller's list.
	 */
	class MenuTreeAdapter extends BaseAdapter {

		private LinkedList<TreeSource> data;

		private LayoutInflater mInflate = null;

		/**
		 * Children are inserted right after their parent row.
		 */
		private void addOpened(TreeSource ts) {
			System.out.println(ts.getTitle() + "子节点个数："
					+ ts.getChildrens().size());
			// The children are inserted one after another right after the parent, in their stored
			// order. For example, a parent at index 3 with two children puts them at 4 and 5. If
			// the parent is not found, indexOf gives -1 and the children go to the head of the
			// list.
			int parentPos = data.indexOf(ts);
			for (int i = 0; i < ts.getChildrens().size(); i++) {
				data.add(parentPos + 1 + i, ts.getChildrens().get(i));
			}
		}

		/**
		 * Removes every row whose parent id equals pid. It recurses on rows that have children, so
		 * grandchildren go too. Each removed row's opened flag is cleared, so it starts closed
		 * when shown again.
		 */
		private void removeOpened(String pid) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getParentId().equals(pid)) {
					data.get(i).setOpened(false);
					if (data.get(i).hasChild()) {
						removeOpened(data.get(i).getId());
					}
					data.remove(i);
					// Stepping back one keeps the loop from skipping the row that shifts into slot
					// i after the removal.
					i--;
				}
			}
		}

		public MenuTreeAdapter(List<TreeSource> data) {
			mInflate = LayoutInflater.from(ctx);
			initData(data);
		}

		private void initData(List<TreeSource> data) {
			System.out.println(data);
			this.data = new LinkedList<TreeSource>(data);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the list cannot tell rows apart by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A view with no tag gets inflated again. The holder caches the child lookups and the
			// row's original background.
			if (null == convertView || convertView.getTag() == null) {
				System.out.println("convertView == null");

				convertView = (ViewGroup) mInflate.inflate(R.layout.menu_item,
						null);
				holder = new ViewHolder();
				holder.pic = (ImageView) convertView
						.findViewById(R.id.menu_item_pic);
				holder.text = (TextView) convertView
						.findViewById(R.id.menu_item_text);
				holder.padding = (RelativeLayout) convertView
						.findViewById(R.id.menu_padding);
				// The layout's original background is saved so a row that is no longer checked can
				// get it back after the selected colour was applied.
				holder.background = holder.padding.getBackground();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				System.out.println("convertView != null" + position);
			}

			final TreeSource ts = data.get(position);
			// The listener is replaced on every bind, so a recycled view always acts on the row it
			// is showing now.
			holder.padding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A leaf row is not expanded; it is only selected and passed to the activity.
					if (ts.hasChild()) {
						if (ts.isOpened()) {
							removeOpened(ts.getId());
							ts.setOpened(false);
						} else {
							addOpened(ts);
							ts.setOpened(true);
						}
					}

					notifyDataSetChanged();
					ctx.setCurrentPageId(ts.getId());
					// Clears checked on every row currently in the list, then sets it on the
					// tapped row only.
					updateCheck();
					ts.checked = true;
				}
			});

			updateItem(ts, holder);
			return convertView;

		}

		private void updateCheck() {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).checked = false;
			}
		}

		private void updateItem(TreeSource ts, ViewHolder holder) {
			System.out.println("bean: " + ts.getTitle());
			System.out.println("text: " + holder.text);
			holder.text.setText(ts.getTitle());

			int drawid = 0;
			int padding = 0;
			// Rows whose parent id equals this fixed constant are drawn as top level with 2 dp
			// indent. Lower rows that have children get 15 dp, and lower leaves get 30 dp with no
			// icon. An open node shows the "off" drawable and a closed one shows the "on"
			// drawable.
			if (ts.getParentId().equals("00000000-0000-0000-0000-000000000000")) {// 一级标题
				if (ts.hasChild()) {
					padding = 2;

					if (ts.isOpened()) {
						drawid = R.drawable.menu_item_first_off;
					} else {
						drawid = R.drawable.menu_item_first_on;
					}
				} else {
					padding = 2;
					drawid = R.drawable.menu_item_none;
				}
			} else {
				if (ts.hasChild()) {
					padding = 15;
					if (ts.isOpened()) {
						drawid = R.drawable.menu_item_second_off;
					} else {
						drawid = R.drawable.menu_item_second_on;
					}
				} else {
					padding = 30;
				}
			}

			// A drawid of 0 means no icon; clearing the image keeps a recycled view from showing
			// the previous row's icon.
			if (drawid == 0) {
				holder.pic.setImageDrawable(null);
			} else {
				holder.pic.setImageResource(drawid);
			}
			System.out.println(ts.getTitle() + " " + ts.getParentId() + " "
					+ padding);
			// The left indent and the 10 dp top and bottom padding are converted from dp to pixels
			// through DensityUtil.
			holder.padding.setPadding(DensityUtil.dip2px(ctx, padding),
					DensityUtil.dip2px(ctx, 10), 0,
					DensityUtil.dip2px(ctx, 10));
			// The checked row gets the item_selected colour; any other row gets back the
			// background saved when its view was created.
			if (ts.checked) {
				holder.padding.setBackgroundResource(R.color.item_selected);

			} else {
				holder.padding.setBackgroundDrawable(holder.background);
			}
		}
	}

	/**
	 * Caches a row's views and its original background, stored as the view's tag.
	 */
	class ViewHolder {
		ImageView pic;
		TextView text;
		RelativeLayout padding;
		Drawable background;
	}

}
