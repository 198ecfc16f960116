package com.ixnotec.translator.recognition;

/**
 * Notified when the microphone recording starts, stops or fails.
 */
public interface RecorderListener {

    void onRecordingStarted();

    void onRecordingStopped();

    void onRecordingFailed();
}
