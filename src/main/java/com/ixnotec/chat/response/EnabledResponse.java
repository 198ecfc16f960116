/*
 * Response carrying one boolean enabled flag, false until setEnabled is called.
 */
package com.ixnotec.chat.response;

public class EnabledResponse extends BaseResponse {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
