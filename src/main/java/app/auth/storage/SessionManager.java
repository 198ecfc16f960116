/*
 * Thin facade that forwards session and selected-environment reads and writes to SessionStorage
 * unchanged.
 */
package app.auth.storage;

import android.content.Context;

import app.auth.session2.SessionData;

public class SessionManager {
    private final SessionStorage storage;

    public SessionManager(final Context context) {
        // Building the storage also replaces the static context that all of SessionStorage's
        // static helpers use.
        storage = new SessionStorage(context);
    }

    public String getSelectedEnvironment(){
        return storage.getSelectedEnvironment();
    }

    public SessionData getSession() {
        return storage.loadSession();
    }

    public void setSelectedEnvironment(String environment){
        storage.saveSelectedEnvironment(environment);
    }

    public void saveSession(final SessionData session){
        storage.saveSession(session);
    }
}
