/*
 * Pairs the minimize and restore window actions with the activity strings returned by getActivity.
 */
package com.ixnotec.chat.constants;

public enum WindowAction {
    MINIMIZED("customerMinimizeWindow"),
    RESTORE("customerRestoreWindow");

    private String activity;

    WindowAction(String activity) {
        this.activity = activity;
    }

    public String getActivity() {
        return this.activity;
    }
}
