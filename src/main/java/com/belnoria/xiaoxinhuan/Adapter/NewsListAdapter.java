/*
 * Builds a banner pager of full-width images, one per InfomationDetailsModel, loaded with Picasso.
 * instantiateItem creates an ImageView and adds it to the container, and the view itself serves as
 * the page key. isViewFromObject therefore compares the two by identity, and destroyItem removes
 * that same view. A page with a photo opens NewsDetailsActivity with its post id and type when
 * tapped; a page without one shows white and does nothing on tap.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.belnoria.xiaoxinhuan.Model.InfomationDetailsModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.NewsDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsListAdapter extends PagerAdapter {
    private Context mContext;
    List<InfomationDetailsModel> mTopNesdataList;
    private ImageView imageView;
    /**
     * Measured once in the constructor and used as the target width for every image.
     */
    private final int screenWidth;


    public NewsListAdapter(Context mContext, List<InfomationDetailsModel> list) {
        this.mTopNesdataList = list;
        this.mContext = mContext;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getCount() {
        return mTopNesdataList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page's view as its key, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The field is overwritten on each call and only ever refers to the most recent page.
        imageView = new ImageView(mContext);
        imageView.setFitsSystemWindows(true);
        // An empty Photo loads the bare scheme and shows the white error drawable; no click
        // listener is set in that branch.
        if (mTopNesdataList.get(position).Photo.isEmpty()) {
            Picasso.with(mContext)
                    .load("http://")
                    .error(new ColorDrawable(Color.WHITE))
                    .into(imageView);
        } else {
            // Resizes to the screen width and the container's current height, then center-crops,
            // so the image fills the page without distortion.
            Picasso.with(mContext)
                    .load(mTopNesdataList.get(position).Photo)
                    .resize(screenWidth, container.getHeight())
                    .centerCrop()
                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.Color_Gray_little)))
                    .into(imageView);
            // The ids are copied into final locals so the listener sends the values this page had
            // when it was built.
            final int postType = mTopNesdataList.get(position).PostType;
            final int postID = mTopNesdataList.get(position).PostID;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                    intent.putExtra("postId", postID);
                    intent.putExtra("postType", postType);
                    mContext.startActivity(intent);
                }
            });
        }
        // The view is added to the container here; destroyItem removes it again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Expects the view returned by instantiateItem, which is the page's key object.
        container.removeView((View) object);
    }
}
