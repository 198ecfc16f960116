package com.ixnotec.wakeup;

/**
 * Callbacks of the on-device wake-up word engine.
 */
public interface WakeUpWordListener {

    void onParametersGenerated(Object parameters);

    void onEngineCreated(Object engine);

    void onListeningStarted(Object session);

    void onWakeupWord(String wakeupPhrase);
}
