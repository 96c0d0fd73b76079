/*
 * Guesses whether the system notification theme is dark, and builds notifications on one fixed
 * channel. The theme check builds an empty platform notification and inflates its default layout.
 * It reads the title text color, or searches the layout's text views breadth-first, then compares
 * that color with black by RGB distance. The builder path first registers the channel, then
 * returns a compat builder bound to the same channel id with a bundled sound, so the two ids must
 * stay equal.
 */
package com.obnotro.pure.notifi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.obnotro.pure.R;

import java.util.LinkedList;

public class NotificationUtils {

    //通过对比状态栏文字颜色与黑色的相似度，来判断当前手机状态栏颜色 是否接近黑色
    // 如果颜色接近黑色返回true，否则返回false
    public static boolean isDarkNotificationTheme(Context context) {
        // True when the text color is far from black: white text gives a distance of about 441.7,
        // above 180, so this returns true, while 0xFF444444 gives about 117.8 and returns false.
        return !isSimilarColor(Color.BLACK, getNotificationColor(context));
    }

    private static int getNotificationColor(Context context) {
        // An empty notification is built only to see which default layout and colors the platform
        // applies.
        Notification notification = new Notification.Builder(context).build();
        if (notification.contentView == null) {
            notification.contentView = notification.bigContentView;
        }
        // When neither content view exists there is no layout to inspect, so the notification's
        // own color field is returned.
        if (notification.contentView == null) {
            return notification.color;
        } else {
            int layoutId = notification.contentView.getLayoutId();
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            // The standard title view is preferred, and only layouts without it fall through to
            // the tree search.
            if (contentView.findViewById(android.R.id.title) != null) {
                return ((TextView) contentView.findViewById(android.R.id.title)).getCurrentTextColor();
            }
            return findColor(contentView);
        }
    }

    /**
     * Walks the view tree breadth-first, using the list as a queue. It returns the text color of
     * the last text view visited whose color is not -1. If no text view qualifies it returns 0,
     * which isSimilarColor treats as opaque black.
     */
    private static int findColor(ViewGroup viewGroupSource) {
        int color = 0;
        LinkedList<ViewGroup> viewGroups = new LinkedList<>();
        viewGroups.add(viewGroupSource);
        while (viewGroups.size() > 0) {
            ViewGroup viewGroup = viewGroups.getFirst();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    viewGroups.add((ViewGroup) viewGroup.getChildAt(i));
                } else if (viewGroup.getChildAt(i) instanceof TextView) {
                    if (((TextView) viewGroup.getChildAt(i)).getCurrentTextColor() != -1) {
                        color = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // The processed group is dropped only after its children are queued, so deeper text
            // views are visited later and can overwrite the color found so far.
            viewGroups.remove(viewGroup);
        }
        return color;
    }

    /**
     * Registers the channel only on Android O and later; on earlier versions, which have no
     * channels, this does nothing.
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建NotificationChannel
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This id must match the one passed in getNotificationBuilder, or notifications would
            // go to a channel this code never created.
            String id = "100035";
            String name = "Notify";
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setBypassDnd(true);
            //设置该渠道的锁屏通知显示模式
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            //设置指示灯颜色
            mChannel.setLightColor(Color.parseColor("#FFFF0000"));
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
            // The sound URI is built at run time from this app's package name and a raw resource;
            // the builder below uses the same URI.
            mChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/smsringtone"), attributes);
            mChannel.getAudioAttributes();
            // 设置通知时震动的模式（包含震动时长和间隔时长）
            mChannel.setVibrationPattern(new long[]{100, 200, 100});
            mChannel.shouldShowLights();
            // 向通知管理器提交一个通知渠道，调用该方法后，通知渠道中所有属性值都不可更改，所以要先配好。
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                // Creating a channel whose id already exists does not reset its user-visible
                // settings, so the builder can call this before every notification.
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Builds but does not post a notification for the given info, after making sure the channel
     * exists. A true autoCancel gives a dismissible notification with the body as ticker; false
     * gives a persistent one.
     */
    public static NotificationCompat.Builder getNotificationBuilder(NotificationInfoWrap info, boolean autoCancel) {
        createChannel(info.getContext());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(info.getContext(), "100035")
                .setAutoCancel(autoCancel)
                .setWhen(System.currentTimeMillis())
                .setSound(Uri.parse("android.resource://" + info.getContext().getPackageName() + "/raw/smsringtone"))
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentTitle(info.title()).setContentText(info.body());
        if (autoCancel) {
            mBuilder.setTicker(info.body());
        } else {
            //常驻通知
            mBuilder.setOngoing(true);
        }
        return mBuilder;
    }

    // 计算baseColor与color的RGB欧氏距离
    // 距离小于180时返回true，即两个颜色相似

    private static boolean isSimilarColor(int baseColor, int color) {
        // Alpha is forced to opaque on both colors so only the RGB channels count, e.g. 0 becomes
        // opaque black.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        // The largest possible value, black against white, is sqrt(3*255*255), about 441.7.
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        if (value < 180.0) {
            return true;
        }
        return false;
    }
}
