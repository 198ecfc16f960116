/*
 * Wraps a detailed recognition result parsed from JSON and exposes the same values through its own
 * fields. The constructor parses at once. getNext runs the delegate's parsing and then copies each
 * value across, while isComplete and getValue query the delegate directly. So the status methods
 * work immediately, but every other getter returns null, zero or false until getNext has run.
 */
package com.ixnotec.translator.recognition.result;

import app.speech.recognition.result.Hypothesis;
import app.speech.recognition.result.RecognitionResult;
import app.speech.recognition.result.ScoredHypothesis;
import app.speech.recognition.result.Statistics;
import app.speech.recognition.result.TimedMessage;

import java.util.List;

/**
 * Wraps a {@link DetailedRecognitionResult} and keeps a copy of its parsed values.
 */
public class RecognitionResultAdapter implements Hypothesis {

    private final DetailedRecognitionResult delegate;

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

    /**
     * Throws an unchecked RuntimeException when the text is not JSON or has no "result" object.
     */
    private RecognitionResultAdapter(String json) {
        this.delegate = DetailedRecognitionResult.parse(json);
    }

    public static RecognitionResultAdapter wrap(String result) {
        return new RecognitionResultAdapter(result);
    }

    @Override
    public boolean isComplete() {
        return  delegate.isComplete();
    }

    @Override
    public Hypothesis getNext() {
       // The delegate returns itself even after a parse error, so copying always goes ahead and
       // picks up whatever was parsed. The arrays and the word list are the delegate's own
       // objects, so changes to them show through both.
       delegate.getNext();
       commandId = delegate.getCommandId();
       finalResult = delegate.isFinal();
       transcriptions = delegate.getTranscriptions();
       confidence = delegate.getConfidence();
       words = delegate.getWords();
       bestResult = delegate.getBestResult();
       noiseLevel = delegate.getNoiseLevel();

        averageWeightedConfidences = delegate.getAverageWeightedConfidences();
        statistics = delegate.getStatistics();

        errors = delegate.getErrors();
        return this;
    }

    @Override
    public String getValue()
    {
        return delegate.getValue();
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

    @Override
    public String getName() {
        return "speechRecognition";
    }

    public boolean isFinal() {
        return finalResult;
    }

}
