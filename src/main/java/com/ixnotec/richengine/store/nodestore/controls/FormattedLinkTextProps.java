package com.ixnotec.richengine.store.nodestore.controls;

/**
 * FormattedLinkText: the guide's text holds the links and is kept as the link target the widget
 * parses; the text is the link chosen at click time.
 */
public class FormattedLinkTextProps extends LinkTextControl {
}
