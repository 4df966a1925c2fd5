/*
 * Full-screen picture pager opened with a JSON list of pictures and a starting position in its
 * Intent. onCreate parses the list and then builds the pager, one indicator dot per picture, and a
 * scroll listener that highlights the current dot. Parse failure or a null list shows a toast and
 * closes the screen through onBackPressed, which finishes with the zoom animation.
 */
package com.jg.zz.util.view.imagePager.PhotoPager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;

import java.util.List;

public class PhotoPickAcitivity extends Activity {
    public static final String PHOTO_ARRAY = "photos";
    public static final String INDEX = "Index";
    private ViewPager mPagers;
    private PhotoAdapter mAdapter;
    private List<Pictrue> mPhotos;
    private int index;
    private LinearLayout mDocs;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pagers_activity);

        try {
            // The extra under PHOTO_ARRAY must be a JSON array of Pictrue; any exception while
            // parsing it lands in the catch below.
            mPhotos = (List<Pictrue>) GsonUtils.getListFromGson(getIntent().getStringExtra(PHOTO_ARRAY), new TypeToken<List<Pictrue>>() {
            }.getType());
            // A missing INDEX extra opens the first picture.
            index = getIntent().getIntExtra(INDEX, 0);
            if (mPhotos == null) {
                handleException();
            } else {
                init();
            }
        } catch (Exception e) {
            handleException();
        }
    }

    private void handleException() {
        Toast.makeText(this, "对不起，打开图片出错", Toast.LENGTH_SHORT).show();
        // Closing reuses onBackPressed, so error exits get the same zoom transition as a normal
        // back press.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        mPagers = (ViewPager) findViewById(R.id.photo_pagers);
        mAdapter = new PhotoAdapter(this, mPhotos);
        mPagers.setAdapter(mAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby images are not
        // reloaded when swiping back.
        mPagers.setOffscreenPageLimit(4);

        mDocs = (LinearLayout) findViewById(R.id.docs);
        // One dot layout is added per picture, so dot j matches page j.
        for (int i = 0; i < mPhotos.size(); i++) {
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.pager_doc, null);
            mDocs.addView(itemLayout);
        }
        mPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                for (int j = 0; j < mDocs.getChildCount(); j++) {
                    ImageView docImage = (ImageView) mDocs.getChildAt(j).findViewById(R.id.doc_iamge);
                    if (j == i) {
                        docImage.setSelected(true);
                    } else
                        docImage.setSelected(false);
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mPagers.setCurrentItem(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
