/*
 * Layout that shows one Pictrue's image. A click anywhere on it calls onBackPressed on its hosting
 * Activity.
 */
package com.jg.zz.util.view.imagePager.PhotoPager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;

public class PhotoView extends LinearLayout {
    private LinearLayout mLayout;
    private Context mContext;


    private Pictrue mPhoto;


    /**
     * mPhoto is stored before init runs, since init reads the picture URL.
     */
    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr, Pictrue mPhoto) {
        super(context, attrs, defStyleAttr);
        this.mPhoto = mPhoto;
        mContext = context;
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, Pictrue mPhoto) {
        this(context, attrs, 0, mPhoto);
    }

    public PhotoView(Context context, Pictrue mPhoto) {
        this(context, null, mPhoto);
    }


    private void init() {
        // Passing this as the root attaches the inflated layout directly to this view, so
        // findViewById below searches it.
        mLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.photo_view, this);
        ImageView photoImage = (ImageView) findViewById(R.id.photo);
        // With an empty URL the image view is left without a loaded picture.
        if (!TextUtils.isEmpty(mPhoto.getPicture())) {
            ImageLoader.getInstance().displayImage(mPhoto.getPicture(), photoImage);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).onBackPressed();
            }
        });
    }
}
