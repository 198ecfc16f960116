package app.chat.request.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named value sets: the visitor attributes of a profile.
 */
public class VisitorAttributesContainer {

    private final Map<String, Set<String>> attributes = new HashMap<>();

    public Map<String, Set<String>> getAttributes() {
        return attributes;
    }
}
