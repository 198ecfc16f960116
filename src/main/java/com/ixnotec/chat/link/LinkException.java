/*
 * Checked throwable for links that cannot be handled, with fixed messages per reason; it extends
 * Throwable directly, so catch (Exception) blocks miss it.
 */
package com.ixnotec.chat.link;

final public class LinkException extends Throwable {
    public static final String HREF_NULL_MESSAGE = "href is null";
    public static final String HREF_HASH_MESSAGE = "href is #";
    public static final String ELEMENT_NULL_MESSAGE = "Element is null";
    public static final String EMPTY_ATTRIBUTES_MESSAGE = "Empty attributes";
    public static final String INVALID_URL_MESSAGE = "Not a valid url";

    public LinkException(String s) {
        super(s);
    }
}
