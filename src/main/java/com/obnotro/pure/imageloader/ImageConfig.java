/*
 * Holds the settings as package-private fields that ImageLoader reads directly. Builder fills a
 * single ImageConfig that it creates up front, and build hands back that same object, so a setter
 * called after build still changes it. A zero value means unset: no placeholder or error drawable,
 * no size override and no cross-fade.
 */
package com.obnotro.pure.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * What {@link ImageLoader} loads and how; built with {@link Builder}. Only url and one of
 * into/intoTarget are required.
 */
public class ImageConfig {
    /** cacheStrategy values: 0 all (default), 1 none, 2 resource, 3 data, 4 automatic. */
    Object url;
    int placeholder;
    int error;
    ImageView imageView;
    Target<Bitmap> target;
    int cacheStrategy;
    boolean circle;
    int borderWidth;
    int borderColor;
    boolean blur;
    /**
     * Read only when blur is set; the defaults are radius 25 and sampling 1.
     */
    int blurRadius = 25;
    int blurSampling = 1;
    /**
     * Ignored unless cornerType is also set, because ImageLoader decides on cornerType alone.
     */
    int roundRadius;
    RoundedCornersTransformation.CornerType cornerType;
    /**
     * centerCrop and fitCenter may both be set, and then both are applied with centerCrop first.
     */
    boolean centerCrop;
    boolean fitCenter;
    /**
     * A duration in milliseconds for Glide's cross-fade; 0 or less means none.
     */
    int crossFadeDuration;
    /**
     * Picks a Bitmap or a Drawable request, and with it the kind of cross-fade used.
     */
    boolean asBitmap;
    boolean skipMemoryCache;
    boolean disableTransition;
    /**
     * The size is only overridden when both width and height are positive; setting one alone has
     * no effect.
     */
    int width;
    int height;

    public static class Builder {
        /**
         * One config per builder, shared by every setter and returned as is by build.
         */
        private final ImageConfig config = new ImageConfig();

        /** A URL, file path, Uri, File or drawable resource id. */
        public Builder url(Object url) {
            config.url = url;
            return this;
        }

        public Builder placeholder(int resId) {
            config.placeholder = resId;
            return this;
        }

        public Builder error(int resId) {
            config.error = resId;
            return this;
        }

        public Builder into(ImageView imageView) {
            config.imageView = imageView;
            return this;
        }

        /** For asBitmap() loads that hand the bitmap to code instead of a view. */
        public Builder intoTarget(Target<Bitmap> target) {
            config.target = target;
            return this;
        }

        public Builder cacheStrategy(int cacheStrategy) {
            config.cacheStrategy = cacheStrategy;
            return this;
        }

        /**
         * borderWidth is left as it is, so calling this after setCircle(int, int) keeps that
         * border.
         */
        public Builder setCircle() {
            config.circle = true;
            return this;
        }

        /** A circle with a border borderWidth px wide. */
        public Builder setCircle(int borderWidth, int borderColor) {
            config.circle = true;
            config.borderWidth = borderWidth;
            config.borderColor = borderColor;
            return this;
        }

        public Builder setBlur() {
            return setBlur(true);
        }

        /**
         * Passing false turns off a blur set earlier.
         */
        public Builder setBlur(boolean blur) {
            config.blur = blur;
            return this;
        }

        public Builder setBlurRadius(int radius, int sampling) {
            config.blurRadius = radius;
            config.blurSampling = sampling;
            return this;
        }

        public Builder setRoundCorner(int radius, RoundedCornersTransformation.CornerType cornerType) {
            config.roundRadius = radius;
            config.cornerType = cornerType;
            return this;
        }

        public Builder centerCrop() {
            config.centerCrop = true;
            return this;
        }

        public Builder fitCenter() {
            config.fitCenter = true;
            return this;
        }

        public Builder crossFade(int duration) {
            config.crossFadeDuration = duration;
            return this;
        }

        public Builder asBitmap() {
            config.asBitmap = true;
            return this;
        }

        public Builder skipMemoryCache(boolean skip) {
            config.skipMemoryCache = skip;
            return this;
        }

        public Builder disableTransition() {
            config.disableTransition = true;
            return this;
        }

        public Builder setHeight(int height) {
            config.height = height;
            return this;
        }

        /**
         * Sets the width; it only takes effect together with setHeight.
         */
        public Builder setWith(int width) {
            config.width = width;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so later builder calls still change it.
         */
        public ImageConfig build() {
            return config;
        }
    }
}
