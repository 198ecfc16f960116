package com.ixnotec.chatui.bubble;

/**
 * Told about the customer's input: a sent chat line, or the "/chatinfo" command, which is not sent.
 */
public interface CustomerMessageCallback {

    void onChatInfoRequested();

    void onCustomerMessage(String text);

    /**
     * The send buttons report a sent line under this name; it is the same event as
     * {@link #onCustomerMessage(String)}.
     */
    default void onMessageSent(String text) {
        onCustomerMessage(text);
    }
}
