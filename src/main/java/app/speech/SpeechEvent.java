/*
 * Mutable holder pairing a type code from EventType with a double value; both fields are public.
 */
package app.speech;

public class SpeechEvent {

    public static class EventType {
        public static final int TYPE_101 = 101;
        public static final int TYPE_102 = 102;
    }

    public int type;
    public double value;

    public SpeechEvent(int type, double value) {
        this.type = type;
        this.value = value;
    }
}
