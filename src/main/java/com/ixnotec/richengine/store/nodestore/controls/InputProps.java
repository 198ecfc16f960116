package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Input: the placeholder is the plain value shown as hint, the action type the input type
 * (number, phone, email, date ...).
 */
public class InputProps extends HintControl {
    private boolean material;

    public void setPlaceholder(String placeholder) {
        setPlainValue(placeholder);
    }

    public void setActionType(String actionType) {
        setType(actionType);
    }

    public boolean isMaterial() {
        return material;
    }

    public void setMaterial(boolean material) {
        this.material = material;
    }
}
