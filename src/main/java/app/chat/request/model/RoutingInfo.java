package app.chat.request.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The routing attributes an engagement was started with.
 */
public class RoutingInfo {

    private final Map<String, Object> attributes = new HashMap<>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
