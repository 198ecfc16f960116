package com.ixnotec.richengine.store.nodestore.controls;

/**
 * TextArea: an input whose row count is the count.
 */
public class TextAreaProps extends InputProps {
}
