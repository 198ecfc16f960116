/*
 * Immutable pairing of a timestamp with message text. FLAG_FIRST and FLAG_LAST are bare constants;
 * the class stores no flags itself.
 */
package app.speech.recognition.result;

public class TimedMessage {
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_LAST = 2;

    private final long timestamp;
    private final String text;

    public TimedMessage(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessageText() {
        return text;
    }
}
