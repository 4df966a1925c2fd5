/*
 * Shows one chapter's details from the launching intent and lets the user browse its pictures full
 * screen. onCreate reads the extras, initView binds the views and the picture-click listener, and
 * initData then fills the text, the cover image and the horizontal picture strip. Clicking a strip
 * item calls showPictrueDialog. That method builds a new non-cancelable dialog holding a ViewPager
 * of every picture and one indicator dot per picture. The dialog, page views and dots are kept in
 * fields that setImageBackground and ViewPagerAdapter read, so they refer to the most recently
 * opened dialog.
 */
package com.pelsalix.didiketang.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.CommenPictrueAdapter;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.utils.ImageLoderUtil;
import com.pelsalix.didiketang.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class BookCityItemActivity extends Activity implements View.OnClickListener {

	private TextView mTitle;
	
	private ImageView mBack;
	
	private ImageView mImage;
	
	private TextView mChapter;
	
	private TextView mChapterName;
	
	private TextView mChapterSize;
	
	private TextView mChapterIntroTitle;
	
	private TextView mChapterIntro;
	
	private HorizontalListView mListView;
	
	private Chapter chapter;
	
	private String name;
	
	private String url;
	
	/**
	 * Chapter number shown in the header; it is 0 when the "position" extra is absent.
	 */
	private int position;
	
	private ImageLoader mLoad;
	
	private DisplayImageOptions mOption;
	
	
	/*****showviewpagerdialog*****/
	private Dialog dialogPic;
	/**
	 * Dot container and pager of the current picture dialog; both are looked up again each time
	 * the dialog is built.
	 */
	private  ViewGroup docll;
	private  ViewPager viewPager;
	private ArrayList<View> views;
	/**
	 * One dot per picture, index-aligned with the picture list, so page i highlights tips[i].
	 */
	private  ImageView[] tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_item);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
		chapter = (Chapter) getIntent().getSerializableExtra("chapter");
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		position = getIntent().getIntExtra("position", 0);
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		mTitle.setText(name);
		// chapter comes from the "chapter" extra and is dereferenced without a check, so the
		// launching intent must supply it.
		mChapterName.setText(chapter.getChapterName());
		mChapterSize.setText(chapter.getFileSize());
		mChapterIntroTitle.setText("     《"+chapter.getChapterName()+"》内容介绍：");
		mChapterIntro.setText("                "+chapter.getChapterShortContent());
		// With no cover URL nothing is loaded, and the image view keeps what the layout gives it.
		if (!TextUtils.isEmpty(url)) {
			mLoad.displayImage(url, mImage, mOption);
		}
		// Pads single digits to two places: position 3 shows "03." and 12 shows "12.".
		if (position<10) {
			mChapter.setText("0"+position+".");
		}else {
			mChapter.setText(position+".");
		}
		// Without a picture list no adapter is set, so the strip stays empty and the item listener
		// never fires.
		if (chapter.getChapterPictures()!=null) {
			CommenPictrueAdapter adapter = new CommenPictrueAdapter(chapter.getChapterPictures(),this);
			mListView.setScrollWidth(30);
			mListView.setAdapter(adapter);
		}
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.activity_bookcity_item_top_title);
		mBack  = (ImageView)findViewById(R.id.activity_bookcity_item_back);
		mImage = (ImageView) findViewById(R.id.activity_bookcity_item_img);
		mChapter = (TextView) findViewById(R.id.activity_bookcity_item_chapter);
		mChapterName = (TextView)findViewById(R.id.activity_bookcity_item_chaptername);
		mChapterSize = (TextView) findViewById(R.id.activity_bookcity_item_size);
		mChapterIntro = (TextView) findViewById(R.id.activity_bookcity_item_content);
		mChapterIntroTitle = (TextView) findViewById(R.id.activity_bookcity_item_title);
		mListView = (HorizontalListView) findViewById(R.id.activity_bookcity_item_listview);
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click's own position, not the field, picks the page the dialog opens on.
				showPictrueDialog(position,chapter.getChapterPictures());	
			}
		});
	}
	
	
	/**
	 *弹出显示图像对话框
	 **/
	protected void showPictrueDialog(int position,final List<String> pictrues) {
		/**
		 * 初始化弹出框
		 */
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.pictrue_dialog, null);
		dialogPic = new Dialog(this,R.style.dialogfull);
		Window dialogWindow = dialogPic.getWindow();
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialogWindow.setGravity(Gravity.FILL);
		// Back cannot close the dialog; it is dismissed only by tapping a page, through the
		// listener set in instantiateItem.
		dialogPic.setCancelable(false);
		dialogPic.setContentView(view);
		dialogPic.show();
		docll = (ViewGroup) view.findViewById(R.id.pictrue_dialog_docs);
		viewPager = (ViewPager) view.findViewById(R.id.pictrue_dialog_viewpager);
		views = new ArrayList<View>();
		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < pictrues.size();i++){
			// The ImageView may still be attached to the root inflated from R.layout.pictrue;
			// instantiateItem detaches it before adding it to the pager.
			ImageView iv = (ImageView)LayoutInflater.from(this).inflate(R.layout.pictrue, null).findViewById(R.id.pictrue_img);
			mLoad.displayImage(pictrues.get(i), iv,mOption);
			iv.setLayoutParams(mParams);
			views.add(iv);
		}
		/**
		 * 设置底部指示圆点
		 */
		tips = new ImageView[pictrues.size()];
		for(int i=0; i<tips.length; i++){
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10,10));
			tips[i] = imageView;
			// Highlights the dot of the starting page, matching the setCurrentItem call below.
			if(i==position){
				tips[i].setBackgroundResource(R.drawable.bg_carousel_01);
			}
			else{
				tips[i].setBackgroundResource(R.drawable.bg_carousel);
			}
			LayoutParams layoutParams =  new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5 ; 
			// The dialog view is inflated again on each call, so dots from earlier dialogs do not
			// pile up in this container.
			docll.addView(imageView,layoutParams);
		}
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
		// The listener is attached after this call, so the initial dot comes from the loop above
		// rather than from onPageSelected.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// getCount equals pictrues.size(), so positions are already below the size and the
				// modulo leaves them unchanged, e.g. 3 % 5 = 3.
				setImageBackground(position%pictrues.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}

	/**
	 * Lights the dot at selectItems and resets the rest; an index outside 0..tips.length-1 leaves
	 * every dot unselected.
	 */
	protected void setImageBackground(int selectItems){  
	    for(int i=0; i<tips.length; i++){  
	         if(i == selectItems){  
	             tips[i].setBackgroundResource(R.drawable.bg_carousel_01);  
	         }  
	         else{  
	             tips[i].setBackgroundResource(R.drawable.bg_carousel);  
	         }  
	     }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_bookcity_item_back:
			BookCityItemActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Serves the prebuilt picture views by position; each page object is the View itself, which is
	 * what isViewFromObject compares by identity.
	 */
	class ViewPagerAdapter extends PagerAdapter{
		
		//界面列表  
	    private List<View> views;  
	      
	    public ViewPagerAdapter (List<View> views){  
	        this.views = views;  
	    }  
	      
	    //销毁position位置的界面  
	    @Override  
	    public void destroyItem(View container, int position, Object object) {  
	        ((ViewPager) container).removeView(views.get(position));  
	          
	    }  
	      
	    //获得当前界面数  
	    @Override  
	    public int getCount() {  
	        return views.size();  
	    }  
	  
	    //初始化position位置的界面  
	    @Override  
	    public Object instantiateItem(View container, int position) {  
	    	View view = views.get(position);
	    	// Tapping any page closes the whole dialog held in dialogPic.
	    	view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogPic.dismiss();
				}
			});
	    	// A view that still has a parent cannot be added to the pager, so it is detached
	    	// first; removeAllViewsInLayout also drops any siblings in that parent.
	    	ViewGroup p = (ViewGroup) view.getParent(); 
	        if (p != null) {
	        	p.removeAllViewsInLayout();
	     	} 
	        ((ViewPager) container).addView(view); 
	        return views.get(position);  
	    }  
	  
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        return view == object;  
	    }  
	
	}
}
