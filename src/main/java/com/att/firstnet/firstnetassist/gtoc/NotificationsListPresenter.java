/*
 * Contract for loading all stored notifications for a list screen.
 */
package com.att.firstnet.firstnetassist.gtoc;

import android.content.Context;

public interface NotificationsListPresenter {
    void getNotifications(Context context);
}
