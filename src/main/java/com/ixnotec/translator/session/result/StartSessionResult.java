/*
 * Wraps a start-session reply in JSON. parse only checks that the string is JSON; getNext or build
 * then reads command.id and, on status "success", the session id and optional statistics,
 * otherwise the error list. Getters return null for anything getNext has not filled in, so callers
 * run build first.
 */
package com.ixnotec.translator.session.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.RecognitionResult;
import app.speech.recognition.result.TimedMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StartSessionResult implements Hypothesis {
  private TimedMessage[] errors;
  private String commandId;
  private String sessionId;
  private JSONObject json;
  private RecognitionResult statistics;

  private StartSessionResult(String jsonString) throws JSONException {
    json = new JSONObject(jsonString);
  }

  public static StartSessionResult parse(String json) {
    try {
      return new StartSessionResult(json);
    } catch (JSONException e) {
      throw new RuntimeException("Result string is not well formed JSON");
    }
  }

  /**
   * The "result" object is looked up on every call here, so a missing one shows up as a
   * JSONException in later calls rather than in parse.
   */
  private JSONObject extractResult(JSONObject jsonObject) throws JSONException {
    return jsonObject.getJSONObject("result");
  }

  private void parseErrors(JSONObject jsonObject) throws JSONException {
    JSONArray errorsArray = jsonObject.getJSONArray("errors");
    errors = new TimedMessage[errorsArray.length()];

    for (int i = 0; i < errors.length; i++) {
      JSONObject errorObj = errorsArray.getJSONObject(i);
      TimedMessage error = new TimedMessage(errorObj.getLong("code"), errorObj.getString("message"));

      errors[i] = error;
    }
  }

  private void parseCommandId(JSONObject jsonObject) throws JSONException {
    commandId = jsonObject.getJSONObject("command").getString("id");
  }

  private void parseSessionId(JSONObject resultObject) throws JSONException {
    sessionId = resultObject.getString("sessionId");
  }

  /**
   * Statistics are optional: without the key, statistics stays null. When present, startTime is
   * stored as the text and endTime as the raw text of a RecognitionResult.
   */
  private void parseStatistics(JSONObject resultObject) throws JSONException {
    if (resultObject.has("statistics")) {
      JSONObject statisticsObject = resultObject.getJSONObject("statistics");

      if (statisticsObject != null) {
        statistics = new RecognitionResult();

        statistics.setText(statisticsObject.getString("startTime"));
        statistics.setRawText(statisticsObject.getString("endTime"));
      }
    }
  }

  @Override
  public boolean isComplete() {
    try {
      return extractResult(json).getString("status").equals("success");
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * getNext as the concrete type: parses the fields and returns this, or null where getNext
   * does.
   */
  public StartSessionResult build() {
    return (StartSessionResult) getNext();
  }

  @Override
  public Hypothesis getNext() {
    try {
      JSONObject resultObj = extractResult(json);
      // The command id is read before the status check, so failed replies still carry it.
      parseCommandId(json);

      if (!isComplete()) {
        parseErrors(resultObj);
        return this;
      }

      // sessionId is looked up on the top-level object json; if that key is absent, getNext
      // returns null with commandId already set.
      parseSessionId(json);
      parseStatistics(resultObj);

      return this;
    } catch (JSONException e) {
      return null;
    }
  }

  @Override
  public String getValue() {
    // Returns the raw status string, or null if result or status is missing.
    try {
      JSONObject resultObj = json.getJSONObject("result");
      return resultObj.getString("status");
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

  @Override
  public String getName() {
    return "startSession";
  }

  public String getSessionId() {
    return sessionId;
  }

  public RecognitionResult getStatistics() {
    return statistics;
  }
}
