/*
 * Response holding a list of message responses and an active flag that starts false. Only
 * updateStatus changes the flag, and it can only switch it on.
 */
package com.ixnotec.chat.response;

import java.util.ArrayList;

public class MessagesResponse extends BaseResponse {

    private ArrayList<GetMessageResponse> messages;
    private Boolean active = Boolean.FALSE;

    /**
     * Whether the session is active.
     */
    public Boolean getActive() {
        return this.active;
    }

    /**
     * The messages in the session.
     */
    public ArrayList<GetMessageResponse> getMessages() {
        return this.messages;
    }

    public void updateStatus(String itemStatus) {
        // Only the statuses active and followup set the flag, no status clears it, and a null
        // status throws.
        if (itemStatus.equals("active") || itemStatus.equals("followup")) {
            active = true;
        }
    }

    public void addMessage(GetMessageResponse item) {
        // Without an earlier setMessages call the list is null and added items are dropped.
        if (messages != null) {
            messages.add(item);
        }
    }

    public void setMessages(ArrayList<GetMessageResponse> messages) {
        this.messages = messages;
    }
}
