/*
 * Builds Umeng push notifications from a custom RemoteViews layout and creates the notification
 * channel they post to. initNotificationChannel creates channel "nNotificationId" on Android 8.0
 * and later, applying the sound, vibration and light choices from the stored
 * NotifictionConfigBean. showCustomStyle fills in title, text and icons and hands the view to
 * showChannelNotification, which builds an auto-cancelling notification on the same channel id.
 * Images come from URLs in the config body; when no config or no body is passed, a random bundled
 * drawable fills the large icon.
 */
package com.galnero.anddiff.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.galnero.anddiff.R;
import com.protostar.unity.bean.NotifictionConfigBean;
import com.protostar.unity.utils.ImageUtil;
import com.umeng.message.entity.UMessage;

import java.util.Random;

/**
 * * @Description: 自定义推送布局样式
 */

public class MyNotificationManager {
    public final static String TAG = MyNotificationManager.class.getSimpleName();
    /**
     * Fallback drawables for the large-icon slot, indexed by randomIndex().
     */
    private static int[] largeIcons = {R.drawable.notifiction_one, R.drawable.notifiction_two, R.drawable.notifiction_three};


    /**
     * Channel creation is skipped below API 26, where channels do not exist; the id here must
     * match the literal used in showChannelNotification.
     */
    public static void initNotificationChannel(Context context) {
        // 通知渠道的id
        String NOTIFICATION_MESSAGE = "nNotificationId";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // 8.0及以上通知渠道特性特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, NOTIFICATION_MESSAGE, "消息", importance);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String NOTIFICATION_MESSAGE, String name, int importance) {
        // Android fixes a channel's sound, vibration and light settings once it exists, so later
        // changes to the stored config do not alter an already created channel.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_MESSAGE, name, importance);
        NotifictionConfigBean notifictionConfigBean = AbstractUmengPush.getNotifictionConfigBean(context);

        if (notifictionConfigBean != null && notifictionConfigBean.getBody() != null) {
            NotifictionConfigBean.BodyBean body = notifictionConfigBean.getBody();
            //设置多组通知多搜动效声音振动灯光测试
            if (body.isPlay_sound()) {
                // Sound comes from the raw notifiction_sound resource through an android.resource
                // URI; passing null in the else branch leaves the channel without sound.
                Uri uri = Uri.parse("android.resource://com.dalsalia.protostar/" + R.raw.notifiction_sound);
                channel.setSound(uri, null);
            } else {
                channel.setSound(null, null);
            }

            if (body.isPlay_vibrate()) {
                channel.enableVibration(true);
            } else {
                channel.enableVibration(false);
            }

            if (body.isPlay_lights()) {
                channel.enableLights(true);
            } else {
                channel.enableLights(false);
            }
        }

        // Without a config or body the channel is still created, with platform defaults for the
        // chosen importance.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * 8.0通知横幅逻辑
     *
     * @param context    环境
     * @param remoteView 自定义通知栏
     * @param msgTicker  消息
     */
    private static Notification showChannelNotification(final Context context, final RemoteViews remoteView, String msgTicker) {
        // Uses the same channel id as initNotificationChannel, which NotificationCompat ignores
        // before 8.0; setAutoCancel removes the notification when it is tapped.
        return new NotificationCompat.Builder(context, "nNotificationId")
                .setContent(remoteView)
                .setSmallIcon(R.drawable.app_icon)
                .setTicker(msgTicker)
                .setAutoCancel(true)
                .build();
    }

    /**
     * @param context
     * @param msg
     */
    public static Notification showCustomStyle(Context context, UMessage msg, NotifictionConfigBean notifictionConfigBean) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        remoteView.setTextViewText(R.id.notification_title, msg.title);
        remoteView.setTextViewText(R.id.notification_text, msg.text);

        if (notifictionConfigBean != null) {
            NotifictionConfigBean.BodyBean bodyBean = notifictionConfigBean.getBody();
            if (bodyBean != null) {
                String icon = bodyBean.getIcon();
                String largeIcon = bodyBean.getLarge_icon();
                String imgUrl = bodyBean.getImg();

                // Each image URL is loaded through ImageUtil; a null bitmap leaves the layout's
                // default image in place.
                if (!TextUtils.isEmpty(icon)) {
                    Bitmap iconBitMap = ImageUtil.getBitmapByUrl(icon);
                    if (iconBitMap != null) {
                        remoteView.setImageViewBitmap(R.id.notification_small_icon, iconBitMap);
                    }
                }
                // The img URL takes priority for the large-icon slot, and large_icon is tried only
                // when img is empty. For example, with img "" and large_icon set, large_icon is
                // used.
                if (!TextUtils.isEmpty(imgUrl)) {
                    Bitmap largeIconBitMap = ImageUtil.getBitmapByUrl(imgUrl);
                    if (largeIconBitMap != null) {
                        remoteView.setImageViewBitmap(R.id.notification_large_icon, largeIconBitMap);
                    }
                } else {
                    if (!TextUtils.isEmpty(largeIcon)) {
                        Bitmap largeIconBitMap = ImageUtil.getBitmapByUrl(largeIcon);
                        if (largeIconBitMap != null) {
                            remoteView.setImageViewBitmap(R.id.notification_large_icon, largeIconBitMap);
                        }
                    }
                }
            } else {
                // A config without a body gets a random bundled large icon, the same as no config,
                // while a body with no usable image URLs sets no large icon.
                remoteView.setImageViewResource(R.id.notification_large_icon, largeIcons[randomIndex()]);
            }
        } else {
            remoteView.setImageViewResource(R.id.notification_large_icon, largeIcons[randomIndex()]);
        }

        return showChannelNotification(context, remoteView, msg.ticker);
    }

    /**
     * 随机一张图
     *
     * @return
     */
    private static int randomIndex() {
        // nextInt(length) returns 0 to length-1, so with the three drawables the index is 0, 1 or
        // 2.
        Random random = new Random();

        return random.nextInt(largeIcons.length);
    }
}
