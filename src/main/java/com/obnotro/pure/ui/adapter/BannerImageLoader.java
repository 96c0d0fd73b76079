/*
 * Adapts the banner library's image-loading hook to the app's own ImageLoader singleton, so each
 * banner page loads center-cropped from whatever path object the banner supplies.
 */
package com.obnotro.pure.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.obnotro.pure.imageloader.ImageConfig;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.obnotro.pure.imageloader.ImageLoader.getInstance().display(context,new ImageConfig.Builder()
                .centerCrop()
                .url(path)
                .into(imageView)
                .build());
    }
}
