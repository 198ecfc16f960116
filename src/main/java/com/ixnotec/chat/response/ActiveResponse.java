/*
 * Response carrying one boolean active flag, false until set, alongside the inherited status code
 * and raw JSON.
 */
package com.ixnotec.chat.response;

public class ActiveResponse extends BaseResponse {
    private boolean active;

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
