/*
 * Turns push payloads and locally built NotificationInfo objects into system notifications.
 * parseMessage wraps the push data map in JSON. deal reads the top-level fields and the "custom"
 * value, which may be one object or an array, then passes each NotificationInfo to dealNotifiInfo.
 * dealNotifiInfo fills a blank title, body and icon from custom and calls the public notify.
 * notify skips blacklisted senders and sends video-call pushes to the call screen or a missed-call
 * notice. Everything else gets a custom RemoteViews notification, posted first with the launcher
 * icon and posted again once the avatar has loaded.
 */
package com.obnotro.pure.notifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.R;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.http.callback.Convert;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.NotificationInfo;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.DateUtils;
import com.obnotro.pure.widgets.CropCircleTransformation;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotificationControl {

    /**
     * Holds the aids of senders whose notices are suppressed. It is synchronized because notify
     * can run on RxJava timer threads from deal while unShowNotification and showNotification run
     * on other threads.
     */
    private static Set<String> mBlackList = Collections.synchronizedSet(new HashSet<String>());

    public static void parseMessage(Context context, RemoteMessage remoteMessage) {
        // Any failure is logged and sent to Crashlytics instead of being thrown, so a bad payload
        // yields no notification. Failures include a missing "custom" key, malformed JSON and a
        // failed conversion.
        try {
            deal(context, new JSONObject(remoteMessage.getData()));
        } catch (Exception e) {
            L.e(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private static void deal(final Context context, JSONObject json) throws JSONException {

        // If "t" is absent it becomes "-1". NotificationInfoWrap.getId parses that to -1, which
        // routes to the default MainIntentImpl branch.
        String type = json.optString("t", "-1");
        String customJson = json.getString("custom");
        // The raw string is tokenized only to see whether it is an array or an object. For any
        // other JSON value, deal returns and nothing is shown.
        Object customNode = new JSONTokener(customJson).nextValue();
        if (customNode instanceof JSONArray) {
            NotificationInfo.Custom[] informs = Convert.fromJson(json.optString("custom"), NotificationInfo.Custom[].class);
            // delay goes 0, 1, 2, …, so three array elements are posted at 0 s, 1 s and 2 s. Each
            // element gets its own NotificationInfo built from the same top-level fields.
            int delay = 0;
            for (final NotificationInfo.Custom custom : informs) {
                final NotificationInfo info = getInfo(json, type);
                info.custom = custom;

                // 多条通知按秒依次显示
                Flowable.timer(delay++, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Flowable.timer emits on RxJava's computation scheduler, so
                                // array-based notices are posted off the calling thread.
                                dealNotifiInfo(context, info);
                            }
                        });
            }

        } else if (customNode instanceof JSONObject) {
            // A single object is handled at once, on the calling thread.
            NotificationInfo info = getInfo(json, type);
            info.custom = Convert.fromJson(json.optString("custom"), NotificationInfo.Custom.class);
            dealNotifiInfo(context, info);
        }

    }

    /**
     * Each field falls back to an empty string, so the TextUtils.isEmpty checks in dealNotifiInfo
     * then take the value from custom. The icon is read from the "gicon" key.
     */
    private static NotificationInfo getInfo(JSONObject json, String type) {
        NotificationInfo info = new NotificationInfo();
        info.t = type;
        info.title = json.optString("title", "");
        info.body = json.optString("body", "");
        info.icon = json.optString("gicon", "");
        info.data = json.optString("data", "");
        return info;
    }

    /**
     * Only blank top-level fields are replaced, so a non-empty top-level title wins over
     * custom.title. With no custom, the info is wrapped unchanged. These notices are never
     * ongoing.
     */
    private static void dealNotifiInfo(Context context, NotificationInfo notificationInfo) {
        if (notificationInfo.custom != null) {
            //头像
            if (TextUtils.isEmpty(notificationInfo.icon)) {
                notificationInfo.icon = notificationInfo.custom.head;
            }
            //title
            if (TextUtils.isEmpty(notificationInfo.title)) {
                notificationInfo.title = notificationInfo.custom.title;
            }
            //body
            if (TextUtils.isEmpty(notificationInfo.body)) {
                notificationInfo.body = notificationInfo.custom.body;
            }
        }
        NotificationInfoWrap wrap = new NotificationInfoWrap(context, notificationInfo);
        notify(wrap, false);
    }

    /**
     * Every factory and push notice enters here. The blacklist key is custom.aid. Without custom,
     * aid() is null and the blacklist check finds no match, so the notice still shows. The
     * analytics event carries the id, e.g. notify_push_1002.
     */
    public static void notify(NotificationInfoWrap wrap, boolean isONGOING) {

        if (wrap == null) return;
        if (mBlackList.contains(wrap.aid())) return;
        Count.getInstance().onEvent("notify_push_" + wrap.getId());
        //显示通知
        if (wrap.getId() == NotificationID.CHAT_VIDEO_ID) {
            // Requires info.custom to be non-null, since its fields are read directly to build the
            // incoming-call message.
            NotificationInfo info = wrap.getInfo();
            if (info != null) {
                VideoChatMsg msg = new VideoChatMsg();
                msg.cid = info.custom.cid;
                msg.type = info.custom.callType;
                msg.aid = info.custom.vid;
                msg.name = info.custom.name;
                msg.isSelfCaller = false;
                msg.fromType = 1;
                // Server time, as the IM request carries; CallingWaitActivity drops a call whose
                // timestamp is not newer than the last one handled.
                msg.timestamp = System.currentTimeMillis() - AppInfo.INSTANCE.getTimeDiff();
                Count.getInstance().onEvent("video_chat_fcm_receive_video_status_" + UserManager.INSTANCE.getUserStatus());
                // A status below STATUS_START opens the incoming-call screen from the application
                // context. Otherwise a missed-call notice is built, which re-enters notify with
                // MISSED_CALLS_ID and takes the regular handleNotify path.
                if (UserManager.INSTANCE.getUserStatus() < UserManager.STATUS_START) {
                    Count.getInstance().onEvent("video_chat_fcm_receive_video");
                    CallingWaitActivity.startActivity(App.getInstance(), msg, false);
                } else {
                    NotificationFactory.createNotifyForMissedCalls(wrap.getContext(), msg.name, null, msg.aid);
                }
            }
        } else {
            handleNotify(wrap, isONGOING);
        }
    }

    /**
     * When an icon URL exists, the notice is posted twice under the same tag and id. It appears at
     * once with the launcher bitmap, then the updateIcon repost replaces it with the circular
     * avatar.
     */
    private static void handleNotify(NotificationInfoWrap wrap, boolean isONGOING) {
        Bitmap defaultIcon = BitmapFactory.decodeResource(wrap.getContext().getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder builder = NotificationUtils.getNotificationBuilder(wrap, !isONGOING);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, every notice joins the single group key "group" without being
            // its summary.
            builder.setGroupSummary(false).setGroup("group");
        }
        RemoteViews remoteViews = getRemoteView(wrap, defaultIcon);
        builder.setContent(remoteViews);
        // The notification id is the request code. With FLAG_UPDATE_CURRENT, an existing matching
        // PendingIntent has its extras replaced by this notice's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(wrap.getContext(), wrap.getId(), wrap.getIntent().getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        //通知小图标
        builder.setSmallIcon(R.drawable.notification_small_icon);
        Notification notification = builder.build();
        if (!isONGOING) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        notify(wrap, notification);
        //icon显示
        updateIcon(wrap, builder);
    }

    /**
     * Loads the icon URL as a bitmap. The callback crops it to a circle, rebuilds the RemoteViews
     * and reposts through the private notify. Reusing the builder keeps the content intent, group
     * and small icon. If the icon is empty, the launcher image stays.
     */
    private static void updateIcon(final NotificationInfoWrap wrap, final NotificationCompat.Builder builder) {
        if (TextUtils.isEmpty(wrap.icon())) return;

        ImageLoader.getInstance().display(App.getInstance(), new ImageConfig.Builder()
                .url(wrap.icon())
                .asBitmap()
                .intoTarget(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        bitmap = CropCircleTransformation.transform(App.getInstance(), bitmap);
                        RemoteViews remoteView = getRemoteView(wrap, bitmap);
                        builder.setContent(remoteView);
                        builder.setDefaults(Notification.DEFAULT_LIGHTS);
                        NotificationControl.notify(wrap, builder.build());
                    }
                })
                .build());
    }

    private static RemoteViews getRemoteView(NotificationInfoWrap wrap, Bitmap largeIcon) {
        RemoteViews remoteViews = new RemoteViews(wrap.getContext().getPackageName(), R.layout.notification_custom_remote);
        remoteViews.setTextViewText(R.id.txt_notification_title, wrap.title());
        remoteViews.setTextViewText(R.id.txt_notification_content, wrap.body());
        // The time shown is taken when the view is built, so the avatar repost can show a later
        // time than the first post.
        remoteViews.setTextViewText(R.id.txt_notification_time, DateUtils.getFormatTime(System.currentTimeMillis()));
        remoteViews.setImageViewBitmap(R.id.img_notification_largeicon, largeIcon);

        try {
            // Text colours follow the system notification theme: white title and time with grey
            // content on dark, black on light. If theme detection or setInt fails, the layout's
            // own colours remain.
            boolean darkNotificationTheme = NotificationUtils.isDarkNotificationTheme(wrap.getContext());
            remoteViews.setInt(R.id.txt_notification_title, "setTextColor", darkNotificationTheme ? Color.WHITE : Color.BLACK);
            remoteViews.setInt(R.id.txt_notification_time, "setTextColor", !darkNotificationTheme ? Color.BLACK : Color.WHITE);
            remoteViews.setInt(R.id.txt_notification_content, "setTextColor", darkNotificationTheme ? Color.GRAY : Color.BLACK);
        } catch (Throwable e) {
            L.e(e);
        }

        // Only missed-call notices show the missed-call badge.
        if (wrap.getId() == NotificationID.MISSED_CALLS_ID) {
            remoteViews.setViewVisibility(R.id.img_notification_missedcall, View.VISIBLE);
        }
        return remoteViews;
    }

    private static void notify(NotificationInfoWrap wrap, Notification notification) {

        NotificationManager notifyManager = (NotificationManager) wrap.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) return;
        // A non-empty aid tag gives each sender its own slot per id. For example, chats from two
        // senders both use id 1002 but show separately, while a repeat from the same sender
        // replaces their earlier notice. Without a tag, all notices of one id share a single slot.
        if (TextUtils.isEmpty(wrap.tag())) {
            notifyManager.notify(wrap.getId(), notification);
        } else {
            notifyManager.notify(wrap.tag(), wrap.getId(), notification);
        }
    }


    /**
     * 取消通知栏某类消息
     */
    public static void cancelSomeMessage(String tag, int id) {
        NotificationManager notificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        // This must follow the same tag rule as the private notify, because a notice posted with a
        // tag can be cancelled only with that tag.
        if (TextUtils.isEmpty(tag)) {
            notificationManager.cancel(id);
        } else {
            notificationManager.cancel(tag, id);
        }
    }

    /**
     * 取消通知栏某类消息
     */
    public static void cancelSomeMessage(String tag, int[] id) {

        // Each id is cancelled with the same tag, and an empty array does nothing.
        for (int i : id) {
            cancelSomeMessage(tag, i);
        }

    }

    /**
     * 加入该主播到黑名单，不再显示其通知
     *
     * @param aid
     */
    public static void unShowNotification(String aid) {
        // This only affects later notify calls; notices already posted stay visible.
        mBlackList.add(aid);
    }

    /**
     * 从黑名单移除该主播
     *
     * @param aid
     */
    public static void showNotification(String aid) {
        mBlackList.remove(aid);
    }

}
