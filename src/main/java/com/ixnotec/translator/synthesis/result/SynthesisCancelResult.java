/*
 * Wraps the reply to a cancelled speech synthesis request. parse requires JSON with a "result"
 * object; getNext or build then reads command.id, result.final, and the mean and standard
 * deviation of result.noiseLevel. A reply counts as complete here when its status is "cancelled",
 * not "success".
 */
package com.ixnotec.translator.synthesis.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.Statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class SynthesisCancelResult implements Hypothesis {
    private final JSONObject root;
    private final JSONObject result;
    private final String rawJson;
    /**
     * noiseLevel, finalFlag and commandId stay null or false until getNext succeeds.
     */
    private Statistics noiseLevel;
    private boolean finalFlag;
    private String commandId;

    private SynthesisCancelResult(String rawJson) throws JSONException {
        this.rawJson = rawJson;
        this.root = new JSONObject(rawJson);
        this.result = this.root.getJSONObject("result");
    }

    public static SynthesisCancelResult parse(String rawResult) {
        try {
            return new SynthesisCancelResult(rawResult);
        } catch (JSONException e) {
            throw new RuntimeException("Result string is not well formed JSON");
        }
    }

    private void parseFinal() throws JSONException {
        this.finalFlag = this.result.getBoolean("final");
    }

    private void parseCommandId() throws JSONException {
        this.commandId = this.root.getJSONObject("command").getString("id");
    }

    private void parseNoiseLevel() throws JSONException {
        // noiseLevel must hold mean and standardDeviation as numbers, or getNext returns null.
        JSONObject noiseLevelObj = this.result.getJSONObject("noiseLevel");
        this.noiseLevel = new Statistics();

        this.noiseLevel.setMean(noiseLevelObj.getDouble("mean"));
        this.noiseLevel.setStandardDeviation(noiseLevelObj.getDouble("standardDeviation"));
    }

    /**
     * Overrides the parsed flag; a later getNext reads it from the JSON again.
     */
    public void setFinalFlag(boolean finalFlag) {
        this.finalFlag = finalFlag;
    }

    @Override
    public boolean isComplete() {
        try {
            return this.result.getString("status").equals("cancelled");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * getNext as the concrete type: parses the fields and returns this, or null where getNext
     * does.
     */
    public SynthesisCancelResult build() {
        return (SynthesisCancelResult) getNext();
    }

    @Override
    public Hypothesis getNext() {
        try {
            // The order decides what stays set on failure: if final is missing, commandId is
            // filled but noiseLevel is not.
            parseCommandId();
            parseFinal();
            parseNoiseLevel();
            return this;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getValue() {
        // Returns the raw status, such as "cancelled", or null when it is absent.
        try {
            return this.result.getString("status");
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCommandId() {
        return this.commandId;
    }

    public Statistics getNoiseLevel() {
        return this.noiseLevel;
    }

    public boolean getFinalFlag() {
        return this.finalFlag;
    }

    @Override
    public String getName() {
        return "speechSynthesis";
    }
}
