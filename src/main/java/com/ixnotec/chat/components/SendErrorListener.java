package com.ixnotec.chat.components;

import app.content.listener.ErrorListener;

import com.ixnotec.chat.response.BaseResponse;

/**
 * Send errors reach this method but cause no change.
 */
class SendErrorListener implements ErrorListener {
    final NuanceMessagingFragment fragment;

    SendErrorListener(NuanceMessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(BaseResponse error) {
    }
}
