/*
 * Holds an indicator's dots, each a CardControl kept in the order added, and a style type that
 * starts at -1.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

public class DotIndicatorControl extends BaseControl {
    public static final int DOT_STYLE = 1988;
    private int type = -1;
    private List<CardControl> dots = new ArrayList<>();

    public List<CardControl> getDots() {
        return dots;
    }

    public int getType() {
        return type;
    }

    public void addDot(CardControl dot) {
        this.dots.add(dot);
    }

    /**
     * "dot" sets type to DOT_STYLE; any other string leaves type as it was, and null throws
     * NullPointerException at the switch.
     */
    public void setStyle(String style) {
        switch (style) {
            case "dot":
                type = DOT_STYLE;
                break;
        }
    }

    @Override
    public ValidationResult createLayout() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void reset() {

    }
}
