package com.ixnotec.richengine.store.nodestore.controls;

/**
 * FormattedLinkText: the text from the guide holds the links and is what the widget parses, so it
 * is kept as the link target; setText then carries the link chosen at click time.
 */
public class FormattedLinkTextProps extends LinkTextControl {
}
