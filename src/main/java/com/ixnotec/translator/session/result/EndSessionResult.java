/*
 * Wraps an end-session reply in JSON: parse builds the object from a string, then getNext or build
 * reads the command id and, when the status is not "success", the error list. Parsing happens in
 * two steps, so getCommandId and getErrors return null until getNext has run.
 */
package com.ixnotec.translator.session.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.TimedMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndSessionResult implements Hypothesis {
    private final JSONObject root;
    private final String rawJson;
    private TimedMessage[] errors;
    private String commandId;
    private JSONObject result;

    /**
     * The constructor fails unless the text is JSON with a "result" object, so later methods can
     * read result without a null check.
     */
    private EndSessionResult(String rawJson) throws JSONException {
        this.rawJson = rawJson;
        this.root = new JSONObject(rawJson);
        this.result = this.root.getJSONObject("result");
    }

    public static EndSessionResult parse(String jsonString) {
        try {
            return new EndSessionResult(jsonString);
        } catch (JSONException e) {
            // A malformed string and a missing "result" object both surface here as the same
            // unchecked exception, without the original cause.
            throw new RuntimeException("Result string is not well formed JSON");
        }
    }

    /**
     * Fills errors from the errors array, one TimedMessage per entry built from its code and
     * message; an empty array gives an empty array, and a missing field in any entry ends with
     * JSONException.
     */
    private void parseErrors(JSONObject result) throws JSONException {
        JSONArray errorsArray = result.getJSONArray("errors");
        this.errors = new TimedMessage[errorsArray.length()];

        for (int i = 0; i < errors.length; i++) {
            JSONObject errorObj = errorsArray.getJSONObject(i);
            TimedMessage error = new TimedMessage(errorObj.getLong("code"), errorObj.getString("message"));

            errors[i] = error;
        }
    }

    @Override
    public boolean isComplete() {
        try {
            // A missing status field counts as not complete rather than failing.
            return result.getString("status").equals("success");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * getNext as the concrete type: parses the fields and returns this, or null where getNext
     * does.
     */
    public EndSessionResult build() {
        return (EndSessionResult) getNext();
    }

    @Override
    public Hypothesis getNext() {
        // If command.id is missing, or result.errors on a failed status, getNext returns null;
        // commandId may already be set by then.
        try {
            this.commandId = this.root.getJSONObject("command").getString("id");

            if (!isComplete()) {
                parseErrors(this.root.getJSONObject("result"));
            }
            return this;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getValue() {
        // Always the constant "success", whatever status the reply holds.
        return "success";
    }

    public TimedMessage[] getErrors() {
        return this.errors;
    }

    public String getCommandId() {
        return this.commandId;
    }

    @Override
    public String getName() {
        return "endSession";
    }
}
