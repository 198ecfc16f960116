package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Column: items, alignment and margins of MarginControl; the width (1 to 12) is the size.
 */
public class ColumnProps extends MarginControl {

    public void setColumnWidth(int width) {
        setSize(width);
    }
}
