package app.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a link's data-pass attribute, a JSON object such as {"plan":"gold","zip":"10001"}, into a
 * map of strings (numbers and nested values as their JSON text).
 */
public final class ParamParser {

    private ParamParser() {
    }

    /**
     * @return the pairs, or null when the text is not a JSON object
     */
    public static HashMap<String, String> parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> params = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, String.valueOf(object.get(key)));
            }
            return params;
        } catch (JSONException e) {
            return null;
        }
    }
}
