/*
 * Wraps one mutable list of visits, created once and returned live for callers to fill.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's visits, oldest first.
 */
public class VisitContainer {

    private final List<Visit> visits = new ArrayList<>();

    public List<Visit> getVisits() {
        return visits;
    }
}
