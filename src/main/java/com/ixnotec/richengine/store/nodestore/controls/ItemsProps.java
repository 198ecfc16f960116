package com.ixnotec.richengine.store.nodestore.controls;

/**
 * Items: a plain container of child controls.
 */
public class ItemsProps extends ContainerControl {
}
