/*
 * A thin Hypothesis over SynthesisResult that exposes only the command id, errors and final flag.
 * getNext parses the inner result and then copies those fields.
 */
package com.ixnotec.translator.synthesis.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.TimedMessage;

public class SynthesisResultWrapper implements Hypothesis {
    private final SynthesisResult result;
    private TimedMessage[] errors;
    private String commandId;
    private boolean finalFlag;

    private SynthesisResultWrapper(String jsonString) {
        // Malformed JSON or a missing "result" object throws here, from SynthesisResult.parse.
        result = SynthesisResult.parse(jsonString);
    }

    public static SynthesisResultWrapper parse(String jsonString) {
        return new SynthesisResultWrapper(jsonString);
    }

    @Override
    public boolean isComplete() {
        return result.isComplete();
    }

    @Override
    public Hypothesis getNext() {
        // The inner return value is ignored, so this always returns itself; if inner parsing
        // stopped early, the copied fields hold whatever it had set.
        result.getNext();
        this.commandId = result.getCommandId();
        this.errors = result.getErrors();
        this.finalFlag = result.isFinal();
        return this;
    }

    @Override
    public String getValue() {
        return result.getValue();
    }

    @Override
    public String getName() {
        return "speechSynthesis";
    }

    public TimedMessage[] getErrors() {
        return errors;
    }

    public String getCommandId() {
        return commandId;
    }

    public boolean getFinalFlag() {
        return finalFlag;
    }
}
