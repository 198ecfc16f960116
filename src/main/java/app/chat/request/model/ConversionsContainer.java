/*
 * Wraps one mutable list of conversions, created once and returned live for callers to fill.
 */
package app.chat.request.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's conversions, oldest first.
 */
public class ConversionsContainer {

    private final List<Conversion> conversions = new ArrayList<>();

    public List<Conversion> getConversions() {
        return conversions;
    }
}
