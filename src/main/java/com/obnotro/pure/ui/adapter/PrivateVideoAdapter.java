/*
 * Renders a grid of a user's private videos: each UserVideoResponse gets a thumbnail, a play or
 * lock badge, an upload progress bar and a review tag. Items of type 1 show a clear thumbnail only
 * when paid or in status 2, and a blurred one with a lock otherwise. Every other type is always
 * blurred and locked. Rows are recycled, so each branch sets every badge it touches.
 */
package com.obnotro.pure.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.response.UserVideoResponse;

public class PrivateVideoAdapter extends BaseQuickAdapter<UserVideoResponse, BaseViewHolder> {
    public PrivateVideoAdapter() {
        super(R.layout.item_private_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserVideoResponse bean) {
        if (bean.type == 1) {
            if (!TextUtils.isEmpty(bean.image)) {
                ImageConfig imageConfig;
                if (bean.paid || bean.status == 2) {
                    imageConfig = new ImageConfig.Builder()
                            .into((ImageView) helper.getView(R.id.iv_img))
                            .url(bean.image)
                            .build();
                    helper.setImageResource(R.id.btn_play, R.drawable.ic_video_play);
                } else {
                    imageConfig = new ImageConfig.Builder()
                            .into((ImageView) helper.getView(R.id.iv_img))
                            .url(bean.image).setBlur()
                            .build();
                    helper.setImageResource(R.id.btn_play, R.drawable.ic_banner_lock);
                }
                ImageLoader.getInstance().display(mContext, imageConfig);
            }

            // While uploading, the progress bar takes the place of the play badge.
            helper.setVisible(R.id.btn_play, !bean.isUploading);
            helper.setVisible(R.id.line_progress, bean.isUploading);

            // The guard avoids division by zero. Multiplying by 100L first keeps the math in long:
            // 30,000,000 of 60,000,000 bytes gives 3,000,000,000 before the division, which is
            // past int range, and the result is 50.
            if (bean.isUploading && bean.bytesTotal > 0) {
                helper.setProgress(R.id.line_progress, (int) (bean.bytesCurrent * 100L / bean.bytesTotal));
            }
            helper.setVisible(R.id.review_tag, bean.status == 1);

        } else {
            helper.setImageResource(R.id.btn_play, R.drawable.ic_banner_lock);
            helper.setVisible(R.id.btn_play, true);
            ImageLoader.getInstance().display(mContext,
                    new ImageConfig.Builder()
                            .into((ImageView) helper.getView(R.id.iv_img))
                            .url(bean.url).setBlur().setBlurRadius(25, 3).build());

            // Hidden explicitly because a recycled view may still show them from a type 1 row.
            helper.setVisible(R.id.review_tag, false);
            helper.setVisible(R.id.line_progress, false);
        }
    }
}
