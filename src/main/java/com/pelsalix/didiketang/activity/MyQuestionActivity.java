/*
 * Shows two question-list fragments in a swipeable ViewPager, with two tab buttons above it. A
 * button click only moves the pager. The pager's page-selected callback is the only place the
 * buttons are restyled, so tapping and swiping end in the same state. Page 0 pairs with btnT and
 * page 1 with btnD, so the order of fragments in fs must match that pairing.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.fragment.MyQuestionDFragment;
import com.pelsalix.didiketang.fragment.MyQuestionTFragment;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MyQuestionActivity extends FragmentActivity implements View.OnClickListener{

	private Button btnT,btnD;//离线,在线
	
	private ViewPager mPager;
	
	/**
	 * Index of the last page reported by onPageSelected. It is -1 until the first page change, so
	 * neither button's check in onClick blocks its first move.
	 */
	private int currentIndex=-1;
	
	private ArrayList<Fragment> fs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_questionpage);
		
		// initListener must run after initView, which looks up mPager. initData runs last so the
		// listener is in place before the adapter and first page are set.
		initView();
		initListener();
		
		initData();
	}

	private void initView() {
		btnT=(Button) findViewById(R.id.fragment_questionpage_btnt);
		btnD=(Button) findViewById(R.id.fragment_questionpage_btnd);
	
		mPager=(ViewPager) findViewById(R.id.pager);
		
		btnT.setOnClickListener(this);
		btnD.setOnClickListener(this);
		
		btnT.setSelected(true);
		btnD.setSelected(false);
		
		btnT.setTextColor(getResources().getColor(R.color.black));
		btnD.setTextColor(getResources().getColor(R.color.gray_txt));
	}

	private void initData() {
		fs=new ArrayList<Fragment>();
		fs.add(new MyQuestionTFragment());
		fs.add(new MyQuestionDFragment());
		
		// fs is filled first because PageAdapter reads its size and items straight from it.
		mPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(0,false);
	}

	private void initListener() {

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentIndex=position;
				// Any position other than 0 is styled as the second tab.
				if(position==0){
					isLocal();
				}else{
					isOnLine();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	
	private class PageAdapter extends FragmentPagerAdapter{

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fs.get(arg0);
		}

		@Override
		public int getCount() {
			return fs.size();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_questionpage_btnt:
			if(currentIndex!=0)
				mPager.setCurrentItem(0,false);
			break;
		case R.id.fragment_questionpage_btnd:
			if(currentIndex!=1)
				mPager.setCurrentItem(1,false);
			break;
		}
	}
	private void isLocal(){
		btnT.setSelected(true);
		btnD.setSelected(false);
		
		btnT.setTextColor(getResources().getColor(R.color.black));
		btnD.setTextColor(getResources().getColor(R.color.gray_txt));
	}
	private void isOnLine(){
		btnT.setSelected(false);
		btnD.setSelected(true);
		btnT.setTextColor(getResources().getColor(R.color.gray_txt));
		btnD.setTextColor(getResources().getColor(R.color.black));
	}
	
	public void doClick(View v){
		finish();
	}
	
}
