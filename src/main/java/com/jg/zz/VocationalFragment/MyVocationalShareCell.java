/*
 * Inflates one list cell for a Share, showing the author's avatar, the text, a reformatted time
 * and its pictures. The constructor inflates the layout into the cell, injects the annotated
 * views, then calls init, which fills the text fields and then builds picture views. Tapping a
 * picture opens a photo viewer with every picture of the share and the tapped index. The button1
 * click opens the share's detail screen.
 */
package com.jg.zz.VocationalFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.view.imagePager.PhotoPager.PhotoPickAcitivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.service.ShelfCityService;

import java.util.List;

/**
 * All content is set once in the constructor; a new cell is needed for a different Share.
 */
public class MyVocationalShareCell extends FrameLayout {

    private Context mContext;
    private Share mShare;
    /**
     * The inflated root; inflate with this as parent attaches the layout to the cell and returns
     * it.
     */
    private FrameLayout mLayout;

    @ViewInject(R.id.share_content)
    private TextView shareContent;

    @ViewInject(R.id.share_date)
    private TextView shareCreateDate;

    @ViewInject(R.id.share_user_thumb_img)
    private ImageView userHeadView;

    @ViewInject(R.id.pics)
    private LinearLayout picsLayout;

    @ViewInject(R.id.answers)
    private LinearLayout replysLayout;

    @ViewInject(R.id.showmore_content)
    private TextView shareMoreContent;

    private ImageLoader mImageLoader;
    @ViewInject(R.id.enterDetailRely)
    private TextView showMoreReplys;
    @ViewInject(R.id.answer_num)
    private TextView answerNum;

    private ShelfCityService service;
    @ViewInject(R.id.answer_share_btn)
    private ImageButton answerBtn;
    @ViewInject(R.id.bigpic_layout)
    private LinearLayout bigPicLayout;

    private ImageView bigPic;

    public MyVocationalShareCell(Context context, AttributeSet attr, Share share) {
        super(context, attr);
        mContext = context;
        mShare = share;
        mLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.myshare_tablecell, this);
        ViewUtils.inject(mLayout);
        mImageLoader = ImageLoader.getInstance();
        service = new ShelfCityService();
        // Found by id after inflation rather than by injection.
        bigPic = (ImageView) findViewById(R.id.bigpic);
        init();
    }

    private void init() {
        // Shows the avatar from the share's user image URL in the injected avatar view.
        mImageLoader.displayImage(mShare.getShareByUserNameUrl(), userHeadView);
        if (!TextUtils.isEmpty(mShare.getShareContent())) {
            shareContent.setText(mShare.getShareContent());
        }
        // Left blank when the create time is empty or contains neither "AM" nor "PM".
        if (!TextUtils.isEmpty(mShare.getCreateTime())) {
            String dateTime = mShare.getCreateTime();
            // For AM times the first 16 characters are shown as they are, so the string must be at
            // least 16 long.
            if (dateTime.toUpperCase().contains("AM")) {
                shareCreateDate.setText(dateTime.substring(0, 16));
            } else if (dateTime.toUpperCase().contains("PM")) {
                // Uses characters 0 to 9 as the date, 11 to 12 as the hour and 14 to 15 as the
                // minutes, so the string must have at least 19 characters.
                String subHead = dateTime.substring(0, 10);
                String subFoot = dateTime.substring(12, 19);
                // trim removes a leading space, so a one-digit hour padded with a space still
                // parses.
                String subHour = dateTime.substring(11, 13).trim();
                int hour = Integer.parseInt(subHour);
                // Converts to 24-hour form: hour 3 gives 15, hour 12 gives 12.
                hour = hour % 12 + 12;
                // Characters 2 to 3 of subFoot, the minutes.
                String footSubFoot = subFoot.substring(2, 4);
                String actualDataTime = subHead + " " + hour + ":" + footSubFoot;
                shareCreateDate.setText(actualDataTime);
            }
        }
        initPictures();
    }

    private void initPictures() {
        final List<Pictrue> pics = mShare.getSharePictures();
        // A null or empty list adds no picture views.
        if (pics != null && pics.size() != 0) {
            // A single picture is shown at its natural size with 20 px margins, loaded from
            // getDefaultPicture rather than getPicture.
            if (pics.size() == 1) {
                final ImageView imageView = new ImageView(mContext, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(20, 20, 20, 20);
                imageView.setLayoutParams(layoutParams);
                picsLayout.addView(imageView);
                mImageLoader.displayImage(pics.get(0).getDefaultPicture(), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoPickAcitivity.class);
                        // The viewer gets the whole list as JSON plus the index to open at, here
                        // always 0.
                        intent.putExtra("photos", GsonUtils.toJson(pics));
                        intent.putExtra("Index", 0);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Several pictures are shown as 200x200 tiles stretched with FIT_XY; the container
                // gets a 20 px left margin.
                LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                parentLayoutParams.setMargins(20, 0, 0, 0);
                picsLayout.setLayoutParams(parentLayoutParams);
                // One LayoutParams object is shared by all tiles.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
                layoutParams.setMargins(0, 5, 5, 5);
                int index = 0;
                for (final Pictrue pictrue : pics) {
                    final ImageView imageView = new ImageView(mContext, null);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(layoutParams);
                    picsLayout.addView(imageView);
                    mImageLoader.displayImage(pictrue.getPicture(), imageView);
                    // A final copy is taken because the click listener must capture a value that
                    // later loop steps do not change.
                    final int finalIndex = index;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PhotoPickAcitivity.class);
                            intent.putExtra("photos", GsonUtils.toJson(pics));
                            intent.putExtra("Index", finalIndex);
                            mContext.startActivity(intent);
                        }
                    });
                    // Counts in list order, so each tile opens the viewer at its own position.
                    index++;
                }
            }
        }
    }

    /**
     * Invoked through the xUtils injection done in the constructor.
     */
    @OnClick(R.id.button1)
    public void onClick(View view) {
        Intent intent = new Intent(mContext, VocationalDetailActivity.class);
        Bundle bundle = new Bundle();
        // Passed as Serializable, so Share must implement Serializable.
        bundle.putSerializable("Share", mShare);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

}
