/*
 * Shows and refreshes one progress notification per download, keyed by the download's index.
 * showDownloadNotification builds the notification only the first time an index is seen: it
 * creates the channel on Android O and later, sets the icon and the custom RemoteViews layout, and
 * attaches a tap intent that opens the downloaded file as a package archive. It then caches the
 * notification in the map. Every call ends in updateNotification, which rewrites text and progress
 * in that same RemoteViews and reposts it under the index id. Nothing here removes entries from
 * the map.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.app.controller.ControllerRegistry;
import com.app.core.R;
import com.app.download.DownloadInfo;
import com.app.model.net.RequestDataCallback;
import com.app.util.MLog;
import com.app.util.Util;

import java.util.HashMap;

/**
 * 下载的进度显示
 */
public class DownloadNotification {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Built notifications keyed by DownloadInfo index, created lazily by initNotifications;
     * reusing an entry means later calls only change its stored view instead of rebuilding it.
     */
    private HashMap<Integer, Notification> notifications;

    public DownloadNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void initNotifications() {
        if (notifications == null) {
            notifications = new HashMap<Integer, Notification>();
        }
    }

    /**
     * Called for each progress event. When the user has notifications turned off it returns before
     * anything is cached, so a call made after they are turned back on builds the notification
     * from scratch.
     */
    public void showDownloadNotification(final DownloadInfo info) {

        boolean isNotify = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (!isNotify) {
            return;
        }

        initNotifications();
        Notification notification = notifications.get(info.getIndex());
        final RemoteViews downView;
        if (notification == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MLog.i("notifylog", "创建带通知渠道的通知");
                //创建渠道
                NotificationChannel notificationChannel = new NotificationChannel(com.app.util.Util.getNotificationChannelOne().getId(), "down", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(context, com.app.util.Util.getNotificationChannelOne().getId());
                notification = builder.build();
            } else {
                MLog.i("applog", "普通通知");
                notification = new Notification();
            }

            // A status of -1 selects the system download icon; any other status value is used
            // directly as a drawable resource id, here and for the layout image below.
            if (info.getStatus() == -1) {
                notification.icon = android.R.drawable.stat_sys_download;
            } else {
                notification.icon = info.getStatus();
            }

            downView = new RemoteViews(context.getPackageName(), R.layout.notification_down);

            if (info.getStatus() == -1) {
                downView.setImageViewResource(R.id.img_icon, android.R.drawable.stat_sys_download);
            } else {
                downView.setImageViewResource(R.id.img_icon, info.getStatus());
            }
            // The file name is the key for fetchBitmap, and the callback only replaces the image
            // in downView without calling notify, so a bitmap that arrives after a post shows up
            // at the next updateNotification.
            if (!TextUtils.isEmpty(info.getFileName())) {
                ControllerRegistry.image().fetchBitmap(info.getFileName(), false,
                        new RequestDataCallback() {
                            @Override
                            public void dataCallback(Object object) {
                                setIconBitmap((Bitmap) object);
                            }

                            public void setIconBitmap(Bitmap bitmap) {
                                downView.setImageViewBitmap(R.id.img_icon, bitmap);
                            }
                        });
            }

            String title = context.getString(R.string.notify_down) + info.getName();
            downView.setTextViewText(R.id.txt_download_name, title);
            notification.contentView = downView;
            notification.tickerText = title;

            Intent notificationIntent = new Intent(); // 启动另一个Activity，所以使用Intent
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + info.getFilePath());
            notificationIntent.setDataAndType(uri, "application/vnd.android.package-archive");

            // The download index doubles as request code so each download gets its own
            // PendingIntent; FLAG_UPDATE_CURRENT refreshes an existing one with the same code.
            notification.contentIntent = PendingIntent.getActivity(context, info.getIndex(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifications.put(info.getIndex(), notification);
        }

        updateNotification(info, notification);
    }

    /**
     * Changes the cached RemoteViews in place according to the download type, then posts under the
     * same index id so the system replaces the earlier notification rather than adding one;
     * nothing is posted when contentView is null.
     */
    private void updateNotification(DownloadInfo info, Notification notification) {
        if (notification.contentView != null) {
            // 32: 下载失败, 16: 下载成功
            if (info.getType() == 32) {
                // On failure the title turns red and the time and speed fields are cleared, while
                // the progress bar keeps its last value.
                String title = context.getString(R.string.notify_down_fail) + info.getName();
                notification.contentView.setTextViewText(R.id.txt_download_name, title);
                notification.contentView.setTextColor(R.id.txt_download_name, Color.RED);
                notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, (""));
                notification.contentView.setTextViewText(R.id.txt_update_notification_speed, ("")); //0k/s
            } else {
                if (info.getType() == 16) {
                    String title = context.getString(R.string.notify_down_success) + info.getName();
                    notification.contentView.setTextViewText(R.id.txt_download_name, title);
                    // On success the remaining-time field shows the install prompt instead; the
                    // progress bar is still set below.
                    String txtTime = context.getString(R.string.notify_down_install);
                    notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, txtTime);
                    notification.contentView.setTextViewText(R.id.txt_update_notification_speed, (""));
                } else if (info.getSpeed() > 0) {
                    // Seconds left equals bytes left divided by speed; for example total 10000,
                    // downloaded 4000 and speed 2000 give 3, which formatTime receives with the
                    // second and minute labels. A speed of zero or less skips this, leaving the
                    // previous texts.
                    long s = (info.getTotalSize() - info.getDownloadedSize()) / info.getSpeed();
                    String txtTime = Util.formatTime((int) s, context.getString(R.string.notify_time_second), context.getString(R.string.notify_time_minute));
                    notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, txtTime);
                    String txtSpeed = Util.formatSpeed(info.getSpeed());
                    notification.contentView.setTextViewText(R.id.txt_update_notification_speed, txtSpeed);
                }
                // 百分比
                int downloadProgress = (int) ((info.getDownloadedSize() * 100) / info.getTotalSize());
                notification.contentView.setProgressBar(R.id.pgb_update_notification, 100, downloadProgress, false);
            }
            notificationManager.notify(info.getIndex(), notification);
        }
    }
}
