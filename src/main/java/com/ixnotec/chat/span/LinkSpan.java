package com.ixnotec.chat.span;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A link from an agent message: the attributes of its anchor tag (href, data-vtz-*, data-nuance-*)
 * and the text it shows.
 */
public class LinkSpan {
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private String text;

    public LinkSpan() {
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * The text the link shows.
     */
    public String getText() {
        return text;
    }

    public void setData(String text) {
        this.text = text;
    }

    /**
     * The link's href, or null when the anchor has none.
     */
    public String getUrl() {
        return attributes.get("href");
    }

    @Override
    public String toString() {
        return "LinkSpan{" + attributes + ", text=" + text + "}";
    }
}
