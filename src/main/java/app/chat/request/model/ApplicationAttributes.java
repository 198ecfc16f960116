package app.chat.request.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named value sets: the application attributes of a visit.
 */
public class ApplicationAttributes {

    private final Map<String, Set<String>> attributes = new HashMap<>();

    public Map<String, Set<String>> getAttributes() {
        return attributes;
    }
}
