/*
 * Renders chat messages during a video call, using layout type 1 for sent messages and 2 for
 * received ones. Both types show a circular avatar and either plain text or, for message type 2,
 * text with an icon from getGicon loaded asynchronously and placed over the getGname text.
 * Received rows also carry a translation area whose look comes only from the item's state
 * (translation text, failure flag, isTranslating) and from the adapter-wide closeTranslate switch.
 * Tapping translate marks the item, shows a spinner and passes the item to the
 * OnClickToTranslateListener. The row changes again only when it is rebound.
 */
package com.obnotro.pure.ui.adapter;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.RoomMsgItem;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.ViewUtils;
import com.obnotro.pure.widgets.CenterAlignImageSpan;

import java.util.List;

import kotlin.Unit;

public class VideoChatMsgAdapter extends BaseMultiItemQuickAdapter<RoomMsgItem, BaseViewHolder> {

    /**
     * When true, received rows hide the whole translation area. It is changed through
     * setCloseTranslate, which rebinds every row.
     */
    private boolean closeTranslate;

    public interface OnClickToTranslateListener {
        void onClickToTranslate(RoomMsgItem bean);
    }

    /**
     * Optional. When it is null, tapping translate still shows the loading state, but no one is
     * told about the request.
     */
    private OnClickToTranslateListener mOnClickToTranslateListener;

