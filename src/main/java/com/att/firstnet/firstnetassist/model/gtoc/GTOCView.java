/*
 * Receives the outcome of a device registration as a success or failure message to show.
 */
package com.att.firstnet.firstnetassist.model.gtoc;

public interface GTOCView {

    void pushNotifyFailure(String message);

    void pushNotifySuccess(String message);
}
