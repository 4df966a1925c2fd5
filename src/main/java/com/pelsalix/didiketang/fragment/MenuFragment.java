/*
 * Builds the side-menu panel, showing the stored user's avatar and name and routing taps to the
 * profile, comments, settings and logout screens. onCreateView wires all five clickable views to
 * onClick. After opening one of the three screens, getClose toggles the hosting MyMainActivity
 * menu 800 ms later. Tapping the avatar opens a full-screen dialog in which a ViewPager, fed by
 * the inner ViewPagerAdapter, shows one large copy of the same image with one indicator dot below
 * it.
 */
package com.pelsalix.didiketang.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.LoginActivity;
import com.pelsalix.didiketang.activity.MyCommentActivity;
import com.pelsalix.didiketang.activity.MyMainActivity;
import com.pelsalix.didiketang.activity.PersonMsgActivity;
import com.pelsalix.didiketang.activity.SettingActivity;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.ImageLoderUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
    private Button mBtnExit;
    private ImageView img;
    private TextView name;
    private LinearLayout linPerson, linCommen, linSetting;
    private ImageLoader mBU;
    /**
     * mOptions gives the rounded style for the small header avatar; mOption gives the plain style
     * for the enlarged image in the dialog.
     */
    private DisplayImageOptions mOptions, mOption;
    private ViewGroup docll;// 底部点的容器
    private Dialog dialogPic;
    private ArrayList<View> views;// 装页卡的集合
    private ViewPager viewPager;
    private ImageView[] tips;// 点的集合
    /**
     * Has no message handling of its own and is used only for postDelayed in getClose. It is bound
     * to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
    };




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.layout_menu, null);
        img= (ImageView) view.findViewById(R.id.iv_icon_topimg);
        name= (TextView) view.findViewById(R.id.tv_title_topweixin);
        linPerson= (LinearLayout) view.findViewById(R.id.fragment_menu_lin01);
        linCommen= (LinearLayout) view.findViewById(R.id.fragment_menu_lin02);
        linSetting= (LinearLayout) view.findViewById(R.id.fragment_menu_lin03);
        mBtnExit = (Button) view.findViewById(R.id.activity_login_newlogin);
        linPerson.setOnClickListener(this);
        linCommen.setOnClickListener(this);
        linSetting.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        img.setOnClickListener(this);
        //初始化ImageLoader
        mBU = ImageLoader.getInstance();
        mOptions = ImageLoderUtil.getRoundedImageOptions2();
        mOption = ImageLoderUtil.getImageOptions();
        // The avatar is loaded here and again in onResume, so the header shows whatever image URL
        // is stored each time the fragment comes back.
        mBU.displayImage(GetUserInfo.getInstance(getActivity()).getUserImg(), img, mOptions);
        name.setText(GetUserInfo.getInstance(getActivity()).getUserName());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_login_newlogin :
                // The stored name and password are read into the LoginActivity extras before
                // clear() on the next line; in the other order the login screen would receive the
                // cleared values.
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("name",GetUserInfo.getInstance(getActivity()).getUserName())
                        .putExtra("pwd",GetUserInfo.getInstance(getActivity()).getPassword()));
                GetUserInfo.getInstance(getActivity()).clear();
                getActivity().finish();
                break;
            case R.id.iv_icon_topimg:
                // The enlarged-image dialog opens only when a stored image URL exists; an empty or
                // null URL makes the tap do nothing.
                if (!TextUtils.isEmpty(GetUserInfo.getInstance(getActivity()).getUserImg())) {
                    showPictrueDialog();
                }
                break;
            case R.id.fragment_menu_lin01:
                startActivity(new Intent(getActivity(),PersonMsgActivity.class));
                // The new screen is started first, and the menu is toggled after the delay set in
                // getClose.
                getClose();
                break;

            case R.id.fragment_menu_lin02:
                startActivity(new Intent(getActivity(),MyCommentActivity.class));
                getClose();
                break;
            case R.id.fragment_menu_lin03:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                getClose();
                break;
        }
    }
    /**
     * Schedules a toggle of the host's sliding menu 800 ms from now on mHandler's thread.
     */
    private void getClose() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast requires the fragment to be hosted by MyMainActivity; any other host
                // throws ClassCastException when the runnable runs.
                MyMainActivity mainActivity=(MyMainActivity)getActivity();
                mainActivity.toggle();
            }
        }, 800);
    }
    @Override
    public void onResume() {
        mBU.displayImage(GetUserInfo.getInstance(getActivity()).getUserImg(), img, mOptions);
        super.onResume();
    }
    /**
     * 大图查看
     */
    protected void showPictrueDialog() {
        // Each call builds a new dialog and stores it in dialogPic, which the adapter's click
        // listener later dismisses.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pictrue_dialog, null);
        dialogPic = new Dialog(getActivity(), R.style.MyDialogStyle);
        Window dialogWindow = dialogPic.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.CENTER);
        // Because the dialog is not cancelable, the back key does not close it; the click listener
        // set in ViewPagerAdapter.instantiateItem dismisses it when the image is tapped.
        dialogPic.setCancelable(false);
        dialogPic.setContentView(view);
        dialogPic.show();
        docll = (ViewGroup) view.findViewById(R.id.pictrue_dialog_docs);
        viewPager = (ViewPager) view.findViewById(R.id.pictrue_dialog_viewpager);
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 将ImageView放入一个view集合中
        for (int i = 0; i < 1; i++) {
            View views_tem = LayoutInflater.from(getActivity()).inflate(R.layout.pictrue, null);
            ImageView iv = (ImageView) views_tem.findViewById(R.id.pictrue_img);
            // Uses the non-rounded mOption, unlike the rounded header avatar.
            mBU.displayImage(GetUserInfo.getInstance(getActivity()).getUserImg(), iv, mOption);
            iv.setLayoutParams(mParams);
            views.add(iv);
        }
        // 定义点的容器的选项卡
        tips = new ImageView[1];
        // 初始化选项卡
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            docll.addView(imageView, layoutParams);
        }
        // 创建ViewPager对象并设定适配器
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(vpAdapter);
        // 设置viewpager的初始页面
        viewPager.setCurrentItem(0);
        // 页面改变时事件的处理
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // With a single page, any position modulo 1 is 0, so dot 0 is the one marked
                // selected.
                setImageBackground(arg0 % 1);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    /**
     * 设置选中的tip的背景
     *
     */
    protected void setImageBackground(int selectItems) {
        // Gives the dot at selectItems the bg_carousel_01 background and every other dot
        // bg_carousel. An index outside 0..tips.length-1 leaves all dots unselected.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.bg_carousel_01);
            } else {
                tips[i].setBackgroundResource(R.drawable.bg_carousel);
            }

        }
    }
    /**
     * 大图显示适配器
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the page view itself, because instantiateItem returns the
            // view.
            return arg0 == arg1;
        }

        /**
         * 初始化position位置的界面
         */
        @Override
        public Object instantiateItem(View container, int position) {
            //设置点击图片效果
            View view = views.get(position);
            // A tap anywhere on the page closes the most recently created dialog.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPic.dismiss();
                }
            });
            // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }

            ((ViewPager) container).addView(view);

            // This is the same view just added, so isViewFromObject matches it by identity.
            return views.get(position);
        }

        /**
         * 销毁position位置的界面
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }
}
