/*
 * Contract for loading one notification by its id, using an Android context.
 */
package com.att.firstnet.firstnetassist.gtoc;

import android.content.Context;

public interface NotificationDetailsPresenter {
    void getNotificationData(long id, Context context);
}
