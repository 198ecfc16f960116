package app.chat.request.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named value sets: the engagement attributes of an engagement.
 */
public class EngagementAttributes {

    private final Map<String, Set<String>> attributes = new HashMap<>();

    public Map<String, Set<String>> getAttributes() {
        return attributes;
    }
}
