/*
 * Tracks one server session through the idle, starting, ready and ending states and tells
 * registered listeners about each transition. sendSessionValues sends the session values over the
 * open socket, and the reply comes back through onStartSession. That method either reports the
 * first error or stores the session id; if a vocabulary handler and vocabulary values are present,
 * it uploads the vocabulary before announcing readiness. endSession sends an endSession command
 * only from READY on an open socket, and onEndSession always returns the state to IDLE. The
 * listener list is guarded by synchronizing on the list itself.
 */
package app.speech;

import com.ixnotec.translator.session.SessionValues;
import com.ixnotec.translator.session.result.EndSessionResult;
import com.ixnotec.translator.session.result.StartSessionResult;

import app.logging.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Session manager.
 */
class SessionManager implements com.ixnotec.translator.session.result.SessionListener {

    /**
     * Captured once in the constructor from the controller's session, so the controller and its
     * session must exist before this manager is built. A later setSessionValues on the store does
     * not change the object held here.
     */
    private final SessionValues sessionValues;
    private final List<SessionListener> listeners = new ArrayList<>();
    private int state = SessionStates.STATE_IDLE;
    private String sessionId;
    private boolean pending;
    /**
     * Holds the VocabularyManager that tryStartRecognition uses to upload vocabulary after a
     * session starts. While it is null, a started session is announced as ready immediately.
     */
    private VocabularyManager sessionListener;


    public SessionManager() {
        sessionValues = ConnectionController.getInstance().getSession().getSessionValues();
    }

    /**
     * Every notifier iterates under the listeners lock, the same lock used by addListener and
     * removeListener. A clean end of session is reported to listeners as onReady.
     */
    private void notifySessionEnded() {
        synchronized (listeners) {
            for (SessionListener listener : listeners) {
                listener.onReady();
            }
        }
    }

    private void notifySessionStarted(StartSessionResult result) {
        synchronized (listeners) {
            for (SessionListener listener : listeners) {
                // Only reached after hasStartData has found a non-empty errors array, so index 0
                // exists. Only the first error is forwarded.
                listener.onResult(result.getErrors()[0]);
            }
        }
    }

    private void notifySessionResult(EndSessionResult result) {
        synchronized (listeners) {
            for (SessionListener listener : listeners) {
                // As with the start case, this is only called once hasResultData has confirmed at
                // least one error, and only the first one is passed on.
                listener.onPartialResult(result.getErrors()[0]);
            }
        }
    }

    private void notifySessionFailed() {
        synchronized (listeners) {
            for (SessionListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }

    private void notifySessionReady() {
        synchronized (listeners) {
            for (SessionListener listener : listeners) {
                listener.onConnected();
            }
        }
    }

    private boolean hasStartData(StartSessionResult result) {
        // True when the result carries at least one error. A null or empty errors array means the
        // operation succeeded.
        return !(result.getErrors() == null || result.getErrors().length <= 0);
    }

    private boolean hasResultData(EndSessionResult result) {
        return !(result.getErrors() == null || result.getErrors().length <= 0);
    }

    private boolean canEndSession() {
        // Ending is allowed only from READY on an open socket. In STARTING, IDLE or ENDING,
        // endSession reports onDisconnected instead.
        return ConnectionController.getInstance().getSocket().getState() == SocketClient.SocketStates.STATE_OPEN && state == SessionStates.STATE_READY;
    }

    private void onSessionStarted(StartSessionResult result) {
        // Any error sends the manager back to IDLE and reports the first error. The session id is
        // stored only on success.
        if (hasStartData(result)) {
            state = SessionStates.STATE_IDLE;
            notifySessionStarted(result);
        } else {
            state = SessionStates.STATE_READY;
            sessionId = result.getSessionId();
            if (ConnectionController.getInstance().isConnecting()) {
                SdkLogger.logDebug("Session started " + sessionId);
            }
            // The session id becomes the controller's user id, which synthesis requests later read
            // as their session id.
            ConnectionController.getInstance().setUserId(sessionId);
            // When the vocabulary upload starts, readiness is announced later by the state
            // listener. Otherwise listeners get onConnected right away.
            if (!tryStartRecognition()) {
                notifySessionReady();
            }
        }
    }

    private boolean tryStartRecognition() {
        // The upload runs only when a vocabulary handler is set, pending is false and the session
        // store holds vocabulary values.
        if (sessionListener != null && !pending) {
            if (ConnectionController.getInstance().getSession().getVocabularyValues() != null) {
                // On either start or stop, the listener announces readiness and passes itself to
                // notifySpeechEvent. It is registered below before the vocabulary is sent.
                StateListener stateListener = new StateListener() {
                    @Override
                    public void onStart() {
                        notifySessionReady();
                        ConnectionController.getInstance().getRegistry().notifySpeechEvent(this);
                    }

                    @Override
                    public void onStop() {
                        notifySessionReady();
                        ConnectionController.getInstance().getRegistry().notifySpeechEvent(this);
                    }
                };
                ConnectionController.getInstance().getRegistry().onSpeechEvent(stateListener);
                // The vocabulary values are stamped with the new session id before sendVocabulary
                // runs.
                ConnectionController.getInstance().getSession().getVocabularyValues().setAppId("1");
                ConnectionController.getInstance().getSession().getVocabularyValues().setSessionId(sessionId);
                sessionListener.sendVocabulary();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStartSession(StartSessionResult result) {
        onSessionStarted(result);
    }

    @Override
    public void onEndSession(EndSessionResult result) {
        // The state returns to IDLE whether or not the end succeeded. Errors are passed to
        // onPartialResult, and a clean end is passed to onReady.
        state = SessionStates.STATE_IDLE;
        if (hasResultData(result)) {
            notifySessionResult(result);
        } else {
            notifySessionEnded();
        }
    }

    void sendSessionValues() {
        // When the socket is not open, nothing is sent, the state stays unchanged and no listener
        // is told.
        if (ConnectionController.getInstance().getSocket().getState() == SocketClient.SocketStates.STATE_OPEN) {
            state = SessionStates.STATE_STARTING;
            ConnectionController.getInstance().getSocket().sendText(sessionValues.toString());
        }
    }

    void endSession() {
        if (canEndSession()) {
            state = SessionStates.STATE_ENDING;
            // The command's source is the session id and its target is the protocol version from
            // the session values. The state stays ENDING until onEndSession arrives.
            Directive request = new Directive("command");
            request.setSource(sessionId);
            request.setTarget(sessionValues.getProtocolVersion());
            request.setOperation("endSession");
            ConnectionController.getInstance().getSocket().sendText(request.toString());
        } else {
            notifySessionFailed();
        }
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    int getState() {
        return state;
    }

    /**
     * Add listener.
     *
     * @param listener the listener
     */
    void addListener(SessionListener listener) {
        synchronized (listeners) {
            // Duplicate registrations are ignored, so each listener is notified once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Sets session listener.
     *
     * @param listener the listener
     */
    public void setSessionListener(VocabularyManager listener) {
        this.sessionListener = listener;
    }

    /**
     * Remove listener.
     *
     * @param listener the listener
     */
    void removeListener(SessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Session states.
     */
    static class SessionStates {
        /**
         * The constant STATE_READY.
         */
        public static final int STATE_READY = 1;
        /**
         * The constant STATE_STARTING.
         */
        public static final int STATE_STARTING = 2;
        /**
         * The constant STATE_IDLE.
         */
        public static final int STATE_IDLE = 3;
        /**
         * The constant STATE_ENDING.
         */
        public static final int STATE_ENDING = 4;
    }
}
