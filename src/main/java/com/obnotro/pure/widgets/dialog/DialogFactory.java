/*
 * Builds and shows the app's dialogs and popups: loading spinners, recharge prompts, premium and
 * VIP upsells, spin-wheel results, reward notices, radio choices, a call-type bottom sheet and a
 * terms agreement prompt. Most builders inflate a layout, wire its buttons so each click dismisses
 * the dialog before logging a Count event or starting another activity, and hand the finished
 * Dialog to createDialog, which passes it to DialogCenter and returns a DialogFragment. A few show
 * their AlertDialog directly, and others return a BottomSheetDialog or PopupWindow the caller
 * holds. No state is kept between calls; user data comes from UserInfo and UserManager at build
 * time.
 */
package com.obnotro.pure.widgets.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.config.Constants;
import com.obnotro.pure.config.H5UrlConfig;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.listeners.OnDismissListener;
import com.obnotro.pure.model.response.ChatHistoryData;
import com.obnotro.pure.model.response.GiftResponse;
import com.obnotro.pure.model.response.LuckyWheelResponse;
import com.obnotro.pure.model.response.SystemNotificationData;
import com.obnotro.pure.model.response.VipLuckyWheelResponse;
import com.obnotro.pure.mvvm.activity.WebViewActivity;
import com.obnotro.pure.mvvm.premium.PremiumMemberActivity;
import com.obnotro.pure.mvvm.recharge.CoinBuyActivity;
import com.obnotro.pure.mvvm.recharge.RechargeActivity;
import com.obnotro.pure.mvvm.vip.VipPageActivity;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.DrawableUtils;
import com.obnotro.pure.utils.ScreenUtils;
import com.obnotro.pure.utils.ViewUtils;
import com.obnotro.pure.widgets.AnimatedImageView;

import kotlin.Unit;

/**
 * Static-only factory with no fields, so every builder works purely from its arguments and the
 * user singletons it reads.
 */
public class DialogFactory {
    /**
     * Tags the dialog with the activity's local class name, so two dialogs opened through this
     * overload from the same activity get the same tag in DialogCenter.
     */
    public static androidx.fragment.app.DialogFragment createDialog(androidx.fragment.app.FragmentActivity context, final Dialog dialog, boolean cancelable) {
        return DialogFactory.createDialog(context, dialog, cancelable, context.getLocalClassName());

    }

    /**
     * Same as the base overload but with no dismiss listener; callers pick their own tag, such as
     * "premium" or "is_block" used further down.
     */
    public static androidx.fragment.app.DialogFragment createDialog(androidx.fragment.app.FragmentActivity context, final Dialog dialog, boolean cancelable, String tag) {
        return DialogFactory.createDialog(context, dialog, cancelable, tag, null);
    }

    /**
     * Every createDialog overload ends here. The cancelable flag is passed to DialogCenter
     * separately from any setCancelable already made on the Dialog itself, so the two can differ.
     */
    public static androidx.fragment.app.DialogFragment createDialog(androidx.fragment.app.FragmentActivity context, final Dialog dialog, boolean cancelable, String tag, OnDismissListener l) {
        return DialogCenter.getInstance().show(context, l, dialog, cancelable, tag);
    }

    /**
     * Spinner dialog that the user cannot close: cancelable is false both on the ProgressDialog
     * and on the DialogCenter call, so the caller must dismiss the returned fragment.
     */
    public static androidx.fragment.app.DialogFragment createLoadingDialog(androidx.fragment.app.FragmentActivity context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // TextUtils.isEmpty covers both null and "", so either falls back to the shared
        // R.string.loading text.
        dialog.setMessage(TextUtils.isEmpty(msg) ? context.getResources().getString(R.string.loading) : msg);
        dialog.setCancelable(false);
        return DialogFactory.createDialog(context, dialog, false);
    }


    /**
     * Shortcut to the boolean-and-listener overload with cancelable false, no listener and the
     * default loading text.
     */
    public static androidx.fragment.app.DialogFragment createLoadingDialog(androidx.fragment.app.FragmentActivity context) {
        return DialogFactory.createLoadingDialog(context, false, null);
    }


