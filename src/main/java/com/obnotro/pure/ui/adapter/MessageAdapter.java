package com.obnotro.pure.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.MessageListBean;
import com.obnotro.pure.utils.DateUtils;
import com.obnotro.pure.utils.DrawableUtils;
import com.obnotro.pure.utils.QBadgeViewFactory;
import com.obnotro.pure.utils.SystemUtils;
import com.obnotro.pure.utils.ViewUtils;
import com.obnotro.pure.widgets.AnimatedImageView;

import q.rorbin.badgeview.QBadgeView;

/**
 * Recent contact list adapter.
 *
 */

public class MessageAdapter extends BaseQuickAdapter<MessageListBean, BaseViewHolder> {


    /**
     * When true, every row shows its checkbox. When false, each row clears its item's selection as
     * it is bound.
     */
    private boolean editStatus = false;

    public MessageAdapter() {
        super(R.layout.item_list_msg);
    }


    @Override
    protected void convert(BaseViewHolder helper, MessageListBean data) {
        // The badge view is cached in the frame's tag, so a recycled row creates it only once.
        QBadgeView qBadgeView = (QBadgeView) helper.getView(R.id.frame_msg_item_unread).getTag();

        if (editStatus) {
            helper.setVisible(R.id.edit_check, true);
            helper.setChecked(R.id.edit_check, data.isChecked);
        } else {
            // Selections are dropped only for rows that get bound, not for items off screen.
            data.isChecked = false;
            helper.setGone(R.id.edit_check, false);
        }
        // The listener is set on every bind, so a recycled checkbox writes into the item it now
        // shows.
        helper.setOnCheckedChangeListener(R.id.edit_check, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.isChecked = isChecked;
            }
        });

        // Setting the state after the listener is attached writes the same value back into
        // data.isChecked.
        helper.setChecked(R.id.edit_check, data.isChecked);
        // The gift icon shows for gift_flag 1 or 2, but only 2 sets its image and the highlighted
        // background.
        helper.setVisible(R.id.gift_ios,data.gift_flag == 1 || data.gift_flag == 2);
        
        //Unread message badge
        if (qBadgeView == null) {
            qBadgeView = QBadgeViewFactory.createQBadgeView(mContext, helper.getView(R.id.frame_msg_item_unread), null);  //create unread message num badge
            helper.setTag(R.id.frame_msg_item_unread, qBadgeView);
        }

        //set icon and bg
        if (2 == data.gift_flag) {
            // gift_flag 2 takes precedence over pinning. Otherwise a pinned row (isTop 1) gets a
            // flat grey background.
            helper.setImageResource(R.id.gift_ios, R.drawable.ic_msg_gift);
            helper.setBackgroundRes(R.id.rl, R.drawable.msg_top_bg);
        } else if (data.isTop == 1) {
            helper.setBackgroundColor(R.id.rl, Color.parseColor("#F0F0F0"));
        } else {
            helper.setBackgroundRes(R.id.rl, R.drawable.item_selector);
        }
        
        ImageLoader.getInstance().display(mContext, new ImageConfig
                .Builder()
                .url(data.head)//设置图片Url，必须的参数，其他的都可选
                .into((ImageView) helper.getView(R.id.img_msg_item_head))
                .setCircle()
                .cacheStrategy(3)
                .build());


        if (data.unread == 0) {
            qBadgeView.setBadgeNumber(0);
        } else {
            qBadgeView.setBadgeNumber(data.unread);
        }

        helper.setText(R.id.txt_msg_item_name, data.name);
        // The time is blank when there is no last message.
        helper.setText(R.id.txt_msg_item_time, data.msg != null ? DateUtils.getFormatDate(data.msg.timestamp) : "");
        TextView txtName = helper.getView(R.id.txt_msg_item_name);
        // The name's alignment follows the layout direction.
        txtName.setGravity(SystemUtils.isRTL()?Gravity.RIGHT:Gravity.LEFT);
        // The badge is drawn sized 17 by 17. When no badge is shown, -1 is passed instead of a
        // drawable.
        boolean isShowBadge = UserManager.INSTANCE.shouldShowBadge(data.vipLevel, data.isPremium,data.isApplePremium ==1 );
        int firstDrawable = -1;
        if (isShowBadge) {
            firstDrawable = UserManager.INSTANCE.getBadge(data.isPremium,data.isApplePremium ==1);
            DrawableUtils.setDrawableStart((TextView) helper.getView(R.id.txt_msg_item_name),
                    firstDrawable, 17,17);
        } else {
            DrawableUtils.setDrawableStart((TextView) helper.getView(R.id.txt_msg_item_name), -1);
        }

        // A headbox URL shows the animated frame; without one, that image is cleared.
        if (!TextUtils.isEmpty(data.headbox)) {
            helper.setVisible(R.id.img_msg_premium_bg,true);
            AnimatedImageView animatedImageView = helper.getView(R.id.img_msg_premium_bg);
            animatedImageView.setImageURL(data.headbox);
        } else {
            ViewUtils.setImageResource((ImageView) helper.getView(R.id.img_msg_premium_bg),0);
        }

        //设置在线状态
        int res = -1;
        // Status 2 means calling and 1 means online. Status 0 counts as online only when
        // virtual_online is 1, and otherwise hides the label. Any other value leaves res at -1 and
        // does not touch the label.
        switch (data.status) {
            case 2:
                res = R.drawable.ic_user_status_calling;
                helper.setGone(R.id.status, true);
                helper.setText(R.id.status, mContext.getString(R.string.user_status_calling));
                helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.calling_text_color));
                break;
            case 0:
                if(data.virtual_online == 1){
                    res = R.drawable.ic_user_status_online;
                    helper.setGone(R.id.status, true);
                    helper.setText(R.id.status, mContext.getString(R.string.user_status_online));
                    helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.online_text_color));
                }else{
                    res = -1;
                    helper.setGone(R.id.status, false);
                }
                break;
            case 1:
                res = R.drawable.ic_user_status_online;
                helper.setGone(R.id.status, true);
                helper.setText(R.id.status, mContext.getString(R.string.user_status_online));
                helper.setTextColor(R.id.status, mContext.getResources().getColor(R.color.online_text_color));
                break;
        }
        DrawableUtils.setDrawableStart((TextView) helper.getView(R.id.status), res);

        // The property icon is updated only when there is a last message.
        if (data.msg == null) {
            helper.setText(R.id.txt_msg_item_msg_content, "");
        } else {
            switch (data.msg.msgType) {
                case 1:
                    // Line breaks become tabs so the preview stays on a single line.
                    helper.setText(R.id.txt_msg_item_msg_content, data.msg.msg.replace("\n","\t"));
                    break;
                case 2:
                    helper.setText(R.id.txt_msg_item_msg_content, mContext.getString(R.string.voice));
                    break;
                case 3:
                    helper.setText(R.id.txt_msg_item_msg_content, mContext.getString(R.string.pic));
                    break;
                case 4:
                    helper.setText(R.id.txt_msg_item_msg_content, mContext.getString(R.string.bottom_tab_video));
                    break;
                case 5:
                    helper.setText(R.id.txt_msg_item_msg_content, mContext.getString(R.string.hi));
                    helper.setText(R.id.txt_msg_item_msg_content,"");
                    break;
                case 10:
                    helper.setText(R.id.txt_msg_item_msg_content,data.msg.msg.replace("\n","\t"));
                    break;
                case 21:
                    // The sender of a gift sees the message text, while the receiver sees a tap
                    // hint.
                    if(TextUtils.equals(UserInfo.INSTANCE.getUid(),data.msg.fromUid)){
                        helper.setText(R.id.txt_msg_item_msg_content,data.msg.msg);
                    }else{
                        helper.setText(R.id.txt_msg_item_msg_content,mContext.getString(R.string.gift_click_tip));
                    }
                    break;
                case 24:case 25:
                    helper.setText(R.id.txt_msg_item_msg_content,mContext.getString(R.string.gift_click_tip));
                    break;
                case 22:
                    // call_type 0 shows the video chat text; any other value shows voice chat.
                    helper.setText(R.id.txt_msg_item_msg_content, mContext.getString(data.msg.msgInfo.call_type == 0 ? R.string.homepage_video_chat : R.string.homepage_voice_chat));
                    break;
                case 23:
                    helper.setText(R.id.txt_msg_item_msg_content,mContext.getString(R.string.rank_click_tip));
                    break;
                default:
                    helper.setText(R.id.txt_msg_item_msg_content, "");
                    break;
            }
            // The property icon shows only to a host, and only for propertyType 1.
            if (UserManager.INSTANCE.isHost() && data.propertyType == 1) {
                ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.VISIBLE);
            } else {
                ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.GONE);
            }
        }

    }


    /**
     * Switches edit mode and rebinds every row to show or hide the checkboxes.
     */
    public void setEditTypeStatus(boolean isEdit) {
        editStatus = isEdit;
        notifyDataSetChanged();
    }
}
