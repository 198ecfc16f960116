/*
 * Holds a rule's label and its map of string attributes.
 */
package com.ixnotec.chat.rule.model;

import java.util.HashMap;

public class Details {
    public String getLabel() {
        return label;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * There is no getter, so readers use this public field directly.
     */
    public HashMap<String,String> attributes;
    public String label;
}
