package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Alert: a text with an action type.
 */
public class AlertProps extends TextControl {
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
