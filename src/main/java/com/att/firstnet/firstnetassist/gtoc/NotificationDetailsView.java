/*
 * Callbacks the notification details presenter uses to show data or leave.
 */
package com.att.firstnet.firstnetassist.gtoc;

import com.att.firstnet.firstnetassist.model.gtoc.Notification;

public interface NotificationDetailsView {
    void setData(Notification notification);
    void goToHome();
}
