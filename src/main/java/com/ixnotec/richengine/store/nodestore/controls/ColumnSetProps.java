package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ColumnSet: the columns of GroupControl.
 */
public class ColumnSetProps extends GroupControl {
}
