/*
 * Callbacks for a chat session: a start response, each message text, and a stop response.
 */
package app.content.listener;

import com.ixnotec.chat.response.GetMessageResponse;

public interface ChatSessionListener {

    void onStart(GetMessageResponse response);

    void onMessage(String message);

    void onStop(GetMessageResponse response);

}
