/*
 * Read-only view of a named value that may link to a next hypothesis.
 */
package app.speech.recognition.result;

public interface Hypothesis {
    boolean isComplete();

    Hypothesis getNext();

    String getValue();

    String getName();
}