    /**
     * Recharge prompt with caller-supplied text. It is shown directly through AlertDialog.show
     * instead of DialogCenter and returns nothing, so only its own two buttons can close it.
     */
    public static void showRechargeDialog(androidx.fragment.app.FragmentActivity context, String desc, boolean isFinish) {
        View view = View.inflate(context, R.layout.layout_rechage_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Applied after show(); back presses and outside taps then do nothing, leaving the
        // recharge and close buttons as the only exits.
        alertDialog.setCancelable(false);
        TextView tvDesc1 = view.findViewById(R.id.tv_desc_1);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        tvDesc.setText(desc);
        // The layout's price line is hidden here because this variant has only the caller's
        // description to show.
        tvDesc1.setVisibility(View.GONE);
        // Dismisses before starting the recharge screen with source "Chat"; the calling activity
        // stays open in this overload.
        view.findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_recharge");
            RechargeActivity.Companion.startActivity(context, "Chat");
        });
        // When isFinish is true, closing also finishes the calling activity, so the screen that
        // ran out of coins is not left behind.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_cancel");
            if (isFinish) {
                context.finish();
            }
        });

    }

    @SuppressLint("SetTextI18n")
    public static void showRechargeDialog(androidx.fragment.app.FragmentActivity context, int callType, boolean isFinish, boolean is_new) {
        // Delegates with price 0 to the five-argument overload.
        showRechargeDialog(context, callType, isFinish, 0, is_new);
    }

    @SuppressLint("SetTextI18n")
    public static void showRechargeDialog(androidx.fragment.app.FragmentActivity context, int callType, boolean isFinish, int price, boolean is_new) {
        Count.getInstance().onEvent("chat_gold_not_enough");
        View view = View.inflate(context, R.layout.layout_rechage_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        TextView tvDesc1 = view.findViewById(R.id.tv_desc_1);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        if (callType == 0) {
            // The video price lookup takes is_new, the voice price lookup does not; both are
            // formatted into the same video_call_price string.
            tvDesc1.setText(context.getString(R.string.video_call_price, String.valueOf(UserManager.INSTANCE.getVideoCallPrice(is_new))));
            tvDesc.setText(context.getString(R.string.recharge_dialog_video_desc));
        } else if (callType == 1) {
            tvDesc1.setText(context.getString(R.string.video_call_price, String.valueOf(UserManager.INSTANCE.getVoiceCallPrice())));
            tvDesc.setText(context.getString(R.string.recharge_dialog_voice_desc));
        }
        View tvRechargeView = view.findViewById(R.id.tv_recharge);
        tvRechargeView.setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_recharge");
            // With isFinish the recharge screen is opened through startActivity2 and the caller is
            // finished; otherwise startActivity is used and the caller stays.
            if (isFinish) {
                RechargeActivity.Companion.startActivity2(context, "Chat");
                context.finish();
            } else {
                RechargeActivity.Companion.startActivity(context, "Chat");
            }
        });

        // The second recharge button opens CoinBuyActivity with open_type "Chat" instead of
        // RechargeActivity, and logs the same recharge-click event name.
        view.findViewById(R.id.tv_recharge2).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_recharge");
            context.startActivity(new Intent(context, CoinBuyActivity.class)
                    .putExtra("open_type", "Chat"));
            if (isFinish) {
                context.finish();
            }
        });

        TextView recharge2 = view.findViewById(R.id.tv_recharge2);
        // Html.fromHtml ignores plain newlines, so each "\n" in the string resource is turned into
        // <br /> to keep its line breaks.
        recharge2.setText(Html.fromHtml(context.getString(R.string.get2000_go).replace("\n", "<br />")));
        // Exactly one of the two recharge buttons is visible. Example: isOver24 false and a
        // recharged total of 1500 shows tv_recharge2; a total of 2000 or more, or isOver24 true,
        // shows tv_recharge. INVISIBLE keeps the hidden button's space so the layout does not
        // shift.
        if (!UserInfo.INSTANCE.isOver24() && UserInfo.INSTANCE.getRechargedTotal() < 2000) {
            recharge2.setVisibility(View.VISIBLE);
            tvRechargeView.setVisibility(View.INVISIBLE);
        } else {
            recharge2.setVisibility(View.INVISIBLE);
            tvRechargeView.setVisibility(View.VISIBLE);
        }
        // Same close behaviour as the other recharge prompts: dismiss, log the cancel event, and
        // finish the caller only when isFinish is set.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_cancel");
            if (isFinish) {
                context.finish();
            }
        });


    }

    @SuppressLint("SetTextI18n")
    public static void showRechargeToMatchDialog(androidx.fragment.app.FragmentActivity context, boolean isFinish, int price) {

        Count.getInstance().onEvent("chat_gold_not_enough");
        View view = View.inflate(context, R.layout.layout_rechage_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        TextView tvDesc1 = view.findViewById(R.id.tv_desc_1);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        tvDesc1.setText(context.getString(R.string.match_price, String.valueOf(price)));
        tvDesc.setText(context.getString(R.string.recharge_dialog_match_desc));
        view.findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_recharge");


            // Mirrors the call variant but tags the recharge screen with source "Match".
            if (isFinish) {
                RechargeActivity.Companion.startActivity2(context, "Match");
                context.finish();
            } else {
                RechargeActivity.Companion.startActivity(context, "Match");
            }
        });

        view.findViewById(R.id.tv_recharge2).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_recharge");
            // The coin purchase screen gets open_type "Match" so it can tell this entry point from
            // the chat one.
            context.startActivity(new Intent(context, CoinBuyActivity.class)
                    .putExtra("open_type", "Match"));
            if (isFinish) {
                context.finish();
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_cancel");
            if (isFinish) {
                context.finish();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public static void showNotVipDialog(androidx.fragment.app.FragmentActivity context) {
        View view = View.inflate(context, R.layout.layout_rechage_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        TextView titleTv = view.findViewById(R.id.title);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.ic_not_vip);
        // INVISIBLE rather than GONE, so the empty price line still holds its place in the layout.
        view.findViewById(R.id.tv_desc_1).setVisibility(View.INVISIBLE);
        // A user who is not VIP is told the required level from Constants.VIP_TARGET; a VIP user
        // whose level is still too low gets the level-limit text instead.
        if (!UserManager.INSTANCE.isVip()) {
            titleTv.setText(context.getString(R.string.vip_unable));
            tvDesc.setText(context.getString(R.string.vip_desc, String.valueOf(Constants.VIP_TARGET)));
        } else {
            titleTv.setText(context.getString(R.string.vip_level_limit));
            tvDesc.setText(context.getString(R.string.vip_limit_desc));
        }
        // The main button opens the VIP page tagged FROM_VIP_ENTRANCE; only the close button logs
        // an event.
        view.findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            alertDialog.dismiss();
            context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_VIP_ENTRANCE));
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent("recharge_dialog_click_cancel");
        });


    }

    /**
     * Cancelable loading dialog with default text and no dismiss listener.
     */
    public static androidx.fragment.app.DialogFragment createLoadingDialog(androidx.fragment.app.FragmentActivity context, boolean cancelable) {
        return DialogFactory.createLoadingDialog(context, cancelable, null);
    }

    /**
     * Takes a custom message and tag; it is always passed as cancelable to DialogCenter, while the
     * ProgressDialog's own cancelable flag is left at its default.
     */
    public static androidx.fragment.app.DialogFragment createLoadingDialog(androidx.fragment.app.FragmentActivity context, String msg, String tag) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(TextUtils.isEmpty(msg) ? context.getResources().getString(R.string.loading) : msg);
        return DialogFactory.createDialog(context, dialog, true, tag, null);
    }

    /**
     * The loading text here is always the default string; cancelable is set on the ProgressDialog
     * and passed to DialogCenter so both agree.
     */
    public static androidx.fragment.app.DialogFragment createLoadingDialog(androidx.fragment.app.FragmentActivity context, boolean cancelable, OnDismissListener l) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(context.getResources().getString(R.string.loading));
        dialog.setCancelable(cancelable);
        return DialogFactory.createDialog(context, dialog, cancelable, context.getLocalClassName(), l);
    }

    public static androidx.fragment.app.DialogFragment createTipsDialog(androidx.fragment.app.FragmentActivity context, DialogInterface.OnClickListener[] l,
                                                                        String[] buttonTxt, String title, String messsage, boolean cancelable) {
        // Uses the activity's local class name as the tag, as the plain createDialog overload
        // does.
        return DialogFactory.createTipsDialog(context, l, buttonTxt, title, messsage, cancelable, context.getLocalClassName());
    }

    public static androidx.fragment.app.DialogFragment createTipsDialog(androidx.fragment.app.FragmentActivity context, DialogInterface.OnClickListener[] l,
                                                                        String[] buttonTxt, String title, String messsage) {
        // Non-cancelable by default, so a tips dialog built this way can only be closed by its
        // buttons.
        return DialogFactory.createTipsDialog(context, l, buttonTxt, title, messsage, false);
    }


    /**
     * General message dialog built on AlertDialog.Builder and handed straight to DialogCenter with
     * the caller's tag; a null or empty title or message is simply left out.
     */
    public static androidx.fragment.app.DialogFragment createTipsDialog(androidx.fragment.app.FragmentActivity context, DialogInterface.OnClickListener[] l,
                                                                        String[] buttonTxt, String title, String messsage, boolean cancelable, String tag) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            // Titles are always parsed as HTML, and FROM_HTML_OPTION_USE_CSS_COLORS lets inline
            // CSS colour styles take effect.
            builder.setTitle(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS));
        }
        if (!TextUtils.isEmpty(messsage)) {
            // A message with a newline is shown as plain text so the break survives; HTML parsing
            // would collapse it. Example: "Line one\nLine two" stays on two lines, while
            // "<b>Done</b>" is shown in bold.
            if (messsage.contains("\n")) {
                builder.setMessage(messsage);
            } else {
                builder.setMessage(HtmlCompat.fromHtml(messsage, HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS));
            }
        }
        // Buttons are added only when both arrays are non-null and of equal length 1 or 2: one
        // pair gives a positive button, two give negative then positive. Any other shape, such as
        // two listeners with one label, produces a dialog with no buttons.
        if (l != null && buttonTxt != null){
            if (l.length == 1 && buttonTxt.length == 1) {
                builder.setPositiveButton(buttonTxt[0], l[0]);
            } else if (l.length == 2 && buttonTxt.length == 2) {
                builder.setNegativeButton(buttonTxt[0], l[0]);
                builder.setPositiveButton(buttonTxt[1], l[1]);
            }
        }


        // Goes to DialogCenter directly rather than through createDialog, so no dismiss listener
        // is attached.
        return DialogCenter.getInstance().show(context, builder.create(), cancelable, tag);

    }

    /**
     * Follow-limit upsell. A non-empty aid first sends scene 1 through IMClient; the event is then
     * logged and the shared premium notice is shown with follow artwork.
     */
    public static void showFollowErrorDialog(androidx.fragment.app.FragmentActivity context, String aid) {
        String premiumTitle = context.getString(R.string.you_not_premium);
        String premiumDes = context.getString(R.string.follow_limit_content);

        if (!TextUtils.isEmpty(aid)) {
            IMClient.getInstance().sendFucScene(1, aid);
        }
        Count.getInstance().onEvent("show_premium_dialog_follow_limit");
        // The buy callback opens the VIP page with FROM_FOLLOW so the page knows which limit sent
        // the user.
        showNotPremiumDialog(context, premiumTitle, premiumDes, R.drawable.ic_premium_weal_follow, R.drawable.premium_follow_bg, v -> {
            context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_FOLLOW));
        });
    }

    /**
     * Lucky-spin limit upsell; same title as the other limit dialogs, its own content, icon and
     * FROM_LUCKY_SPIN source.
     */
    public static void showLuckySpinDialog(androidx.fragment.app.FragmentActivity context) {
        String premiumTitle = context.getString(R.string.you_not_premium);
        String premiumDes = context.getString(R.string.lucky_spin_limit_content);

        Count.getInstance().onEvent("show_premium_dialog_lucky_spin_limit");
        showNotPremiumDialog(context, premiumTitle, premiumDes, R.drawable.ic_premium_weal_lucky_spin, R.drawable.premium_follow_bg, v -> {
            context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_LUCKY_SPIN));
        });
    }


    /**
     * Service limit upsell with the service artwork and FROM_TODAY_SERVICE as the VIP page source.
     */
    public static void showServiceLimitDialog(androidx.fragment.app.FragmentActivity context) {
        String premiumTitle = context.getString(R.string.you_not_premium);
        String premiumDes = context.getString(R.string.premium_service_limit);
        Count.getInstance().onEvent("show_premium_dialog_service_limit");

        showNotPremiumDialog(context, premiumTitle, premiumDes, R.drawable.ic_premium_weal_service, R.drawable.premium_service_bg, v -> {
            context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_TODAY_SERVICE));
        });
    }

    /**
     * Private-video limit upsell; it shares the video artwork with the photo limit dialog below.
     */
    public static void showVideoLimitDialog(androidx.fragment.app.FragmentActivity context) {
        String premiumTitle = context.getString(R.string.you_not_premium);
        String premiumDes = context.getString(R.string.video_free_content);
        Count.getInstance().onEvent("show_premium_dialog_private_video_limit");

        showNotPremiumDialog(context, premiumTitle, premiumDes, R.drawable.ic_premium_weal_video, R.drawable.premium_video_bg, v -> {
            context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_VIDEO));
        });
    }

    /**
     * Photo limit upsell; unlike its siblings it logs no event, and the VIP page gets
     * FROM_HOMEPAGE.
     */
    public static void showPhotoLimitDialog(androidx.fragment.app.FragmentActivity context) {
        String premiumTitle = context.getString(R.string.you_not_premium);
        String premiumDes = context.getString(R.string.photo_free_content);
        showNotPremiumDialog(context, premiumTitle, premiumDes, R.drawable.ic_premium_weal_video, R.drawable.premium_video_bg, v -> {
            context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_HOMEPAGE));
        });
    }

    /**
     * Message-sending limit upsell; its buy action opens PremiumMemberActivity instead of the VIP
     * page.
     */
    public static void showSendMsgLimitDialog(androidx.fragment.app.FragmentActivity context) {
        String title = context.getString(R.string.you_not_premium);
        String content = context.getString(R.string.dialog_premium_subtitle);
        Count.getInstance().onEvent("show_premium_dialog_send_msg_limit");

        DialogFactory.showNotPremiumDialog(context, title, content, R.drawable.ic_premium_weal_msg, R.drawable.send_msg_limit_bg, v -> {
            PremiumMemberActivity.Companion.startActivity(context);
        });
    }
    /**
     * Shared builder for every premium upsell. Title and content are parsed as HTML, the two
     * drawables fill the background and icon, and the buy button dismisses before calling
     * butlistener, which is called without a null check and so must not be null.
     */
    public static androidx.fragment.app.DialogFragment showNotPremiumDialog(androidx.fragment.app.FragmentActivity context, String title, String content, @DrawableRes int icon, @DrawableRes int bg, final View.OnClickListener butlistener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_premium_notice, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView buyTv = view.findViewById(R.id.buy);
        TextView contentTv = view.findViewById(R.id.content);
        ImageView bgImg = view.findViewById(R.id.bg);
        ImageView iconImg = view.findViewById(R.id.icon);

        titleTv.setText(Html.fromHtml(title));
        contentTv.setText(Html.fromHtml(content));
        bgImg.setImageResource(bg);
        iconImg.setImageResource(icon);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        buyTv.setOnClickListener(v -> {
            alertDialog.dismiss();
            butlistener.onClick(v);
        });

        // Always tagged "premium" and cancelable, whichever limit opened it.
        return DialogFactory.createDialog(context, alertDialog, true, "premium");
    }


    /**
     * Ranking reward notice: showGold equal to 1 picks the gold-reward strings, any other value
     * the dollar-reward ones. Example: showGold 0 with first 100 formats
     * ranking_dollar_reward_first with "100".
     */
    public static androidx.fragment.app.DialogFragment showIssueDialog(androidx.fragment.app.FragmentActivity context, int first, int second, int third, String desc, int showGold) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_issue, null);
        TextView reward1Tv = view.findViewById(R.id.reward_first);
        TextView reward2Tv = view.findViewById(R.id.reward_second);
        TextView reward3Tv = view.findViewById(R.id.reward_third);
        TextView descTv = view.findViewById(R.id.desc);
        TextView knowTv = view.findViewById(R.id.btn);


        reward1Tv.setText(context.getString(showGold == 1 ? R.string.ranking_reward_first : R.string.ranking_dollar_reward_first, String.valueOf(first)));
        reward2Tv.setText(context.getString(showGold == 1 ? R.string.ranking_reward_second : R.string.ranking_dollar_reward_second, String.valueOf(second)));
        reward3Tv.setText(context.getString(showGold == 1 ? R.string.ranking_reward_third : R.string.ranking_dollar_reward_third, String.valueOf(third)));
        // The description string is inserted into ranking_reward_desc as given, with no HTML
        // parsing.
        descTv.setText(context.getString(R.string.ranking_reward_desc, desc));

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        knowTv.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        // Tagged with the activity's class name through the three-argument overload.
        return DialogFactory.createDialog(context, alertDialog, true);
    }


    /**
     * Hang-up confirmation: the "cancel" view dismisses and then runs butlistener, while the "buy"
     * view only dismisses, so the callback belongs to the cancel action.
     */
    public static androidx.fragment.app.DialogFragment showCancelDialog(androidx.fragment.app.FragmentActivity context, String content, final View.OnClickListener butlistener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_handup_tip, null);
        TextView contenTv = view.findViewById(R.id.content);
        TextView cancelTv = view.findViewById(R.id.cancel);
        TextView buyTv = view.findViewById(R.id.buy);

        contenTv.setText(content);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        cancelTv.setOnClickListener(v -> {
            alertDialog.dismiss();
            butlistener.onClick(v);
        });
        buyTv.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        return DialogFactory.createDialog(context, alertDialog, true, "cancel_wait");
    }

    /**
     * Shows a VIP badge image; level is used directly as a drawable resource id, not as a level
     * number.
     */
    public static androidx.fragment.app.DialogFragment showVipBadgeAnimator(final androidx.fragment.app.FragmentActivity context, int level) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_badge_ani, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        // Full-screen window with a transparent background, so only the layout's own artwork is
        // drawn, over a half-dimmed backdrop set just below.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.alpha = 1;
        attributes.dimAmount = 0.5f;
        alertDialog.getWindow().setAttributes(attributes);

        AnimatedImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(level);
        return DialogFactory.createDialog(context, alertDialog, true, "showVipBadgeAni");
    }

    /**
     * VIP upgrade celebration: shows the badge for the level stored in UserInfo, then animates it
     * away and brings in the badge for the level argument.
     */
    public static androidx.fragment.app.DialogFragment showVipLevelUpgrade(final androidx.fragment.app.FragmentActivity context, int level) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_upgrade, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.alpha = 1;
        attributes.dimAmount = 0.5f;
        alertDialog.getWindow().setAttributes(attributes);

        AnimatedImageView imageView = view.findViewById(R.id.badge);
        TextView title = view.findViewById(R.id.vip_level);
        title.setText(context.getString(R.string.vip_level_upgrade, String.valueOf(level)));
        // A badge value of 0 means no badge for the stored level, so the disabled level-1 badge is
        // shown instead.
        int badge = UserManager.INSTANCE.getVipBadge(UserInfo.INSTANCE.getVipLevel());
        imageView.setImageResource(badge == 0 ? R.drawable.ic_vip_1_badge_disable : badge);

        // getHeight() is 0 before layout, so this animator starts with an end value of 0; the
        // posted runnable below resets it once the view has been measured.
        ObjectAnimator translationUp = ObjectAnimator.ofFloat(imageView, "translationY", 0, imageView.getHeight());
        ObjectAnimator alphaDown = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        animatorSet.playTogether(translationUp, alphaDown);
        // After a 1 s delay the badge slides down by its own height and fades out together over
        // 200 ms.
        animatorSet.setStartDelay(1000L);
        // post() defers start until after layout, when the real height is known; the listener
        // added next is attached before this runnable runs because posted work runs later on the
        // main thread.
        imageView.post(() -> {
            translationUp.setFloatValues(0, imageView.getHeight());
            animatorSet.start();
        });
        // When the exit finishes, the badge image switches to the one for the new level and drops
        // in from one height above while fading back in over 200 ms.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator translationDown = ObjectAnimator.ofFloat(imageView, "translationY", -imageView.getHeight(), 0);
                ObjectAnimator alphaUp = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
                imageView.setImageResource(UserManager.INSTANCE.getVipBadge(level));
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.setDuration(200L);
                animatorSet2.playTogether(translationDown, alphaUp);
                animatorSet2.start();
            }
        });

        TextView btn = view.findViewById(R.id.show_details);
        ImageView closeIv = view.findViewById(R.id.close);
        closeIv.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        // Logs vip_pop_click1 with From=VIPPop and opens the VIP page with the FROM_VIP_UPLEVEL
        // source.
        btn.setOnClickListener(view1 -> {
            alertDialog.dismiss();
            Count.getInstance().onEvent(Count.vip_pop_click1, "From", "VIPPop");
            context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_VIP_UPLEVEL));

        });

        // Uses the same "showVipBadgeAni" tag as the badge animator above.
        return DialogFactory.createDialog(context, alertDialog, true, "showVipBadgeAni");
    }

    /**
     * VIP wheel result: a non-empty wheel.list picks the box layout, an empty one the gold-only
     * layout; the list is read without a null check.
     */
    public static androidx.fragment.app.DialogFragment showVipSpinResult(final androidx.fragment.app.FragmentActivity context, VipLuckyWheelResponse wheel) {
        String s = String.valueOf(wheel.getCoins());

        boolean isBox = wheel.list.size() > 0;
        View view = LayoutInflater.from(context).inflate(isBox ? R.layout.dialog_spin_box : R.layout.dialog_spin_gold, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.alpha = 1;
        attributes.dimAmount = 0.5f;
        alertDialog.getWindow().setAttributes(attributes);
        ImageView heartbeatView = view.findViewById(R.id.ic);

        TextView closeIv = view.findViewById(R.id.close);
        closeIv.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        // Box layout shows the coins and the total number of gifts. Example: two gifts with
        // numbers 2 and 3 give " * 5" next to the gift icon.
        if (isBox) {
            TextView tvGold = view.findViewById(R.id.tv_gold);
            TextView tvGift = view.findViewById(R.id.tv_gift);
            tvGold.setText(" * " + s);
            int num = 0;
            for (GiftResponse l : wheel.list) {
                num += l.getNumber();
            }
            tvGift.setText(" * " + num);
        } else {
            TextView tv = view.findViewById(R.id.tv);
            // Gold-only layout formats the coin count into win_gold.
            tv.setText(context.getString(R.string.win_gold, s));
        }

        // One-shot heartbeat on the icon: 500 ms accelerating to 1.2x scale and 0.3 alpha around
        // its centre, held there by fillAfter until the second phase starts.
        AnimationSet heartbeatAnimation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        heartbeatAnimation.addAnimation(scaleAnimation);
        heartbeatAnimation.addAnimation(alphaAnimation);
        heartbeatAnimation.setDuration(500);
        heartbeatAnimation.setInterpolator(new AccelerateInterpolator());
        heartbeatAnimation.setFillAfter(true);
        heartbeatAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet heartbeatAnimation2 = new AnimationSet(true);
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.3f, 1.0f);
                heartbeatAnimation2.addAnimation(scaleAnimation2);
                heartbeatAnimation2.addAnimation(alphaAnimation2);
                heartbeatAnimation2.setDuration(1000);
                heartbeatAnimation2.setInterpolator(new DecelerateInterpolator());
                heartbeatAnimation2.setFillAfter(false);
                heartbeatView.startAnimation(heartbeatAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        heartbeatView.startAnimation(heartbeatAnimation);

        // Only the gold result is cancelable; a box result must be closed with its close button.
        // Both results share the "showkiss" tag.
        return DialogFactory.createDialog(context, alertDialog, !isBox, "showkiss");
    }

    /**
     * Standard wheel result: gnum above 0 picks the box layout, and both its lines are formatted
     * with lucky_result_gold, one with the prize and one with gnum.
     */
    public static androidx.fragment.app.DialogFragment showSpinResult(final androidx.fragment.app.FragmentActivity context, LuckyWheelResponse wheel) {
        String s = String.valueOf(wheel.prize);

        boolean isBox = wheel.gnum > 0;
        View view = LayoutInflater.from(context).inflate(isBox ? R.layout.dialog_spin_box : R.layout.dialog_spin_gold, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.alpha = 1;
        attributes.dimAmount = 0.5f;
        alertDialog.getWindow().setAttributes(attributes);
        ImageView heartbeatView = view.findViewById(R.id.ic);

        TextView closeIv = view.findViewById(R.id.close);
        closeIv.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        if (isBox) {
            TextView tvGold = view.findViewById(R.id.tv_gold);
            TextView tvGift = view.findViewById(R.id.tv_gift);
            tvGold.setText(context.getString(R.string.lucky_result_gold, s));
            tvGift.setText(context.getString(R.string.lucky_result_gold, String.valueOf(wheel.gnum)));
        } else {
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(context.getString(R.string.win_gold, s));
        }

        // Same two-phase heartbeat as the VIP wheel result: pulse out for 500 ms, then ease back
        // over 1000 ms.
        AnimationSet heartbeatAnimation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        heartbeatAnimation.addAnimation(scaleAnimation);
        heartbeatAnimation.addAnimation(alphaAnimation);
        heartbeatAnimation.setDuration(500);
        heartbeatAnimation.setInterpolator(new AccelerateInterpolator());
        heartbeatAnimation.setFillAfter(true);
        heartbeatAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet heartbeatAnimation2 = new AnimationSet(true);
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.3f, 1.0f);
                heartbeatAnimation2.addAnimation(scaleAnimation2);
                heartbeatAnimation2.addAnimation(alphaAnimation2);
                heartbeatAnimation2.setDuration(1000);
                heartbeatAnimation2.setInterpolator(new DecelerateInterpolator());
                heartbeatAnimation2.setFillAfter(false);
                heartbeatView.startAnimation(heartbeatAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        heartbeatView.startAnimation(heartbeatAnimation);

        // Cancelable only when there is no box, matching the VIP wheel variant.
        return DialogFactory.createDialog(context, alertDialog, !isBox, "showkiss");
    }

    /**
     * Single-choice list: one row per title, and tapping a row reports its index to result and
     * closes the dialog. An empty array gives a dialog with only padding.
     */
    public static androidx.fragment.app.DialogFragment createRadioDialog(androidx.fragment.app.FragmentActivity context, String[] title, final RadioResult result) {
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        // Converts 10 dp to pixels with rounding. Example: density 2.75 gives 27.5 + 0.5 = 28.0,
        // cast to 28 px.
        int dp_10 = (int) (10 * density + 0.5f);
        rowsLayout.setPadding(0, dp_10, 0, dp_10);
        rowsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(rowsLayout)
                .create();

        for (int i = 0; i < title.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_radio, null);
            TextView textView = view.findViewById(R.id.txt_dialogradio_male);
            textView.setText(title[i]);
            // The row index is stored as the text view's tag and read back on click, so each
            // listener reports its own position.
            textView.setTag(i);
            view.findViewById(R.id.frame_dialogradio_root).setOnClickListener((v) -> {
                // The choice is reported before the dialog is dismissed.
                result.result((int) textView.getTag());
                alertDialog.dismiss();
            });
            rowsLayout.addView(view);
        }
        return DialogFactory.createDialog(context, alertDialog, true);
    }

    /**
     * Anchored popup menu for message actions, built on ExampleCardPopup; a tapped item reports
     * its index to result and then closes the popup.
     */
    public static PopupWindow createMsgOperatePop(View view, String[] title, final RadioResult result) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_card, null);
        ExampleCardPopup popupWindow = new ExampleCardPopup(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Anchors too close to the top of the window get the popup below them instead of above
        int position;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // location[1] is the anchor's y position in its window; the threshold is 100 dp converted
        // to pixels.
        if (location[1] < ScreenUtils.dp2px(100)) {
            position = 2;
        } else {
            position = 1;
        }

        LinearLayout rowsLayout = popupView.findViewById(R.id.linear_pop_root);
        for (int i = 0; i < title.length; i++) {
            TextView textView = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.item_list_pop, null);
            textView.setText(title[i]);
            // Same index-in-tag approach as the radio dialog, read from the clicked view here.
            textView.setTag(i);
            textView.setOnClickListener((v) -> {
                result.result((int) v.getTag());
                popupWindow.dismiss();
            });
            rowsLayout.addView(textView);
        }
        popupWindow.showOnAnchor(view, position, 0, true);
        return popupWindow;
    }

    /**
     * The given view becomes the popup's content at full width, focusable, shown at the top of the
     * activity's content view. The view's context must be an Activity or the cast throws
     * ClassCastException.
     */
    public static PopupWindow createTopRechargeMsgPop(View view) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(((Activity) view.getContext()).<View>findViewById(android.R.id.content), Gravity.TOP, 0, 0);
        return popupWindow;
    }

    /**
     * Payment-unavailable notice: if Google Play services reports anything other than SUCCESS one
     * message is used, otherwise a second message; either way the event is logged first.
     */
    public static void createGooglePayUnavailableDialog(final androidx.fragment.app.FragmentActivity context, final boolean isFinish) {
        Count.getInstance().onEvent("gp_sdk_init_failed");
        String text;

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            text = context.getResources().getString(R.string.store_gppay_init_failure);
        } else {
            text = context.getResources().getString(R.string.store_gppay_init_failure3);
        }

        // A single OK button that dismisses and, when isFinish is set, finishes the activity; the
        // dialog is cancelable and tagged "payInitFailureDialog".
        DialogFactory.createTipsDialog(context, new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
            @Override
            @Except
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (isFinish) {
                    context.finish();
                }
            }
        }}, new String[]{context.getResources().getString(android.R.string.ok)}, context.getResources().getString(R.string.dialog_title), text, true, "payInitFailureDialog");

    }

    /**
     * Auto-reply promotion shown directly with dialog.show(), not through DialogCenter, so it
     * returns nothing and accepts any Context.
     */
    public static void showAutoReplyDialog(Context context) {
        Count.getInstance().onEvent("show_auto_reply_dialog");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_auto_reply, null);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The go button logs, dismisses and opens the auto-reply web page in the user's language.
        view.findViewById(R.id.go).setOnClickListener(v -> {
            Count.getInstance().onEvent("go_auto_reply_dialog");
            dialog.dismiss();
            H5UrlConfig.INSTANCE.h5AutoReply(context, true, UserInfo.INSTANCE.getLanguage());
        });

        view.findViewById(R.id.later).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }


    /**
     * Bottom sheet for choosing video or voice calls. It logs a general show event and a second
     * one suffixed with from; for example from "profile" logs "call_type_dialog_show_profile".
     */
    public static BottomSheetDialog createChooseCallTypeDialog(Context context, onCallTypeDialogChooseListener onCallTypeDialogChooseListener, String from, boolean videoAccess, boolean voiceAccess, boolean is_new) {
        Count.getInstance().onEvent("call_type_dialog_show");
        Count.getInstance().onEvent(String.format("%s_%s","call_type_dialog_show",
                from));
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_dialog_call_type, null);
        LinearLayout layoutVideoCall = contentView.findViewById(R.id.layout_video_call);
        LinearLayout layoutVoiceCall = contentView.findViewById(R.id.layout_voice_call);
        TextView tvVideoCallPrice = contentView.findViewById(R.id.tv_video_call_price);
        ImageView iconVideo = contentView.findViewById(R.id.iv_video_call);
        ImageView iconVoice = contentView.findViewById(R.id.iv_voice_call);
        TextView tvVoiceCallPrice = contentView.findViewById(R.id.tv_voice_call_price);

        TextView btnChat = contentView.findViewById(R.id.btn_chat);
        // The sheet closes only when onCallClick returns true; returning false keeps it open so
        // the user can change the choice.
        btnChat.setOnClickListener(v -> {
            if (onCallTypeDialogChooseListener.onCallClick()) {
                bottomSheetDialog.dismiss();
            }
        });

        RelativeLayout premiumLayout = contentView.findViewById(R.id.premium_layout);
        TextView premiumText = contentView.findViewById(R.id.premium_text);
        // Premium users get no discount text; others see it parsed as HTML.
        if (UserInfo.INSTANCE.isPremium()) {
            premiumText.setVisibility(View.GONE);
        } else {
            premiumText.setVisibility(View.VISIBLE);
            premiumText.setText(Html.fromHtml(context.getString(R.string.vip_premium_discount)));
        }

        // Tapping a disabled type still logs the choose event but changes no icon and reports
        // nothing.
        layoutVideoCall.setOnClickListener(v -> {
            Count.getInstance().onEvent("call_type_dialog_choose_video");
            if (videoAccess) {
                iconVideo.setImageResource(R.drawable.ic_video_call_selected);
                iconVoice.setImageResource(R.drawable.ic_voice_call_unselect);
                onCallTypeDialogChooseListener.onCallTypeDialogChoose(0);
            }
        });
        layoutVoiceCall.setOnClickListener(v -> {
            Count.getInstance().onEvent("call_type_dialog_choose_voice");
            if (voiceAccess) {
                iconVideo.setImageResource(R.drawable.ic_video_call_unselect);
                iconVoice.setImageResource(R.drawable.ic_voice_call_selected);
                onCallTypeDialogChooseListener.onCallTypeDialogChoose(1);
            }
        });

        // Preselects video when allowed, otherwise voice, otherwise neither. callOnClick runs the
        // click handler, so onCallTypeDialogChoose fires and the choose event is logged while the
        // sheet is still being built.
        if (videoAccess) {
            layoutVideoCall.callOnClick();
        } else if (voiceAccess) {
            layoutVoiceCall.callOnClick();
        }

        // Disabled icons are set after the preselection, so they override the unselected image it
        // set. Example: video off, voice on leaves the video icon disabled and the voice icon
        // selected.
        if (!videoAccess) {
            iconVideo.setImageResource(R.drawable.ic_video_call_disable);
        }

        if (!voiceAccess) {
            iconVoice.setImageResource(R.drawable.ic_voice_call_disable);
        }

        tvVideoCallPrice.setText(context.getString(R.string.video_call_price, String.valueOf(UserManager.INSTANCE.getVideoCallPrice(is_new))));
        tvVoiceCallPrice.setText(context.getString(R.string.video_call_price, String.valueOf(UserManager.INSTANCE.getVoiceCallPrice())));
        // The premium row is hidden when the video price is below
        // Constants.DEFAULT_VIDEO_CALL_COST; otherwise it is shown and opens the VIP page with
        // FROM_GRP.
        if (UserManager.INSTANCE.getVideoCallPrice(is_new) < Constants.DEFAULT_VIDEO_CALL_COST) {
            premiumLayout.setVisibility(View.GONE);
        } else {
            premiumLayout.setVisibility(View.VISIBLE);
            premiumLayout.setOnClickListener(view -> {
                context.startActivity(new Intent(context, VipPageActivity.class).putExtra(VipPageActivity.KEEP_FROM, VipPageActivity.FROM_GRP));
            });
        }

        // Content is set only after all views are wired; the sheet is shown and returned so the
        // caller can dismiss it.
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.show();
        return bottomSheetDialog;
    }

    /**
     * Block confirmation: confirm dismisses and then calls confirmlistener, which may be null;
     * cancel only dismisses.
     */
    public static androidx.fragment.app.DialogFragment showBlockDialog(androidx.fragment.app.FragmentActivity context, final View.OnClickListener confirmlistener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_homepage_block, null);
        TextView cancelTv = view.findViewById(R.id.cancel);
        TextView confirmTv = view.findViewById(R.id.confirm);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        confirmTv.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (confirmlistener != null) {
                confirmlistener.onClick(v);
            }
        });
        cancelTv.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        return DialogFactory.createDialog(context, alertDialog, true, "is_block");
    }

    /**
     * Comment upload result: success hides the subtitle, failure shows it with the failure text,
     * and the icon changes to match.
     */
    public static androidx.fragment.app.DialogFragment showCommentsResultDialog(androidx.fragment.app.FragmentActivity activity, boolean isSuccess, OnDismissListener l) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_comments, null);
        ImageView imgIv = view.findViewById(R.id.img);
        TextView titleTv = view.findViewById(R.id.title);
        TextView subTitleTv = view.findViewById(R.id.subTitle);
        View closeIv = view.findViewById(R.id.close);


        if (isSuccess) {
            ViewUtils.setText(titleTv, activity.getString(R.string.comments_update_success));
            ViewUtils.setVisibility(subTitleTv, View.GONE);
            ViewUtils.setImageResource(imgIv, R.drawable.ic_comments_success);
        } else {
            ViewUtils.setText(titleTv, activity.getString(R.string.comments_update_fail));
            ViewUtils.setVisibility(subTitleTv, View.VISIBLE);
            ViewUtils.setText(subTitleTv, activity.getString(R.string.comments_update_fail_sub));
            ViewUtils.setImageResource(imgIv, R.drawable.ic_comments_fail);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        // Transparent window with no dim, so only the layout's own card appears over the screen.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.f);
        }

        // The dismiss listener l is attached through DialogCenter, so it fires however the
        // fragment closes.
        androidx.fragment.app.DialogFragment dialog = DialogFactory.createDialog(activity, alertDialog, true
                , "on_update_comments", l);

        // Close dismisses the returned fragment rather than the AlertDialog; the lambda returns
        // Unit because ViewUtils takes a Kotlin function.
        ViewUtils.setOnClickListener(closeIv, v -> {dialog.dismiss(); return Unit.INSTANCE;});
        return dialog;
    }

    /**
     * Hanging indent: the first line starts at 0 and every following line at 18 dp, across the
     * whole text; INCLUSIVE_INCLUSIVE extends the span to text later added at either end.
     */
    public static SpannableString getLeadingSpannableString(CharSequence content) {
        final SpannableString ss = new SpannableString(content);
        ss.setSpan(
                new LeadingMarginSpan.Standard(0, ScreenUtils.dp2px(18)),
                0,
                ss.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        return ss;
    }

    /**
     * Rank reward notice from a chat history entry. reward_status 1 shows the received label with
     * the button disabled; any other status enables it with a DialogFactory$33 listener built from
     * listener, data and dialog.
     */
    public static void showRankRewardDialog(Context activity, ChatHistoryData data, onRankRewardClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rank_reward, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        // Full-screen transparent window so the reward artwork fills the screen.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView rewardGoldTv = view.findViewById(R.id.reward_gold);
        rewardGoldTv.setText(String.valueOf(data.getInfo().reward));
        TextView btnGet = view.findViewById(R.id.btn_get);
        if (data.getInfo().reward_status == 1) {
            btnGet.setText(R.string.receivcd);
            btnGet.setEnabled(false);
        } else {
            btnGet.setText(R.string.get_it);
            btnGet.setEnabled(true);
            btnGet.setOnClickListener(new DialogFactory$33(listener, data, dialog));
        }
        // activity must be a FragmentActivity; the cast throws ClassCastException otherwise.
        createDialog((FragmentActivity) activity, dialog, true);
    }

    /**
     * Daily login reward shown directly with no dim and a transparent window; its button only
     * dismisses.
     */
    public static void showDailyLoginRewardDialog(Context activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_daily_login_reward, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.f);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView btnGet = view.findViewById(R.id.btn_get);
        btnGet.setText(R.string.get_it);
        btnGet.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Same reward notice built from a system notification; gender 2 puts the dollar icon before
     * the amount, any other gender the gold icon.
     */
    public static void showRankRewardDialog(Context activity, SystemNotificationData data, onRankRewardClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rank_reward, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView rewardGoldTv = view.findViewById(R.id.reward_gold);
        DrawableUtils.setDrawableStart(rewardGoldTv, UserInfo.INSTANCE.getGender() == 2
                ? R.drawable.ic_daily_task_dollar : R.drawable.ic_dialog_rank_reward_gold);
        rewardGoldTv.setText(String.valueOf(data.getInfo().reward));
        TextView btnGet = view.findViewById(R.id.btn_get);
        if (data.getInfo().reward_status == 1) {
            btnGet.setText(R.string.receivcd);
            btnGet.setEnabled(false);
        } else {
            btnGet.setText(R.string.get_it);
            btnGet.setEnabled(true);
            // A DialogFactory$35 listener is built from listener, data and dialog and used for the
            // claim click.
            btnGet.setOnClickListener(new DialogFactory$35(listener, data, dialog));
        }
        createDialog((FragmentActivity) activity, dialog, true);
    }

    /**
     * Video upload result: both outcomes show a subtitle, and closing dismisses the fragment and
     * then finishes the activity.
     */
    public static androidx.fragment.app.DialogFragment showUploadVideoResultDialog(androidx.fragment.app.FragmentActivity activity, boolean isSuccess) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_comments, null);
        ImageView imgIv = view.findViewById(R.id.img);
        TextView titleTv = view.findViewById(R.id.title);
        TextView subTitleTv = view.findViewById(R.id.subTitle);
        View closeIv = view.findViewById(R.id.close);


        if (isSuccess) {
            ViewUtils.setText(titleTv, activity.getString(R.string.upload_record_video_success_title));
            ViewUtils.setVisibility(subTitleTv, View.VISIBLE);
            ViewUtils.setText(subTitleTv, activity.getString(R.string.upload_record_video_success_subTitle));
            ViewUtils.setImageResource(imgIv, R.drawable.ic_comments_success);
        } else {
            ViewUtils.setText(titleTv, activity.getString(R.string.upload_record_video_fail_title));
            ViewUtils.setVisibility(subTitleTv, View.VISIBLE);
            ViewUtils.setText(subTitleTv, activity.getString(R.string.upload_record_video_fail_subTitle));
            ViewUtils.setImageResource(imgIv, R.drawable.ic_comments_fail);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        androidx.fragment.app.DialogFragment dialog = DialogFactory.createDialog(activity, alertDialog, true
                , "on_upload_record_video");

        ViewUtils.setOnClickListener(closeIv, v -> {
            dialog.dismiss();
            activity.finish();
            return Unit.INSTANCE;
        });
        return dialog;
    }

    /**
     * Instruction sheet: each of the five text views keeps the text from its layout but is
     * rewrapped with the hanging indent so wrapped lines line up under the first.
     */
    public static androidx.fragment.app.DialogFragment showVLogInstructionsDialog(androidx.fragment.app.FragmentActivity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vlog_instructions, null);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        TextView tv3 = view.findViewById(R.id.tv3);
        TextView tv4 = view.findViewById(R.id.tv4);
        TextView tv5 = view.findViewById(R.id.tv5);
        tv1.setText(getLeadingSpannableString(tv1.getText()));
        tv2.setText(getLeadingSpannableString(tv2.getText()));
        tv3.setText(getLeadingSpannableString(tv3.getText()));
        tv4.setText(getLeadingSpannableString(tv4.getText()));
        tv5.setText(getLeadingSpannableString(tv5.getText()));
        View btn = view.findViewById(R.id.btn);
        // The button dismisses the AlertDialog itself; the lambda returns Unit for ViewUtils'
        // Kotlin function type.
        ViewUtils.setOnClickListener(btn, v -> {
            dialog.dismiss();
            return Unit.INSTANCE;
        });

        return DialogFactory.createDialog(context, dialog, true);
    }

    /**
     * Gift notice: the gift icon comes from data, while the avatar and name come from the current
     * chat in UserManager, with a gender-based default avatar as placeholder.
     */
    public static void showGiftDialog(Context activity, ChatHistoryData data, int gender) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_gift_tip, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ImageView giftIv = view.findViewById(R.id.gift);
        ImageView headIv = view.findViewById(R.id.head);
        TextView nameTv = view.findViewById(R.id.name);

        ImageLoader.getInstance().display(activity,
                new ImageConfig.Builder().url(data.getInfo().gicon).into(giftIv).placeholder(R.drawable.ic_gift_default).cacheStrategy(3).build());
        ImageLoader.getInstance().display(activity,
                new ImageConfig.Builder().url(UserManager.INSTANCE.getCurrentChatHead()).into(headIv).setCircle().placeholder(UserManager.INSTANCE.getDefaultHeader(gender)).cacheStrategy(3).build());
        nameTv.setText(UserManager.INSTANCE.getCurrentChatName());
        view.findViewById(R.id.btn_check_in).setOnClickListener(v -> {
            dialog.dismiss();
        });
        // The cast to FragmentActivity requires the caller to pass one.
        createDialog((FragmentActivity) activity, dialog, true);
    }

    /**
     * Terms prompt that cannot be cancelled. Only the first occurrence of each keyword in the
     * content becomes a link; a keyword missing from the text, where indexOf returns -1, is left
     * as plain text.
     */
    public static void showAgreementDialog(androidx.fragment.app.FragmentActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();

        TextView contentText = view.findViewById(R.id.content);
        Button agreeBtn = view.findViewById(R.id.agree);
        ImageView closeBtn = view.findViewById(R.id.close);

        String keyword1 = activity.getString(R.string.about_user_agreement);
        String keyword2 = activity.getString(R.string.about_privacy_policy);
        String description = activity.getString(R.string.dialog_agreement_content);

        SpannableString spannableString = new SpannableString(description);

        int start1 = description.indexOf(keyword1);
        int start2 = description.indexOf(keyword2);

        if (start1 != -1) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens WebViewActivity on the fixed user agreement page.
                    WebViewActivity.Companion.startActivity(activity, "https://policy.app.example/agreement.html", "");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colours and underlines only the linked words; the rest of the text keeps the
                    // view's style.
                    ds.setColor(Color.parseColor("#FF3B51"));
                    ds.setUnderlineText(true);
                }
            }, start1, start1 + keyword1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (start2 != -1) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens WebViewActivity on the fixed privacy policy page.
                    WebViewActivity.Companion.startActivity(activity, "https://policy.app.example/policy.html", "");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#FF3B51"));
                    ds.setUnderlineText(true);
                }
            }, start2, start2 + keyword2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentText.setText(spannableString);
        // LinkMovementMethod is what makes ClickableSpan respond to taps; the transparent
        // highlight removes the tap background behind a link.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(Color.TRANSPARENT);
        contentText.setText(spannableString);

        // Agree is handled by DialogFactory$38 built with the dialog; close dismisses and finishes
        // the activity.
        agreeBtn.setOnClickListener(new DialogFactory$38(dialog));
        closeBtn.setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });

        // Tagged "agreement" and non-cancelable, so the agree and close buttons are the only
        // exits.
        createDialog(activity, dialog, false, "agreement");
    }

    /**
     * Callback for the rank reward dialogs, passed on to the claim click listeners.
     */
    public interface onRankRewardClickListener {
        void onRankRewardClick(String msgId);
    }

    /**
     * Receives the zero-based index of the picked row in the radio dialog and the message popup.
     */
    public interface RadioResult {
        void result(int position);
    }

    /**
     * onCallTypeDialogChoose gets 0 for video and 1 for voice; the result of onCallClick decides
     * whether the sheet closes.
     */
    public interface onCallTypeDialogChooseListener {
        void onCallTypeDialogChoose(int callType);

        boolean onCallClick();
    }

    /**
     * Single timeout callback.
     */
    public interface onMatchDialogListener {
        void onTimeout();
    }

    /**
     * Timeout, accept and hang-up callbacks grouped in one listener.
     */
    public interface onReceiveMatchDialogListener {
        void onTimeout();
        void onAccept();
        void onHangup();
    }

}
