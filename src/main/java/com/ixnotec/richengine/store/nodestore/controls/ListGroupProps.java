package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ListGroup: options with a header kept as the subtitle.
 */
public class ListGroupProps extends SubFormControl {

    public void setHeader(String header) {
        setSubtitle(header);
    }
}
