/*
 * Wraps a map of product attributes. put stores only strings, though the map accepts any value,
 * and a repeated name replaces the old value.
 */
package app.chat.request.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values: the attributes of a product.
 */
public class ProductAttributes {

    private final Map<String, Object> attributes = new HashMap<>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void put(String name, String value) {
        attributes.put(name, value);
    }
}
