/*
 * Base rule entry holding an index, a title and an optional enabled flag.
 */
package com.ixnotec.chat.rule.model;

public class Item {

    public boolean isEnabled() {
        // A flag that was never set (null) counts as enabled.
        return enabled == null ? true : enabled;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected int index;
    protected Boolean enabled;
    protected String title;

}
