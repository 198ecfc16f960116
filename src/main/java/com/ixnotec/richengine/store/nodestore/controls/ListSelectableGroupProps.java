package com.ixnotec.richengine.store.nodestore.controls;

/**
 * ListSelectableGroup: selectable options with a header kept as the subtitle.
 */
public class ListSelectableGroupProps extends ExtendedFormControl {

    public void setHeader(String header) {
        setSubtitle(header);
    }
}
