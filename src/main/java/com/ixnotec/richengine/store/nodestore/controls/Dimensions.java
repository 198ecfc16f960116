/*
 * A width and height pair, each starting at -1 to mark it unset. hasSize is true only when neither
 * equals -1, so setting -1 explicitly also counts as unset.
 */
package com.ixnotec.richengine.store.nodestore.controls;

public class Dimensions {
    private int width = -1;
    private int height = -1;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean hasSize() {
        return width != -1 && height != -1;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
