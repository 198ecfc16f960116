/*
 * Wraps one speech synthesis reply, kept both as parsed JSON and as the original string. parse
 * needs a "result" object; getNext or build then reads command.id and result.final, then either
 * statistics on status "success" or the error list on any other status. SynthesisResultWrapper
 * drives it and copies its fields.
 */
package com.ixnotec.translator.synthesis.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.RecognitionResult;
import app.speech.recognition.result.TimedMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynthesisResult implements Hypothesis {
    /**
     * The original text, returned unchanged by toString.
     */
    private final String raw;
    private final JSONObject root;
    private JSONObject result;
    private boolean finalFlag;
    private TimedMessage[] errors;
    private String commandId;
    private RecognitionResult statistics;

    private SynthesisResult(String rawJson) throws JSONException {
        this.raw = rawJson;
        this.root = new JSONObject(rawJson);
        this.result = this.root.getJSONObject("result");
    }

    public static SynthesisResult parse(String jsonString) {
        try {
            return new SynthesisResult(jsonString);
        } catch (JSONException e) {
            throw new RuntimeException("Result string is not well formed JSON");
        }
    }

    private void parseErrors(JSONObject jsonObject) throws JSONException {
        JSONArray errorsArray = jsonObject.getJSONArray("errors");
        this.errors = new TimedMessage[errorsArray.length()];

        for (int i = 0; i < errors.length; i++) {
            JSONObject errorObj = errorsArray.getJSONObject(i);
            TimedMessage error = new TimedMessage(errorObj.getLong("code"), errorObj.getString("message"));

            errors[i] = error;
        }
    }

    private void parseCommandId() throws JSONException {
        this.commandId = this.root.getJSONObject("command").getString("id");
    }

    private void parseFinal() throws JSONException {
        this.finalFlag = this.result.getBoolean("final");
    }

    /**
     * Statistics are optional on success; when present, all four times are required strings:
     * startTime goes to the text, endTime to the raw text, and the two audio buffer times become
     * named parameters.
     */
    private void parseStatistics() throws JSONException {
        if (this.result.has("statistics")) {
            JSONObject statisticsObj = this.result.getJSONObject("statistics");

            this.statistics = new RecognitionResult();
            this.statistics.setRawText(statisticsObj.getString("endTime"));
            this.statistics.setText(statisticsObj.getString("startTime"));
            this.statistics.putParameter("firstAudioBufferSentTime", statisticsObj.getString("firstAudioBufferSentTime"));
            this.statistics.putParameter("lastAudioBufferSentTime", statisticsObj.getString("lastAudioBufferSentTime"));
        }
    }

    @Override
    public boolean isComplete() {
        try {
            return this.result.getString("status").equals("success");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * getNext as the concrete type: parses the fields and returns this, or null where getNext
     * does.
     */
    public SynthesisResult build() {
        return (SynthesisResult) getNext();
    }

    @Override
    public Hypothesis getNext() {
        try {
            parseCommandId();
            // final is required for every status; a reply without it makes getNext return null,
            // even on success.
            parseFinal();

            // At most one of statistics and errors is filled, so after a success getErrors stays
            // null, and after a failure getStatistics does.
            if (isComplete())
                parseStatistics();
            else
                parseErrors(this.result);

            return this;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getValue() {
        try {
            return this.result.getString("status");
        } catch (JSONException e) {
            return null;
        }
    }

    public TimedMessage[] getErrors() {
        return this.errors;
    }

    public String getCommandId() {
        return this.commandId;
    }

    public boolean getFinalFlag() {
        return this.finalFlag;
    }

    public RecognitionResult getStatistics() {
        return this.statistics;
    }

    @Override
    public String getName() {
        return "speechSynthesis";
    }

    /**
     * Returns the same value as getFinalFlag.
     */
    public boolean isFinal() {
        return this.finalFlag;
    }

    /**
     * Overrides the parsed flag until getNext runs again.
     */
    public void setFinalFlag(boolean finalFlag) {
        this.finalFlag = finalFlag;
    }

    @Override
    public String toString() {
        return raw;
    }
}
