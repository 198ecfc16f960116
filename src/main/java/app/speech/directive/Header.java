/*
 * Holds a command's id, name and parameters until toJson renders them for DirectiveMessage.
 */
package app.speech.directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The command part of a message: {"id": .., "name": .., "parameters": {..}}.
 */
public class Header {

    private String commandId;
    private String name;
    private DirectiveParameters parameters;

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameters(DirectiveParameters parameters) {
        this.parameters = parameters;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // As with any org.json put, a null id or name leaves its key out.
        json.put("id", commandId);
        json.put("name", name);
        // Without parameters the key is absent rather than an empty object.
        if (parameters != null) {
            json.put("parameters", parameters.toJson());
        }
        return json;
    }
}
