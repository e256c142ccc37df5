/*
 * Lazily created singleton that keeps a NotificationManager and, on Android O and later, creates
 * the "channelId1" channel once in its constructor. cancelAll removes all of this app's
 * notifications, but only when called on the main thread; on other threads it returns silently,
 * and exceptions from the manager are swallowed.
 */
package com.app.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.app.util.Util;

/**
 * 消息提醒
 */
public class MessageNotifier {

    private static MessageNotifier instance;
    private Context context;
    private NotificationManager manager;
    private String channelId = "channelId1";


    private MessageNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //创建并设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "消息提醒", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The first caller's context is kept; the context passed in later calls is ignored.
     */
    public static MessageNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new MessageNotifier(context);
        }
        return instance;
    }

    public void cancelAll(){
        if(!Util.isMainThread()){
            return ;
        }
        try {
            manager.cancelAll();
        }catch (Exception e){
        }
    }

}
