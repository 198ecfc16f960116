/*
 * Response wrapping one Profile payload, which is null until setPayload stores it.
 */
package com.ixnotec.chat.response;

import app.chat.request.model.Profile;

public class PayloadResponse extends BaseResponse {
    private Profile payload;

    public Profile getPayload() {
        return payload;
    }

    public void setPayload(Profile payload) {
        this.payload = payload;
    }
}
