package com.att.firstnet.firstnetassist.gtoc;

import com.att.firstnet.firstnetassist.model.gtoc.Notification;

import java.util.List;

public interface NotificationsListView {
    void displayNotifications(List<Notification> notifications);
}
