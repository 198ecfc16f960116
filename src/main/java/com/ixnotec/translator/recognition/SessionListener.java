/*
 * Callbacks for a session starting, stopping and finishing.
 */
package com.ixnotec.translator.recognition;

public interface SessionListener {

    void onSessionFinish();

    void onSessionStart();

    void onSessionStop();
}
