/*
 * Response describing chat state: whether chat is enabled and visible, and its title. Both flags
 * are false and the title is null until the setters run.
 */
package com.ixnotec.chat.response;

public class ChatStateResponse extends BaseResponse {
    private boolean enabled;
    private String  title;
    private boolean visible;

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
