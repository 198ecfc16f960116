package com.ixnotec.richengine.store.nodestore.controls;

/**
 * List: options and default index of SubFormControl.
 */
public class ListProps extends SubFormControl {
}
