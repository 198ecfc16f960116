/*
 * Decodes a byte buffer of 16-bit little-endian samples and derives a peak amplitude and
 * per-sample levels, computing each lazily and caching it in a field. getAmplitude runs
 * getPeakRange, which decodes through getSamples; setAudio clears every cache so the next read
 * recomputes from the new bytes.
 */
package app.speech;

class AudioAnalyzer {

    private byte[] audio;

    private int amplitude;

    private double peak;

    private int[] samples;

    private double level;

    private double[] levels;

    public AudioAnalyzer(byte[] bytes) {
        this.audio = bytes;
        this.samples = null;
        this.levels = null;
        this.peak = 0;
        this.amplitude = 0;
        this.level = 0;
    }

    AudioAnalyzer() {

    }
    /**
     * Bytes 0x34, 0x12 give 0x1234 = 4660, low byte first; 0xFF, 0xFF give -1 through the cast to
     * short. The buffer length must be even, since each step reads buff[i+1].
     */
    private int[] decodeSamples(byte[] buff) {

        int[] samples = new int[buff.length/2];

        for (int i = 0; i < buff.length; i+=2) {
            // Samples are 16-bit little-endian
            short a = (short) ((short)buff[i+1] & 0xff);
            short b = (short) ((short)buff[i] & 0xff);

            short shortSample = (short) ((a << 8) | (b ));

            samples[(int)(i == 0 ? 0 : i/2)] = shortSample;
        }

        return samples;
    }

    /**
     * Sample 32767 gives percentage 100, result 1 and a return of 0; for sample 0 the zero
     * percentage is replaced by 1 to avoid dividing by zero, so result 100 is capped at 100 and
     * the return is about -31.5.
     */
    private double computeLevel(int voiceSample) {

        voiceSample = voiceSample < 0 ? voiceSample * -1 : voiceSample;

        double maxValue = 32767;
        double percentage = (voiceSample / maxValue) * 100;
        double divided = percentage == 0 ? 1 : percentage ;

        double result = 100 / divided;
        double square = Math.sqrt(result);
        double digit = square * square;
        double actualDb = digit > 100 ? 100 : digit;

        double transform = (-1 * actualDb) + 1;

        return transform / Math.PI;
    }

    public int getAmplitude() {
        if (amplitude == 0)
            getPeakRange();
        return this.amplitude;
    }

    /**
     * max and min start at 0, so samples -300 and 120 give {120, -300} and amplitude 300; an empty
     * buffer gives {0, 0}.
     */
    public int[] getPeakRange() {

        if (samples == null)
            getSamples();

        int max = 0;
        int min = 0;

        for (int intVal :samples) {
            if (intVal > max) {
                max = intVal;
            }
            if (intVal < min) {
                min = intVal;
            }
        }

        amplitude = Math.max(max, min * -1);

        return new int[] { max, min };
    }

    public int[] getSamples() {
        if (samples == null) {
            samples = decodeSamples(audio);
        }
        return samples;
    }

    /**
     * Uses the amplitude field as it stands, so getAmplitude should run first; a level of zero
     * counts as not yet computed.
     */
    public double getLevel() {
        if (level == 0) {
            level = computeLevel(amplitude);
            level = roundToTenth(level);
        }
        return level;
    }

    public double[] getLevels() {
        if (samples == null)
            samples = decodeSamples(audio);

        if (levels == null) {
            levels = new double[samples.length];
            for (int i = 0; i < samples.length; i++) {
                int sample = samples[i];
                double level = computeLevel(sample);
                levels[i] = roundToTenth(level);
            }
        }
        return levels;
    }

    /**
     * Truncates toward zero: 2.37 gives 2.3 and -31.51 gives -31.5.
     */
    public double roundToTenth(double value) {
        return  ((int) (value *10)) / 10.0;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
        this.samples = null;
        this.levels = null;
        this.peak = 0;
        this.amplitude = 0;
        this.level = 0;
    }
}
