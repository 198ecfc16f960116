/*
 * Wraps a reply to a dynamic vocabulary upload. The constructor keeps the whole JSON reply and its
 * nested result object, and getNext (or build) then fills commandId, isFinal, statistics and
 * errors from them. The status decides which parts are read: success reads the optional
 * statistics, error reads the errors array, and noInput and noMatch each get a single synthetic
 * error. Until getNext runs, those fields keep their defaults, while getValue and isComplete read
 * the status afresh on every call.
 */
package com.ixnotec.translator.vocabulary.results;

import app.logging.SdkLogger;
import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.RecognitionResult;
import app.speech.recognition.result.TimedMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic Vocabulary Result contains final status of vocabulary upload
 * additionally containing commandId and statistics.
 */
public class VocabularyResult implements Hypothesis {
    /**
     * The nested result object; json holds the whole reply, which is where the command id lives.
     */
    private final JSONObject result;
    private TimedMessage[] errors;
    private String commandId;
    private RecognitionResult statistics;
    private boolean isFinal;
    private JSONObject json;

    /**
     * Creates a new VocabularyResult
     *
     * @param rcvdResult The response string to parse
     * @throws JSONException if parsing failed
     */
    private VocabularyResult(String rcvdResult) throws JSONException {
        this.result = parseJson(rcvdResult);
    }

    /**
     * Parses Vocabulary Result
     *
     * @param rcvdResult The response to parse
     *
     * @return A new Vocab Result
     * @throws RuntimeException if string given in parameter is not JSON
     */
    public static VocabularyResult parse(String rcvdResult) {
        try {
            // A reply without a result object also ends up in the catch, since getJSONObject
            // throws JSONException.
            return new VocabularyResult(rcvdResult);
        } catch (JSONException je) {
            throw new RuntimeException("Result string is not well formed JSON");
        }
    }

    private JSONObject parseJson(final String rcvdResult) throws JSONException {
        json = new JSONObject(rcvdResult);
        return json.getJSONObject("result");
    }

    private void parseErrors(JSONObject json) throws JSONException {
        final JSONArray errors = json.getJSONArray("errors");
        // One TimedMessage per entry, each needing a numeric code and a string message; a missing
        // key throws and ends the rest of getNext.
        this.errors = new TimedMessage[errors.length()];

        for (int i = 0; i < this.errors.length; i++) {
            final JSONObject error = errors.getJSONObject(i);
            final TimedMessage err = new TimedMessage(error.getLong("code"), error.getString("message"));
            this.errors[i] = err;
        }
    }

    private void parseFinal(JSONObject json) throws JSONException {
        isFinal = json.getBoolean("final");
    }

    private void parseCommandId() throws JSONException {
        commandId = json.getJSONObject("command").getString("id");
    }

    private void parseStatistics() throws JSONException {
        // Statistics are optional, so getStatistics stays null even on success when the key is
        // absent.
        if (result.has("statistics")) {
            final JSONObject stats = result.getJSONObject("statistics");
            statistics = new RecognitionResult();
            // endTime goes into the raw text and startTime into the text.
            statistics.setRawText(stats.getString("endTime"));
            statistics.setText(stats.getString("startTime"));
        }
    }

    @Override
    public boolean isComplete() {
        try {
            // A missing status counts as not complete instead of raising an error.
            return result.getString("status").equals("success");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * getNext as the concrete type: parses the fields and returns this, or null where getNext
     * does.
     */
    public VocabularyResult build() {
        return (VocabularyResult) getNext();
    }

    @Override
    public Hypothesis getNext() {
        try {
            // The command id is read first, so a reply with no command object skips every later
            // step, leaving isFinal false and errors null.
            parseCommandId();
            parseFinal(result);
            if (isComplete()) {
                parseStatistics();
            } else {
                if ("error".equals(getValue())) {
                    parseErrors(result);
                }
                // noInput and noMatch statuses are reported as errors with fixed codes
                if ("noInput".equals(getValue())) {
                    errors = new TimedMessage[]{new TimedMessage(1L, "noInput")};
                } else if ("noMatch".equals(getValue())) {
                    // For {"command":{"id":"c1"},"result":{"status":"noMatch","final":true}} this
                    // yields commandId c1, isFinal true and errors holding code 2 with message
                    // noMatch.
                    errors = new TimedMessage[]{new TimedMessage(2L, "noMatch")};
                }
            }
            return this;
        } catch (JSONException exc) {
            // Parse failures are logged and this is still returned, with only the fields set
            // before the failure.
            SdkLogger.logError("parsing error" + exc);
            return this;
        }
    }

    @Override
    public String getValue() {
        try {
            return result.getString("status");
        } catch (JSONException e) {
            // Null when status is absent, so every status comparison in getNext fails and no
            // errors are set.
            return null;
        }
    }

    /**
     * Null unless getNext saw status error, noInput or noMatch.
     */
    public TimedMessage[] getErrors() {
        return errors;
    }

    public String getCommandId() {
        return commandId;
    }

    @Override
    public String getName() {
        return "uploadDynamicVocabulary";
    }

    public RecognitionResult getStatistics() {
        return statistics;
    }

    public boolean isFinal() {
        return isFinal;
    }
}
