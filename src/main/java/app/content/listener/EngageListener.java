/*
 * Callbacks for an engagement's lifecycle: open, text, ErrorType data, close, pause, resume and
 * finish.
 */
package app.content.listener;

import com.ixnotec.chat.constants.ErrorType;

public interface EngageListener {

    void onOpen();

    void onText(String message);

    void onClose();

    void onData(ErrorType errorType);

    void onPause();

    void onResume();

    void onFinish();

}
