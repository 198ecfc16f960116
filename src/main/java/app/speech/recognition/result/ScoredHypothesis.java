/*
 * Holds a hypothesis text and its confidence; both can only be set, because the class exposes no
 * getters.
 */
package app.speech.recognition.result;

public class ScoredHypothesis {
    private String hypothesisText;
    private double confidence;

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public void setHypothesisText(String hypothesisText) {
        this.hypothesisText = hypothesisText;
    }
}
