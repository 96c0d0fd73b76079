/*
 * Stand-in for the banner library 1.x (com.youth.banner, not served by any registry here): how a
 * Banner makes a page view and shows one image path in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
