/*
 * Callbacks that receive audio as byte arrays and a signal when the audio ends.
 */
package com.ixnotec.translator.recognition;

public interface AudioListener {

    void onAudioData(final byte[] audio);

    void onAudioEnd();
}
