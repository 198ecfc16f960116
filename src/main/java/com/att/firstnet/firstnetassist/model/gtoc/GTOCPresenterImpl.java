/*
 * Connects a GTOCView to GTOCInteractorImpl. pushNotification normalizes oldCtn, builds the
 * GTOCRequest and hands it to the interactor with an anonymous callback that forwards the server's
 * value or error message to the view. The onNotificationListener methods forward in the same way
 * but first check that a view is set.
 */
package com.att.firstnet.firstnetassist.model.gtoc;

import com.att.firstnet.firstnetassist.chat.ApiInteractor;
import com.att.firstnet.firstnetassist.utilities.CtnPrefs;

public class GTOCPresenterImpl implements GTOCPresenter, GTOCInteractor.onNotificationListener {

    private GTOCView iGTOCView;
    private GTOCInteractorImpl gtocInteractorimpl;

    public GTOCPresenterImpl(GTOCView iGTOCView) {
        this.iGTOCView = iGTOCView;
        gtocInteractorimpl = new GTOCInteractorImpl();
    }

    @Override
    public void onNotifyError(String message) {
        if (iGTOCView != null) {
            iGTOCView.pushNotifyFailure(message);
        }
    }

    @Override
    public void onNotifySuccess(String message) {
        if (iGTOCView != null) {
            iGTOCView.pushNotifySuccess(message);
        }
    }

    @Override
    public void pushNotification(String ctn, String oldCtn, String deviceId, String deviceToken, String deviceType, String operation) {
        // An empty oldCtn is sent as "00", so "" becomes "00" while "123" stays "123". A null
        // oldCtn throws NullPointerException here, before any request is made.
        oldCtn = oldCtn.equals("") ? "00" : oldCtn;

        // The request body's deviceToken is read from CtnPrefs' stored device registration id,
        // while the deviceToken argument is only passed along to the interactor.
        gtocInteractorimpl.pushNotification(ctn, oldCtn, deviceId, deviceToken, deviceType, operation, new GTOCRequest(ctn, oldCtn, deviceId, CtnPrefs.getInstance().getDeviceRegId(), deviceType, operation), new ApiInteractor.OnApiResultCallback<String>() {
            @Override
            public void onCompleted(String value, int responseCode) {
                // Runs on the main thread through the client's callback executor, so the view can
                // update its widgets directly.
                iGTOCView.pushNotifySuccess(value);
            }

            @Override
            public void onError(String message, int responseCode, Throwable e) {
                iGTOCView.pushNotifyFailure(message);
            }

            @Override
            public void onNext(String value) {

            }
        });
    }
}
