/*
 * Builds and fills one banner page for a view pager of HomePageBannerBean items, showing either a
 * still image or a video thumbnail with a play icon over it. createView must run before onBind on
 * the same instance, because onBind writes into the views that createView stored in the fields.
 */
package com.obnotro.pure.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obnotro.pure.R;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.HomePageBannerBean;

public class BannerViewHolder implements ViewPagerHolder<HomePageBannerBean> {
    private ImageView mImageView;
    private ImageView mIvPlay;

    @Override
    public View createView(Context context, int type) {
        // Inflating with a null root means the layout_ attributes on the layout's root are not
        // applied at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_banner, null);
        mImageView = view.findViewById(R.id.iv_img);
        mIvPlay = view.findViewById(R.id.iv_video_play);
        return view;
    }

    @Override
    public void onBind(Context context, int position, HomePageBannerBean data) {

        // Type 0 is a plain image loaded from url with the play icon hidden; any other type loads
        // its thumbnail from image and shows the icon.
        if (data.type == 0){
            mIvPlay.setVisibility(View.GONE);
            ImageLoader.getInstance().display(context, new ImageConfig.Builder()
                    .url(data.url)
                    .into(mImageView)
                    .build());
        }else {
            mIvPlay.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(context, new ImageConfig.Builder()
                    .url(data.image)
                    .into(mImageView)
                    .build());
        }

        mImageView.setVisibility(View.VISIBLE);
    }

}
