package com.ixnotec.chat;

/**
 * Build switches of the chat SDK. DEBUG turns on app.logging.ChatLogger (off in a release build).
 */
public final class SdkConstants {

    public static final boolean DEBUG = false;

    private SdkConstants() {
    }
}
