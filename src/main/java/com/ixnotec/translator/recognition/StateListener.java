/*
 * Two callbacks, one on start and one on stop.
 */
package com.ixnotec.translator.recognition;

public interface StateListener {
    void onStart();
    void onStop();
}
