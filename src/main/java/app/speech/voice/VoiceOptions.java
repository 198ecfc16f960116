package app.speech.voice;

/**
 * The voice and language that SsmlEncoder writes around the text.
 */
public class VoiceOptions {

    private final String voice;
    private String language;

    public VoiceOptions(String voice) {
        this.voice = voice;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    String getVoice() {
        return voice;
    }

    String getLanguage() {
        return language;
    }
}
