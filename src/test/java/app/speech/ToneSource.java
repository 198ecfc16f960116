package app.speech;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Test microphone for the speech tests: 16 kHz 16-bit audio of half a second of silence, 400 ms of
 * a sine tone at the given pitch, then silence, delivered at about the pace of a real recorder.
 */
public final class ToneSource implements ShadowAudioRecord.AudioRecordSource {
    private final double hertz;
    private long sample;

    public ToneSource(double hertz) {
        this.hertz = hertz;
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        for (int i = 0; i + 1 < size; i += 2, sample++) {
            boolean tone = sample >= 8000 && sample < 14400;
            short v = tone ? (short) (8000 * Math.sin(2 * Math.PI * hertz * sample / 16000)) : 0;
            data[offset + i] = (byte) v;
            data[offset + i + 1] = (byte) (v >> 8);
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
