package app.speech;

import com.ixnotec.translator.recognition.RecognitionValues;
import com.ixnotec.translator.session.SessionValues;
import com.ixnotec.translator.session.SessionValuesBuilder;
import com.ixnotec.translator.synthesis.SynthesisValues;
import com.ixnotec.translator.vocabulary.DynamicVocabularyValues;

/**
 * The value objects, which are managed during the session.
 */
@SuppressWarnings("unused")
public class ValueStore {
    private RecognitionValues recognitionValues;
    private SessionValues sessionValues;
    private SynthesisValues synthesisValues;
    private DynamicVocabularyValues vocabularyValues;

    ValueStore() {

    }

    /**
     * Gets vocabulary values.
     *
     * @return the vocabulary values
     */
    public DynamicVocabularyValues getVocabularyValues() {
        // Never defaulted: this stays null until setVocabularyValues is called, and SessionManager
        // skips the vocabulary upload in that case.
        return vocabularyValues;
    }

    /**
     * Gets recognition values.
     *
     * @return the recognition values
     */
    public RecognitionValues getRecognitionValues() {
        // Created on first read and reused after that, so all callers share and mutate one
        // instance. Setting null makes the next read create a fresh one.
        if (recognitionValues == null) {
            recognitionValues = new RecognitionValues.Builder().build();
        }
        return recognitionValues;
    }

    /**
     * Gets session values.
     *
     * @return the session values
     */
    public SessionValues getSessionValues() {
        ServerConfig serverConfig = ConnectionController.getInstance().getConfig();
        // Built only once a server config exists, so this returns null until then. Once built, it
        // is not rebuilt if the config changes.
        if (sessionValues == null && serverConfig != null) {
            sessionValues = new SessionValuesBuilder().build(serverConfig);
        }
        return sessionValues;
    }

    /**
     * Gets synthesis values.
     *
     * @return the synthesis values
     */
    public SynthesisValues getSynthesisValues() {
        if (synthesisValues == null) {
            synthesisValues = new SynthesisValues.Builder().build();
        }
        return synthesisValues;
    }

    /**
     * Sets vocabulary values.
     *
     * @param vocabularyValues the vocabulary values
     */
    public void setVocabularyValues(DynamicVocabularyValues vocabularyValues) {
        this.vocabularyValues = vocabularyValues;
    }

    /**
     * Sets recognition values.
     *
     * @param recognitionValues the recognition values
     */
    public void setRecognitionValues(RecognitionValues recognitionValues) {
        this.recognitionValues = recognitionValues;
    }

    /**
     * Sets session values.
     *
     * @param sessionValues the session values
     */
    public void setSessionValues(SessionValues sessionValues) {
        this.sessionValues = sessionValues;
    }

    /**
     * Sets synthesis values.
     *
     * @param synthesisValues the synthesis values
     */
    public void setSynthesisValues(SynthesisValues synthesisValues) {
        this.synthesisValues = synthesisValues;
    }
}
