/*
 * Stand-in for the banner library 1.x (com.youth.banner, not served by any registry here): the
 * loader base the app extends; pages are plain ImageViews and the app says how to show a path.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
