package app.json.converter;

import com.google.gson.Gson;

/**
 * The app's JSON reader: Gson under the name the screens use (Gson is final, so it is held, not
 * extended).
 */
public class JsonConverter {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
