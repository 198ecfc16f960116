/*
 * Ends the chat engagement that is in progress through the NuanceChat singleton while running as a
 * foreground service, then stops itself. onStartCommand first shows a low-importance notification
 * and calls startForeground. It then asks for endChat only when an engagement ID exists, and both
 * the success and the error callback lead to stop().
 */
package com.ixnotec.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.response.BaseResponse;

/**
 * Foreground service that closes the chat in progress (see NuanceChat.createCloseEngagementIntent)
 * and stops once the server has answered.
 */
public class NuanceCloseEngagementService extends Service {

    private static final String CHANNEL_ID = "chat_close";
    private static final int NOTIFICATION_ID = 4711;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Notification channels and the channel-ID builder exist only from API 26, so older
        // devices use the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists is allowed, so repeated starts do no harm
            // here.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("Chat")
                .setContentText("Closing chat")
                .build();
        // Runs before either exit path, so the service is in the foreground even when there is
        // nothing to close.
        startForeground(NOTIFICATION_ID, notification);

        NuanceChat chat = NuanceChat.getInstance();
        // Without an engagement ID there is nothing to end on the server.
        if (chat.getEngagementID() == null) {
            stop();
            return START_NOT_STICKY;
        }
        chat.endChat(new ResponseListener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                stop();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(BaseResponse errorResponse) {
                stop();
            }
        });
        // Not sticky: if the process is killed, the system does not restart the service to retry
        // the close.
        return START_NOT_STICKY;
    }

    private void stop() {
        // Passing true also removes the notification posted in onStartCommand.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
