/*
 * Callback pair: one takes a boolean state flag, the other a reset request.
 */
package com.ixnotec.richengine.render.widgets;

interface ControlStateListener {
    void onStateChanged(boolean enable);
    void reset();
}
