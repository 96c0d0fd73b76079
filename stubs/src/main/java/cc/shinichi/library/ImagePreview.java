/*
 * Stand-in for ImagePreview (cc.shinichi BigImageViewPager, not served by any registry here): holds
 * the image to show and opens ImagePreviewActivity, a full-screen viewer of one image. The viewer
 * has no page indicator and no download button, so those two settings change nothing.
 */
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context mContext;
    private String mImage;
    private boolean mEnableDragClose;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    /** One image only, so the start index is always 0. */
    public ImagePreview setIndex(int index) {
        return this;
    }

    public ImagePreview setImage(String image) {
        mImage = image;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enable) {
        mEnableDragClose = enable;
        return this;
    }

    /** Opens the viewer; the context is not kept after this. */
    public void start() {
        Context context = mContext;
        mContext = null;
        if (context == null || mImage == null) return;
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putExtra(ImagePreviewActivity.EXTRA_IMAGE, mImage)
                .putExtra(ImagePreviewActivity.EXTRA_DRAG_CLOSE, mEnableDragClose);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