    public VideoChatMsgAdapter(List<RoomMsgItem> data) {
        super(data);
        // 1: sent message, 2: received message
        addItemType(1, R.layout.item_room_msg_send);
        addItemType(2, R.layout.item_room_msg_recv);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RoomMsgItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                // The item is tagged on the content view so the asynchronous icon callback can
                // check whether this view still shows the same message.
                helper.getView(R.id.content).setTag(R.id.content, item);
                if(item.getMsgType() == 2){
                    ImageLoader.getInstance().display(mContext, new ImageConfig.Builder()
                            .url(item.getGicon())
                            .asBitmap()
                            .intoTarget(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                                    // The holder may have been recycled for another message before
                                    // the bitmap arrived, so comparing the tag with the item by
                                    // identity drops such stale results.
                                    if (helper.getView(R.id.content).getTag(R.id.content) != item) return;
                                    SpannableString spannableString = new SpannableString(item.getContent());
                                    CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(loadedImage);
                                    // The icon covers the name's characters: for content "hello
                                    // star" and name "star", start is 6 and the span covers 6 to
                                    // 10. If the name is absent, the text is set without an icon.
                                    int start = item.getContent().indexOf(item.getGname());
                                    if (start >= 0) spannableString.setSpan(imageSpan, start, start + item.getGname().length(), 1);
                                    ((TextView) helper.getView(R.id.content)).setText(spannableString);
                                }
                            }).build());
                }
                else{
                    helper.setText(R.id.content, item.getContent());
                }

                // Sent messages fall back to a default avatar chosen from the current user's
                // gender.
                ImageLoader.getInstance().display(mContext, new ImageConfig.Builder()
                        .setCircle()
                        .placeholder(UserManager.INSTANCE.getDefaultHeader(UserInfo.INSTANCE.getGender()))
                        .url(item.getHead())
                        .cacheStrategy(3)
                        .into((ImageView) helper.getView(R.id.head))
                        .build());
                break;
            case 2:
                helper.getView(R.id.content).setTag(R.id.content, item);
                if(item.getMsgType() == 2){
                    ImageLoader.getInstance().display(mContext, new ImageConfig.Builder()
                            .url(item.getGicon())
                            .asBitmap()
                            .intoTarget(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                                    if (helper.getView(R.id.content).getTag(R.id.content) != item) return;
                                    SpannableString spannableString = new SpannableString(item.getContent());
                                    CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(loadedImage);
                                    int start = item.getContent().indexOf(item.getGname());
                                    if (start >= 0) spannableString.setSpan(imageSpan, start, start + item.getGname().length(), 1);
                                    ((TextView) helper.getView(R.id.content)).setText(spannableString);
                                }
                            }).build());
                }
                else{
                    helper.setText(R.id.content, item.getContent());
                }

                // Received messages pass the fixed value 2 for the default header instead of the
                // current user's gender.
                ImageLoader.getInstance().display(mContext, new ImageConfig.Builder()
                        .setCircle()
                        .placeholder(UserManager.INSTANCE.getDefaultHeader(2))
                        .url(item.getHead())
                        .cacheStrategy(3)
                        .into((ImageView) helper.getView(R.id.head))
                        .build());
                setTranslate(helper, item);
                break;
        }

    }

    /**
     * Rebuilds the translation area from scratch. Everything is first hidden and the backgrounds
     * are reset because the view may be recycled. Then one state is chosen in priority order:
     * translation text, failure, a request in progress, or the tap prompt.
     */
    private void setTranslate(BaseViewHolder helper, RoomMsgItem item) {
        ViewUtils.setVisibility(helper.getView(R.id.translate_group), View.GONE);
        ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE);
        ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE);
        ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE);
        ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE);
        ViewUtils.setBackgroundResource(helper.getView(R.id.msg_recv_group), R.drawable.ic_item_recv);
        ViewUtils.setBackgroundResource(helper.getView(R.id.contentGroup), R.color.transparent);

        if (closeTranslate) {
            return;
        }

        ViewUtils.setVisibility(helper.getView(R.id.translate_group), View.VISIBLE);
        // Both the prompt and the failure view start a translation, so a failed translation can be
        // retried by tapping it. The lambda returns Unit.INSTANCE because ViewUtils takes a Kotlin
        // function.
        ViewUtils.setOnClickListener(helper.getView(R.id.click_to_translate), view -> {
            actionTranslate(helper, item);
            return Unit.INSTANCE;
        });
        ViewUtils.setOnClickListener(helper.getView(R.id.fail_to_identify), view -> {
            actionTranslate(helper, item);
            return Unit.INSTANCE;
        });

        if (!TextUtils.isEmpty(item.getTranslateStr())) {
            // A stored result ends the in-progress state, so later rebinds stop showing the
            // spinner.
            item.isTranslating = false;
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE);
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE);
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE);
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.VISIBLE);
            ViewUtils.setText((TextView) helper.getView(R.id.translate_text), item.getTranslateStr());
            ViewUtils.setBackgroundColor(helper.getView(R.id.contentGroup), R.color.white);
            return;

        } else if (item.isTranslateFail()) {
            item.isTranslating = false;
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE);
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.VISIBLE);
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE);
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE);
            ViewUtils.setBackgroundColor(helper.getView(R.id.contentGroup), R.color.white);
            return;

        } else if (item.isTranslating) {
            // A request is pending, so the spinner stays visible on every rebind until a result or
            // a failure is stored on the item.
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE);
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE);

        } else {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.VISIBLE);
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE);
        }
        // The pending state and the prompt state both fall through to here, which keeps the
        // failure and result views hidden.
        ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE);
        ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE);
    }

    /**
     * Starts a translation for one received message. It logs the click event, flags the item so
     * that rebinds keep the spinner, updates the current views at once and dims the bubble
     * backgrounds, then notifies the listener.
     */
    private void actionTranslate(BaseViewHolder helper, RoomMsgItem item) {
        Count.getInstance().onEvent("click_to_translate_from_calling");
        item.isTranslating = true;
        ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE);
        ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE);
        ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE);
        ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE);
        ViewUtils.setBackgroundResource(helper.getView(R.id.msg_recv_group), R.drawable.ic_item_recv_alpha_40);
        ViewUtils.setBackgroundResource(helper.getView(R.id.contentGroup), R.drawable.ic_item_recv_content_half);

        if (mOnClickToTranslateListener != null) {
            mOnClickToTranslateListener.onClickToTranslate(item);
        }
    }

    /**
     * notifyDataSetChanged is needed because setTranslate reads this flag only when rows are
     * bound.
     */
    public void setCloseTranslate(boolean closeTranslate) {
        this.closeTranslate = closeTranslate;
        notifyDataSetChanged();
    }

    public void setOnClickToTranslateListener(OnClickToTranslateListener mOnClickToTranslateListener) {
        this.mOnClickToTranslateListener = mOnClickToTranslateListener;
    }
}
