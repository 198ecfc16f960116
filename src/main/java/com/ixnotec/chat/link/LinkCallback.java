package com.ixnotec.chat.link;

import com.ixnotec.chat.span.LinkSpan;

public interface LinkCallback {
    /**
     * Called with the link text after it has been sent to the chat
     *
     * @param text sent text
     */
    void onLinkOpened(String text);

    /**
     * Called after a url has been loaded into the chat WebView
     */
    void onWebPageLoaded();

    /**
     * Notifies the client that a link element is clicked.
     *
     * @param element clicked link element
     */
    void onLinkClicked(LinkSpan element);
}
