/*
 * display turns a config into one Glide request. It picks a Bitmap or a Drawable request, merges
 * the chosen transformations into a single MultiTransformation, folds the remaining fields into
 * RequestOptions, adds a cross-fade when one is asked for, and loads into the Target if one is
 * set, otherwise into the ImageView. Glide.with(context) ties the request to the lifecycle that
 * Glide finds for that context.
 */
package com.obnotro.pure.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Loads images with Glide as an {@link ImageConfig} describes.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * The index is ImageConfig.cacheStrategy, so the order must stay in line with the values
     * documented there; a value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final DiskCacheStrategy[] CACHE_STRATEGIES = {DiskCacheStrategy.ALL,
            DiskCacheStrategy.NONE, DiskCacheStrategy.RESOURCE, DiskCacheStrategy.DATA, DiskCacheStrategy.AUTOMATIC};

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A raw RequestBuilder is used because the Bitmap and Drawable branches have different types.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void display(Context context, ImageConfig config) {
        RequestManager manager = Glide.with(context);
        RequestBuilder builder = (config.asBitmap ? manager.asBitmap() : manager.asDrawable()).load(config.url);

        // Applied in this order: crop, blur, then the outline.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (config.centerCrop) transformations.add(new CenterCrop());
        if (config.fitCenter) transformations.add(new FitCenter());
        if (config.blur) transformations.add(new BlurTransformation(config.blurRadius, config.blurSampling));
        if (config.circle) {
            // A border is drawn only when borderWidth is positive; 0 gives a plain circular crop.
            transformations.add(config.borderWidth > 0
                    ? new CropCircleWithBorderTransformation(config.borderWidth, config.borderColor)
                    : new CropCircleTransformation());
        }
        // Rounded corners are added on cornerType alone, with a margin of 0, so a radius of 0 with
        // a corner type still adds the step.
        if (config.cornerType != null) {
            transformations.add(new RoundedCornersTransformation(config.roundRadius, 0, config.cornerType));
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(CACHE_STRATEGIES[config.cacheStrategy])
                .skipMemoryCache(config.skipMemoryCache);
        if (!transformations.isEmpty()) options = options.transform(new MultiTransformation<>(transformations));
        if (config.placeholder != 0) options = options.placeholder(config.placeholder);
        if (config.error != 0) options = options.error(config.error);
        // Both sides must be positive: 300 by 0 keeps Glide's own sizing.
        if (config.width > 0 && config.height > 0) options = options.override(config.width, config.height);
        if (config.disableTransition) options = options.dontAnimate();
        builder = builder.apply(options);
        // The transition options must match the resource type chosen above, so Bitmap requests get
        // BitmapTransitionOptions and Drawable requests get DrawableTransitionOptions.
        if (config.crossFadeDuration > 0) {
            builder = builder.transition(config.asBitmap ? BitmapTransitionOptions.withCrossFade(config.crossFadeDuration)
                    : DrawableTransitionOptions.withCrossFade(config.crossFadeDuration));
        }

        // When both a target and an ImageView are set, the target is used and the view is left
        // untouched.
        if (config.target != null) {
            builder.into(config.target);
        } else {
            builder.into(config.imageView);
        }
    }
}
