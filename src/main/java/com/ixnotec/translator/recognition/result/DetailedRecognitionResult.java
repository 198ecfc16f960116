/*
 * Parses one recognition message from JSON into a Hypothesis with transcriptions, per-word scores,
 * confidences, timing statistics and errors. The constructor parses the text and keeps the
 * top-level and "result" objects. getNext (or build) then fills the fields: it reads the "data"
 * section only when the status is "success" and builds error messages otherwise. A missing key
 * inside getNext is logged, and the fields read up to that point are kept. Callers get this object
 * back either way, so they must check individual getters for null. toString returns the received
 * text unchanged.
 */
package com.ixnotec.translator.recognition.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.RecognitionResult;
import app.speech.recognition.result.ScoredHypothesis;
import app.speech.recognition.result.Statistics;
import app.speech.recognition.result.TimedMessage;
import app.logging.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailedRecognitionResult implements Hypothesis {

    /**
     * Not final because parseResult, called from the constructor, assigns it.
     */
    private JSONObject root;
    private final JSONObject result;
    private final String json;

    private boolean finalResult;
    private String commandId;
    private String[] transcriptions;
    private int confidence;
    private int[] averageWeightedConfidences;
    private List<ScoredHypothesis[]> words;
    private String bestResult;
    private TimedMessage[] errors;
    private Statistics noiseLevel;
    private RecognitionResult statistics;

    private DetailedRecognitionResult(String json) throws JSONException {
        this.json = json;
        result = parseResult(json);
    }

    /**
     * Throws an unchecked RuntimeException when the text is not JSON or lacks "result".
     */
    public static DetailedRecognitionResult parse(String result) {
        try {
            return new DetailedRecognitionResult(result);
        } catch (JSONException e) {
            throw new RuntimeException("Result string is not well formed JSON");
        }
    }

    private JSONObject parseResult(String json) throws JSONException {
        root = new JSONObject(json);
        return root.getJSONObject("result");
    }

    /**
     * Takes the array under the singular key first and falls back to the plural key. When neither
     * key exists the field stays null instead of throwing. Example:
     * {"averageWeightedConfidences":[80,65]} yields the array {80, 65}.
     */
    private void parseAverageWeightedConfidences(JSONObject rawResult) throws JSONException {

        JSONArray confidences = rawResult.has("averageWeightedConfidence") ? rawResult.getJSONArray("averageWeightedConfidence") : null;
        if (confidences == null && rawResult.has("averageWeightedConfidences"))
            confidences = rawResult.getJSONArray("averageWeightedConfidences");

        if (confidences != null) {
            averageWeightedConfidences = new int[confidences.length()];
            for (int i = 0; i < averageWeightedConfidences.length; i++) {
                averageWeightedConfidences[i] = confidences.getInt(i);
            }
        }
    }

    private void parseBestResult(JSONObject result) throws JSONException {
        bestResult = result.getString("bestResult");
    }

    private void parseConfidence(JSONObject data) throws JSONException {
        confidence = data.getInt("confidence");
    }

    private void parseErrors(JSONObject result) throws JSONException {
        JSONArray errs = result.getJSONArray("errors");
        errors = new TimedMessage[errs.length()];

        for (int i = 0; i < errors.length; i++) {
            JSONObject error = errs.getJSONObject(i);
            errors[i] = new TimedMessage(error.getLong("code"), error.getString("message"));
        }
    }

    private void parseFinal(JSONObject result) throws JSONException {
        finalResult = result.getBoolean("final");
    }


    private void parseCommandId() throws JSONException {
        commandId =  root.getJSONObject("command").getString("id");
    }

    /**
     * Optional: without a "noiseLevel" section the field stays null. With one, both mean and
     * standardDeviation must be present.
     */
    private void parseNoiseLevel(JSONObject result) throws JSONException {
        if (result.has("noiseLevel")) {
            JSONObject noise = result.getJSONObject("noiseLevel");
            noiseLevel = new Statistics();
            noiseLevel.setMean(noise.getDouble("mean"));
            noiseLevel.setStandardDeviation(noise.getDouble("standardDeviation"));
        }
    }

    /**
     * The section is optional, but when present all six time keys are required. The end time is
     * stored as the raw text and the start time as the text of the RecognitionResult. The four
     * buffer and intermediate-result times go in as named parameters.
     */
    private void parseStatistics() throws JSONException {
        if (result.has("statistics")) {
            JSONObject statsJson = result.getJSONObject("statistics");
            statistics = new RecognitionResult();
            statistics.setRawText(statsJson.getString("endTime"));
            statistics.setText(statsJson.getString("startTime"));
            statistics.putParameter("firstAudioBufferReceivedTime", statsJson.getString("firstAudioBufferReceivedTime"));
            statistics.putParameter("lastAudioBufferReceivedTime", statsJson.getString("lastAudioBufferReceivedTime"));
            statistics.putParameter("firstIntermediateResultTime", statsJson.getString("firstIntermediateResultTime"));
            statistics.putParameter("lastIntermediateResultTime", statsJson.getString("lastIntermediateResultTime"));
        }
    }

    private void parseTranscriptions(JSONObject data) throws JSONException {
        JSONArray transcripts = data.getJSONArray("transcriptions");
        transcriptions = new String[transcripts.length()];
        for (int i = 0; i < transcriptions.length; i++) {
            transcriptions[i] = transcripts.getString(i);
        }
    }

    /**
     * Reads a list of phrases, each an array of objects with "word" and "confidence". Every inner
     * array becomes one ScoredHypothesis array, in the same order. A missing "words" key leaves
     * the list null.
     */
    private void parseWords(JSONObject data) throws JSONException {
        if (data.has("words")) {
            JSONArray wordsArray = data.getJSONArray("words");
            words = new ArrayList<>();
            for (int i = 0; i < wordsArray.length(); i++) {
                JSONArray wordArray = wordsArray.getJSONArray(i);

                ScoredHypothesis[] phrase = new ScoredHypothesis[wordArray.length()];
                for (int j = 0; j < phrase.length; j++) {
                    JSONObject word = wordArray.getJSONObject(j);
                    ScoredHypothesis hypo = new ScoredHypothesis();
                    hypo.setConfidence(word.getDouble("confidence"));
                    hypo.setHypothesisText(word.getString("word"));
                    phrase[j] = hypo;
                }

                words.add(phrase);

            }
        }
    }


    /**
     * True only for the status exactly "success"; a missing status gives false.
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
    public DetailedRecognitionResult build() {
        return (DetailedRecognitionResult) getNext();
    }

    /**
     * Steps run in order and stop at the first missing key. The exception is logged and this is
     * still returned, so a message without "command" comes back with no field set.
     */
    @Override
    public Hypothesis getNext() {
        try {
            parseCommandId();
            parseFinal(result);
            parseNoiseLevel(result);
            // For a status other than "success", "error" copies the server's error list. "noInput"
            // and "noMatch" each get a single made-up message, with code 1 and 2 respectively, and
            // any other status leaves errors null. Example: status "noMatch" gives errors = [(2,
            // "noMatch")], and transcriptions stays null.
            if (!isComplete()) {
                if (getValue().equals("error"))
                    parseErrors(result);
                if (getValue().equals("noInput"))
                    errors = new TimedMessage[]{new TimedMessage(1L, "noInput")};
                else if (getValue().equals("noMatch"))
                    errors = new TimedMessage[]{new TimedMessage(2L, "noMatch")};
            } else {
                // Success requires "data" with "transcriptions" and "confidence", plus
                // "bestResult" in the result object itself. Words, average confidences and
                // statistics are optional.
                JSONObject data = result.getJSONObject("data");
                parseTranscriptions(data);
                parseConfidence(data);
                parseAverageWeightedConfidences(data);
                parseWords(data);
                parseBestResult(result);
                parseStatistics();
            }

        } catch (JSONException e) {
            SdkLogger.logError("parsing error" + e);
            return this;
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


    public int[] getAverageWeightedConfidences() {
        return averageWeightedConfidences;
    }

    public String getBestResult() {
        return bestResult;
    }

    public int getConfidence() {
        return confidence;
    }

    public TimedMessage[] getErrors() {
        return errors;
    }

    @Override
    public String getName() {
        return "speechRecognition";
    }

    public String getCommandId() {
        return commandId;
    }

    public Statistics getNoiseLevel() {
        return noiseLevel;
    }

    public RecognitionResult getStatistics() {
        return statistics;
    }

    public String[] getTranscriptions() {
        return transcriptions;
    }

    public List<ScoredHypothesis[]> getWords() {
        return words;
    }

    public boolean isFinal() {
        return finalResult;
    }

    @Override
    public String toString() {
        return json;
    }

    /**
     * Overrides the parsed final flag; a later getNext reads it again from the JSON and replaces
     * this value.
     */
    public void setFinal(boolean isFinal) {
        finalResult = isFinal;
    }
}
