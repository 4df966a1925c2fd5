/*
 * Feeds a list of Category objects to an ExpandableListView, with each category as a group row and
 * its sub-categories as that group's child rows. Group and child rows are recycled through small
 * holder objects kept in each view's tag. Each group row shows the category name and an indicator
 * image. The indicator is hidden when the category has no sub-categories, and otherwise its
 * drawable follows the expanded state. mTextColorChanged records the most recently clicked group
 * view and its position in adapter fields.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Category;
import com.pelsalix.didiketang.model.SubCategories;

import java.util.List;

public class DatailsGoodExpandableListAdapter extends BaseExpandableListAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private List<Category> categorys;
	/**
	 * -1 means no group is marked; mTextColorChanged sets it to the clicked position.
	 */
	private int  visiblePosition=-1;
	private int mitemPosition;
	private View itemView;
	public DatailsGoodExpandableListAdapter(Context ctx,
			List<Category> categorys) {
		super();
		this.ctx = ctx;
		this.categorys = categorys;
		mInflate=LayoutInflater.from(ctx);
	}
	@Override
	public Object getChild(int groupPosition, int chhildPosition) {
		// Only reached for groups whose sub-category list is non-null, because getChildrenCount
		// reports zero children for a null list.
		return categorys.get(groupPosition).getSubCategories().get(chhildPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		childHolder holder=null;
		// A new child view is inflated only when none is offered for reuse, and its holder is
		// stored as the tag; the else branch relies on recycled views having come from this
		// branch.
		if(convertView==null){
			convertView=mInflate.inflate(R.layout.item_detailgood_data, null);
			holder=new  childHolder();
			holder.tv=(TextView) convertView.findViewById(R.id.item_detailgood_data_tv_name);
			convertView.setTag(holder);
		}else{
			holder=(childHolder) convertView.getTag();
		}
		// The name is rebound on every call so a recycled row never keeps the previous child's
		// text.
		holder.tv.setText(categorys.get(groupPosition).getSubCategories().get(childPosition).getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Like getGroupView, a null sub-category list is treated as having no children.
		List<SubCategories> subCategories=categorys.get(groupPosition).getSubCategories();
		return subCategories==null?0:subCategories.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categorys.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categorys.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder=null;
		if(convertView==null){
			convertView=mInflate.inflate(R.layout.item_detailgood, null);
			holder=new GroupHolder();
			holder.tvName=(TextView) convertView.findViewById(R.id.item_book_tv_name);
			holder.tvNext=(ImageView) convertView.findViewById(R.id.item_good_next);
			convertView.setTag(holder);
		}else{
			holder=(GroupHolder) convertView.getTag();
		}
		Category category=categorys.get(groupPosition);
		holder.tvName.setText(category.getName());
		// The indicator is shown only for a category with at least one sub-category; e.g. an empty
		// list or null gives GONE, so a recycled row from an expandable group drops its icon.
		if(category.getSubCategories()!=null&&category.getSubCategories().size()>0){
			holder.tvNext.setVisibility(View.VISIBLE);
			// A collapsed group gets icon_ruturn and an expanded one gets iconquestionkey, and
			// this is re-evaluated on each bind as the list toggles.
			if(!isExpanded){
				holder.tvNext.setImageResource(R.drawable.icon_ruturn);
			}else{
				holder.tvNext.setImageResource(R.drawable.iconquestionkey);
			}
		}else{
			holder.tvNext.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False tells the list that ids are positions, which can refer to different items after
		// the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class GroupHolder{
		TextView tvName;
		ImageView tvNext;
	}
	class childHolder{
		TextView tv;
	}
	/**
	 * Called with a clicked group row and its position; if a different row was clicked before, the
	 * stored selection is cleared before the new view and position are saved.
	 */
	public void mTextColorChanged(View v,int position){
        //清除上一个点击的item的选中位置
        if(itemView!=null&&mitemPosition!=position){
              GroupHolder tag=(GroupHolder) itemView.getTag();
              visiblePosition=-1;
        }
        //保存当前点击的item
        GroupHolder tag=(GroupHolder) v.getTag();
        itemView=v;
        mitemPosition=position;
        visiblePosition=position;
    }

}
