/*
 * Declares the single presenter call a screen makes to register its line and device details with
 * the server.
 */
package com.att.firstnet.firstnetassist.model.gtoc;

public interface GTOCPresenter {

    void pushNotification(String ctn, String oldCtn, String deviceId,
                          String deviceToken, String deviceType, String operation);
}
