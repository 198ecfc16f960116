package com.ixnotec.chat.network;

import com.ixnotec.chat.NuanceChat;

/**
 * Root of the request hierarchy. Provides the shared lookup of the
 * {@link NuanceChat} singleton.
 */
public abstract class BaseRequest {

    /**
     * Looked up on every call rather than kept in the request.
     */
    protected NuanceChat getInstance() {
        return NuanceChat.getInstance();
    }

    /** The same registry, under the names the request classes call it by. */
    protected NuanceChat getChat() {
        return getInstance();
    }

    protected NuanceChat getClient() {
        return getInstance();
    }

    protected NuanceChat getDelegate() {
        return getInstance();
    }

    protected BaseRequest getSelf() {
        return this;
    }

    protected BaseRequest getSharedInstance() {
        return this;
    }
}
