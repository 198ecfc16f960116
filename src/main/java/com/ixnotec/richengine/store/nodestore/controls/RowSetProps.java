package com.ixnotec.richengine.store.nodestore.controls;

/**
 * RowSet: its rows are the cells of RowProps.
 */
public class RowSetProps extends RowProps {
}
