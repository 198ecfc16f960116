package com.ixnotec.chat.network;

import com.ixnotec.chat.ComponentRegistry;

/**
 * Root of the request hierarchy. Provides the shared lookup of the
 * {@link ComponentRegistry} singleton.
 */
public abstract class BaseRequest {

    /**
     * Looked up on every call rather than kept in the request.
     */
    protected ComponentRegistry getInstance() {
        return ComponentRegistry.getInstance();
    }
}
