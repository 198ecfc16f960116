package com.ixnotec.wakeup;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the wrapper of the proprietary on-device wake-up word engine, which is not part of
 * this build. It keeps the calls the persona makes working; checkInstallationIntegrity reports the
 * engine missing, so no phrase is configured and onWakeupWord never fires.
 */
public final class WakeupWordManager {

    private static WakeupWordManager reference;

    private WakeUpWordListener listener;

    private WakeupWordManager() {
    }

    public static synchronized WakeupWordManager getReference(Activity activity) {
        if (reference == null) {
            reference = new WakeupWordManager();
        }
        return reference;
    }

    public void init(Context context) {
    }

    public void setWakeUpWordListener(WakeUpWordListener listener) {
        this.listener = listener;
    }

    /**
     * @return whether the engine's native libraries are installed: never, in this build
     */
    public boolean checkInstallationIntegrity() {
        return false;
    }

    /**
     * @return whether the phrases were set up; false without the engine
     */
    public boolean configureWakeupWord(String[] phrases) {
        return false;
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * @param release true drops the shared instance and its listener
     */
    public void releaseReference(boolean release) {
        if (release) {
            listener = null;
            synchronized (WakeupWordManager.class) {
                reference = null;
            }
        }
    }
}
