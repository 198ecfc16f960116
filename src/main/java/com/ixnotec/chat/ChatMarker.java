/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.ixnotec.chat;

public class ChatMarker {
    public ChatMarker() {
    }
}
