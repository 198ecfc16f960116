package app.speech.directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of a command. A null value leaves the key out.
 */
public class DirectiveParameters {

    private final JSONObject values = new JSONObject();

    public void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    JSONObject toJson() {
        return values;
    }
}
