/*
 * Wraps one mutable list of engagements, created once and returned live so callers add in place.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's engagements, oldest first.
 */
public class EngagementsContainer {

    private final List<Engagement> engagements = new ArrayList<>();

    public List<Engagement> getEngagements() {
        return engagements;
    }
}
