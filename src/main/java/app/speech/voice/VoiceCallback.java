package app.speech.voice;

/**
 * A ready SSML document to be spoken. toString gives the SSML that is sent as the data of a
 * speechSynthesis command.
 */
public class VoiceCallback {

    private final String ssml;

    public VoiceCallback(String ssml) {
        this.ssml = ssml;
    }

    @Override
    public String toString() {
        return ssml;
    }
}
