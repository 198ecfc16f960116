package com.ixnotec.chat.components.buffer;

import com.ixnotec.chat.response.BaseResponse;

/**
 * An interface for receiving events when a message is rendered
 *
 */
public interface MessageEventListener {
    /**
     * A listener for ready, per-response and reset events while messages render.
     */
    void onReady();

    void onEvent(BaseResponse response);

    void onReset();

}
