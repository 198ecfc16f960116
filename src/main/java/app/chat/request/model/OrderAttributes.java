package app.chat.request.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values: the order attributes of a conversion.
 */
public class OrderAttributes {

    private final Map<String, Object> attributes = new HashMap<>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void put(String name, String value) {
        attributes.put(name, value);
    }
}
