/*
 * Callback for the parsed replies to session start and session end.
 */
package com.ixnotec.translator.session.result;

public interface SessionListener {

    void onStartSession(StartSessionResult result);

    void onEndSession(EndSessionResult result);
}
