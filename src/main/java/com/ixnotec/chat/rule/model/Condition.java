/*
 * One node of a condition tree: a type tag, an optional text value, and children.
 */
package com.ixnotec.chat.rule.model;

import java.util.List;

public class Condition {
    String type;
    String value;
    /**
     * Elements are either Condition nodes or lists of Condition nodes; the evaluators check the
     * first element to tell the two forms apart.
     */
    List<Object> children;

    public List<Object> getChildren() {
        return children;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setChildren(List<Object> children) {
        this.children = children;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
