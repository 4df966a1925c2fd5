/*
 * Shows MicroInterationModel entries as rows, each with a title and an icon that xUtils
 * BitmapUtils loads from the model's icon path. Rows are reused through a view holder kept in the
 * row's tag. updateList appends to the list the adapter was given, so callers must call
 * notifyDataSetChanged afterwards to redraw.
 */
package com.jg.zz.MicroInteraction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pelsalix.didiketang.R;

import java.util.ArrayList;
import java.util.List;

public class MicroInterAdapter extends BaseAdapter{
	private Context mcontext;
	private List<MicroInterationModel> modellist;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private MyViewHolder holder;
	
	MicroInterAdapter (Context context,List<MicroInterationModel> models){
		this.mcontext=context;
		this.modellist=models;
		
	}
	
	@Override
	public int getCount() {

		return modellist.size();
	}

	@Override
	public Object getItem(int position) {

		return modellist.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		 MicroInterationModel model = modellist.get(position);
		 // A row is inflated only when no recycled view is offered, and the holder goes into its
		 // tag for later reuse.
		 if(view == null){
			 holder = new MyViewHolder();
			 view=LayoutInflater.from(mcontext).inflate(R.layout.microinteradapter, null);
			 holder.ivGamepicture=(ImageView)view.findViewById(R.id.gamepicture);
			 holder.gamatitle = (TextView)view.findViewById(R.id.gametitle);
			 view.setTag(holder);			 
		 }else {
			 holder = (MyViewHolder)view.getTag();
		 }
		 
		 holder.gamatitle.setText(model.getTitle());
		 
		 BitmapUtils bitmapUtils=new BitmapUtils(mcontext);
		
		 // On success the loaded bitmap is put into the row's image; on failure the image is left
		 // as it was.
		 bitmapUtils.display(holder.ivGamepicture, model.getIconPath(),new BitmapLoadCallBack<ImageView>(){

			 public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					
					
				}

			
		 });
		 
		bitmapUtils.display(holder.ivGamepicture, model.getIconPath());
		return view;
	}

	 public void updateList(List list){
	        // With no list yet, a copy of the incoming items becomes the list; otherwise the items
	        // are appended. The raw type means the elements are assumed to be
	        // MicroInterationModel.
	        if(modellist == null){
	        	modellist = new ArrayList<MicroInterationModel>(list);
	        }else
	        	modellist.addAll(list);
	    }
	 
	 static final class MyViewHolder {
			private TextView gamatitle;
			private ImageView ivGamepicture;
		}
}
