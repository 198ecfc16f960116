package com.ixnotec.chat;

/**
 * Takes customer texts in place of the chat server while it is active (see NuanceChat.getMessageInterceptor).
 */
public interface MessageInterceptor {
    boolean isActive();

    void intercept(String message);
}
