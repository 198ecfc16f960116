/*
 * Declares the generic callback that network calls use to deliver a success body with its status
 * code, an extra value, or an error.
 */
package com.att.firstnet.firstnetassist.chat;

/**
 * ApiInteractor class
 */

public interface ApiInteractor {

    interface OnApiResultCallback<T> {
        void onCompleted(T data, int responseCode);

        void onNext(T data);

        void onError(String errorMessage, int errorCode, Throwable throwable);
    }

}
