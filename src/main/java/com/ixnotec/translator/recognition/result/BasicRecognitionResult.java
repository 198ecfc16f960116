/*
 * Parses one recognition message from JSON into a Hypothesis. The constructor parses the whole
 * string and keeps both the top-level object and its nested "result" object. The status methods
 * read "status" from "result" on each call. Command id, final flag, errors and noise level stay
 * unset until getNext (or build) fills them. getNext reads the command id and final flag, then
 * reads the error list when the status is "error" and the noise level for any other status, so the
 * JSON must carry the matching section.
 */
package com.ixnotec.translator.recognition.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.Statistics;
import app.speech.recognition.result.TimedMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicRecognitionResult implements Hypothesis {

    private final JSONObject root;
    private final JSONObject result;
    private final String json;

    private boolean finalResult;
    private String commandId;
    private TimedMessage[] errors;
    private Statistics noiseLevel;

    private BasicRecognitionResult(String json) throws JSONException {
        this.json = json;
        root = new JSONObject(json);
        result = root.getJSONObject("result");
    }

    /**
     * Throws an unchecked RuntimeException, without the parser's cause, when the text is not JSON
     * or has no "result" object.
     */
    public static BasicRecognitionResult parse(String result) {
        try {
            return new BasicRecognitionResult(result);
        } catch (JSONException e) {
            throw new RuntimeException("Result string is not well formed JSON");
        }
    }


    /**
     * Copies each entry's numeric code and message into an array of the same length. An empty
     * "errors" array yields an empty array, and a missing one throws.
     */
    private void parseErrors(JSONObject result) throws JSONException {
        JSONArray errs = result.getJSONArray("errors");
        errors = new TimedMessage[errs.length()];

        for (int i = 0; i < errors.length; i++) {
            JSONObject error = errs.getJSONObject(i);
            errors[i] = new TimedMessage(error.getLong("code"), error.getString("message"));
        }
    }

    private void parseFinal() throws JSONException {
        finalResult = result.getBoolean("final");
    }

    private void parseCommand() throws JSONException {
        commandId =  root.getJSONObject("command").getString("id");
    }

    private void parseNoiseLevel() throws JSONException {
        JSONObject noise = result.getJSONObject("noiseLevel");
        noiseLevel = new Statistics();
        noiseLevel.setMean(noise.getDouble("mean"));
        noiseLevel.setStandardDeviation(noise.getDouble("standardDeviation"));
    }

    /**
     * True only for the status exactly "success"; a missing status counts as not complete instead
     * of throwing.
     */
    @Override
    public boolean isComplete() {
        try {
            String status = result.getString("status");
            return status.equals("success");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * getNext as the concrete type: parses the fields and returns this, or null where getNext
     * does.
     */
    public BasicRecognitionResult build() {
        return (BasicRecognitionResult) getNext();
    }

    /**
     * Returns null when any required key is missing, for example a "success" message without
     * "noiseLevel". Fields parsed before the failing step keep their values.
     */
    @Override
    public Hypothesis getNext() {
        try {
            parseCommand();
            parseFinal();
            if (getValue().equals("error"))
                parseErrors(result);
            else
                parseNoiseLevel();
        } catch (JSONException e) {
            return null;
        }
        return this;
    }

    @Override
    public String getValue() {
        try {
            return result.getString("status");
        } catch (JSONException e) {
            return null;
        }
    }

    public TimedMessage[] getErrors() {
        return errors;
    }

    public String getCommandId() {
        return commandId;
    }

    public Statistics getNoiseLevel() {
        return noiseLevel;
    }

    @Override
    public String getName() {
        return "speechRecognition";
    }

    public boolean isFinal() {
        return finalResult;
    }
}
