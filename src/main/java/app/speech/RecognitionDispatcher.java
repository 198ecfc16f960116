/*
 * Routes listener registration to four managers that are supplied through the package-private
 * setters. Each public on* method adds a listener to the matching manager, and the notify* method
 * with the same suffix removes it again, so the two sets pair up one to one. Each call does
 * nothing while its manager is still null, so listeners passed before the setters run are kept
 * nowhere. Volume handlers are the one case that spans managers: they go to both the synthesis
 * side and the recognizer side.
 */
package app.speech;

import com.ixnotec.translator.recognition.AudioListener;
import com.ixnotec.translator.recognition.RecognizerListener;
import com.ixnotec.translator.recognition.RecorderListener;
import com.ixnotec.translator.recognition.ResultListener;

public class RecognitionDispatcher {
    /**
     * Despite the field names, these hold the managers themselves; each stays null until its
     * setter runs.
     */
    private SessionManager resultListener;
    private SynthesisManager audioListener;
    private SpeechRecognizer recognitionListener;
    private VocabularyManager speechListener;


    public void onRecognitionStart(AudioListener listener) {
        if (recognitionListener != null) {
            recognitionListener.addAudioListener(listener);
        }
    }

    public void onResult(SessionListener listener) {
        if (resultListener != null) {
            resultListener.addListener(listener);
        }
    }

    public void onSpeechEvent(StateListener listener) {
        if (speechListener != null) {
            speechListener.addListener(listener);
        }
    }

    public void onRecognitionEnd(com.ixnotec.translator.recognition.StateListener listener) {
        if (recognitionListener != null) {
            recognitionListener.addSpeechListener(listener);
        }
    }

    /**
     * Registers one handler with both the synthesis manager's visualizer listeners and the
     * recognizer's event handlers; a null manager is skipped without affecting the other.
     */
    public void onVolumeChanged(EventHandler eventHandler) {
        if (audioListener != null) {
            audioListener.addVisualizerListener(eventHandler);
        }
        if (recognitionListener != null) {
            recognitionListener.addEventHandler(eventHandler);
        }
    }

    public void onRecognitionError(RecognizerListener listener) {
        if (recognitionListener != null) {
            recognitionListener.addResultListener(listener);
        }
    }

    public void onSynthesisStart(com.ixnotec.translator.synthesis.SynthesisListener listener) {
        if (audioListener != null) {
            audioListener.addListener(listener);
        }
    }

    public void onRecognitionPartial(ResultListener listener) {
        if (recognitionListener != null) {
            recognitionListener.addResultDataListener(listener);
        }
    }

    public void onRecognitionStatus(RecorderListener listener) {
        if (recognitionListener != null) {
            recognitionListener.addRecorderListener(listener);
        }
    }

    /**
     * The setters replace a manager without moving listeners already registered on the old one;
     * passing null turns the matching calls into no-ops.
     */
    void setSpeechListener(VocabularyManager listener) {
        speechListener = listener;
    }

    void setRecognitionListener(SpeechRecognizer listener) {
        recognitionListener = listener;
    }

    void setResultListener(SessionManager listener) {
        resultListener = listener;
    }

    void setAudioListener(SynthesisManager listener) {
        audioListener = listener;
    }

    /**
     * Despite its name, this unregisters the audio listener added through onRecognitionStart; the
     * other notify methods likewise undo their on counterparts.
     */
    public void notifyRecognitionStart(AudioListener listener) {
        if (recognitionListener != null) {
            recognitionListener.removeAudioListener(listener);
        }
    }

    public void notifyResult(SessionListener listener) {
        if (resultListener != null) {
            resultListener.removeListener(listener);
        }
    }

    public void notifySpeechEvent(StateListener listener) {
        if (speechListener != null) {
            speechListener.removeListener(listener);
        }
    }

    public void notifyRecognitionEnd(com.ixnotec.translator.recognition.StateListener listener) {
        if (recognitionListener != null) {
            recognitionListener.removeSpeechListener(listener);
        }
    }

    /**
     * Removes the handler from both managers, mirroring onVolumeChanged.
     */
    public void notifyVolumeChanged(EventHandler eventHandler) {
        if (audioListener != null) {
            audioListener.removeVisualizerListener(eventHandler);
        }
        if (recognitionListener != null) {
            recognitionListener.removeEventHandler(eventHandler);
        }
    }

    public void notifyRecognitionError(RecognizerListener listener) {
        if (recognitionListener != null) {
            recognitionListener.removeResultListener(listener);
        }
    }

    public void notifySynthesisStart(com.ixnotec.translator.synthesis.SynthesisListener listener) {
        if (audioListener != null) {
            audioListener.removeListener(listener);
        }
    }

    public void notifyRecognitionPartial(ResultListener listener) {
        if (recognitionListener != null) {
            recognitionListener.removeResultDataListener(listener);
        }
    }

    public void notifyRecognitionStatus(RecorderListener listener) {
        if (recognitionListener != null) {
            recognitionListener.removeRecorderListener(listener);
        }
    }
}
