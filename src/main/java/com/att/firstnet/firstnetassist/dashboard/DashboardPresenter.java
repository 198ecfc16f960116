/*
 * Actions that the dashboard and customer support screens invoke on their presenter: authorization
 * and logout calls, stored notifications, and the chat agent check.
 */
package com.att.firstnet.firstnetassist.dashboard;

import android.content.Context;

public interface DashboardPresenter {

    void logoutCall();

    void getAutzCode();

    void getState();

    void sendMessage(Context context);

    void save(Context context,String title,String message,String timestamp,String imageUrl);

    void sendNotification(Context context,long id);

    void checkAgentStatus();

    void getNotificationCount(Context context);
}
