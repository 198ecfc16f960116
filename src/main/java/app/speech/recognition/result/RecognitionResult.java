/*
 * Mutable holder for processed text, raw text and named string parameters. getParameter returns
 * null for an unknown key, and putting an existing key replaces its value.
 */
package app.speech.recognition.result;

import java.util.HashMap;
import java.util.Map;

public class RecognitionResult {
    private final Map<String, String> parameters = new HashMap<>();
    private String rawText;
    private String text;

    public String getRawText() {
        return rawText;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public String getText() {
        return text;
    }

    public void setRawText(String text) {
        this.rawText = text;
    }

    public void putParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setText(String text) {
        this.text = text;
    }}
