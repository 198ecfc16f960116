package app.speech;

/**
 * Holds a width and height that never change after construction. The SampleRate constants are in
 * Hz; for example, RATE_44100 is 44100 samples per second.
 */
public class Size {

    /**
     * Define the audio sample rate
     */
    public static class SampleRate {

        /**
         * 8Khz audio sample rate
         */
        public static final int RATE_8000 = 8000;

        /**
         * 11.025Khz audio sample rate
         */
        public static final int RATE_11025 = 11025;

        /**
         * 16Khz audio sample rate
         */
        public static final int RATE_16000 = 16000;

        /**
         * 22.05Khz audio sample rate
         */
        public static final int RATE_22050 = 22050;

        /**
         * 44.1K audio sample rate
         */
        public static final int RATE_44100 = 44100;

        /**
         * 48Khz audio sample rate
         */
        public static final int RATE_48000 = 48000;
    }


    /**
     * Neither value is checked, so zero or negative sizes are stored as given.
     */
    private final int width;

    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Get the width
     *
     * @return The width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the height
     *
     * @return The height
     */
    public int getHeight() {
        return height;
    }
}
