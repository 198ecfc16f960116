package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ButtonGroup: the tab buttons and their separators live in LayoutProps.
 */
public class ButtonGroupProps extends LayoutProps {
}
