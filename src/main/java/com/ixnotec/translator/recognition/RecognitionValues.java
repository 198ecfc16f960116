/*
 * Collects speech-recognition settings, flattens them into an Android Parcel and back, and renders
 * them as a command-type directive message. The Builder holds defaults and passes them through
 * private setters in build, while the private constructor creates the DirectiveMessage that
 * setLanguage and toString later fill. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order. toString builds a parameter map from every setting and wraps it in a
 * speechRecognition header whose command id is the recognition type. It then stores that header on
 * the request and returns the request's text.
 */
package com.ixnotec.translator.recognition;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.speech.ConnectionController;
import app.speech.Size;
import app.speech.directive.DirectiveMessage;
import app.speech.directive.DirectiveParameters;
import app.speech.directive.DirectiveSource;
import app.speech.directive.Header;
import app.speech.recognition.result.Statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;

public class RecognitionValues implements DirectiveSource, Parcelable {

    /**
     * Values for speechDetector; the Builder starts with the legacy one.
     */
    public static final String MODE_LEGACY = "legacy";
    public static final String MODE_ADAPTIVE = "adaptive";

    /**
     * Parcelable requires this public static CREATOR; createFromParcel rebuilds through the Parcel
     * constructor, and newArray allocates a typed array of the given size.
     */
    public static final Creator<RecognitionValues> CREATOR = new Creator<RecognitionValues>() {
        @Override
        public RecognitionValues createFromParcel(Parcel in) {
            return new RecognitionValues(in);
        }

        @Override
        public RecognitionValues[] newArray(int size) {
            return new RecognitionValues[size];
        }
    };

    /**
     * Created once per instance; every toString call replaces its header, so the rendered text
     * always reflects the current settings.
     */
    private DirectiveMessage request;
    /**
     * Kept equal to the request's session id by setLanguage.
     */
    private String language;
    /**
     * Sent as the header's command id; it is null until set.
     */
    private String recognitionType;
    private boolean endPointDetection;
    private String speechDetector;
    private int beginNoiseSampleFrames;
    private double voiceThreshold;
    private int startOfSpeechVoicedFrames;
    private int startOfSpeechHistoryFrames;
    private int endOfSpeechVoicedFrames;
    private int endOfSpeechHistoryFrames;
    private boolean considerNegativeRatios;
    private boolean stopOnEndOfSpeech;
    private boolean wordStream;
    /**
     * Null leaves the vocabulary parameter out of the directive.
     */
    private String[] activeDynamicVocabularySets;
    private String sensitivity;
    private int startOfSpeechTimeoutSeconds;
    private int utteranceMaxTimeSeconds;
    private boolean statistics;
    /**
     * Optional: when null it is left out of the parameters, and only a zero presence byte goes
     * into the parcel.
     */
    private Statistics noiseLevel;

    /**
     * Private, so instances come only from Builder.build or the Parcel constructor. The language
     * field is still null here, so the message starts without it and setLanguage supplies the
     * session id later.
     */
    private RecognitionValues() {
        super();
        request = new DirectiveMessage(language);
        request.setType("command");
    }

    protected RecognitionValues(Parcel in) {
        // Must run first so that request exists before setLanguage writes the session id into it.
        this();
        // Fields are read back in exactly the order writeToParcel writes them, because a Parcel is
        // read sequentially and a mismatch shifts every later value. Language goes through
        // setLanguage so the session id matches.
        setLanguage(in.readString());
        recognitionType = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        endPointDetection = in.readByte() != 0;
        speechDetector = in.readString();
        beginNoiseSampleFrames = in.readInt();
        voiceThreshold = in.readDouble();
        startOfSpeechVoicedFrames = in.readInt();
        startOfSpeechHistoryFrames = in.readInt();
        endOfSpeechVoicedFrames = in.readInt();
        endOfSpeechHistoryFrames = in.readInt();
        considerNegativeRatios = in.readByte() != 0;
        stopOnEndOfSpeech = in.readByte() != 0;
        wordStream = in.readByte() != 0;
        activeDynamicVocabularySets = in.createStringArray();
        sensitivity = in.readString();
        startOfSpeechTimeoutSeconds = in.readInt();
        utteranceMaxTimeSeconds = in.readInt();
        statistics = in.readByte() != 0;
        // noiseLevel travels as a presence byte, then its mean and standard deviation.
        if (in.readByte() != 0) {
            noiseLevel = new Statistics();
            noiseLevel.setMean(in.readDouble());
            noiseLevel.setStandardDeviation(in.readDouble());
        }
    }

    /**
     * These private setters are reached only from the nested Builder, which may call private
     * members of its outer class; after build, only the language and recognition type remain
     * changeable.
     */
    private void setBeginNoiseSampleFrames(int frames) {
        beginNoiseSampleFrames = frames;
    }

    private void setConsiderNegativeRatios(boolean yes) {
        considerNegativeRatios = yes;
    }

    private void setEndOfSpeechHistoryFrames(int frames) {
        endOfSpeechHistoryFrames = frames;
    }

    private void setEndOfSpeechVoicedFrames(int frames) {
        endOfSpeechVoicedFrames = frames;
    }

    private void setEndPointDetection(boolean detect) {
        endPointDetection = detect;
    }

    private void setNoiseLevel(Statistics noiseLevel) {
        this.noiseLevel = noiseLevel;
    }

    private void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }

    private void setSpeechDetector(String detector) {
        speechDetector = detector;
    }

    private void setStartOfSpeechHistoryFrames(int frames) {
        startOfSpeechHistoryFrames = frames;
    }

    private void setStartOfSpeechTimeoutSeconds(int seconds) {
        startOfSpeechTimeoutSeconds = seconds;
    }

    private void setStartOfSpeechVoicedFrames(int frames) {
        startOfSpeechVoicedFrames = frames;
    }

    private void setStatistics(boolean yes) {
        statistics = yes;
    }

    private void setStopOnEndOfSpeech(boolean stop) {
        stopOnEndOfSpeech = stop;
    }

    private void setUtteranceMaxTimeSeconds(int seconds) {
        utteranceMaxTimeSeconds = seconds;
    }

    /**
     * Copies the array into a JSONArray in the same order; an empty array still adds an empty
     * list, and a null one adds no key.
     */
    private void appendVocabularySets(DirectiveParameters params) {
        if (activeDynamicVocabularySets != null) {
            JSONArray array = new JSONArray();
            for (String entry : activeDynamicVocabularySets) {
                array.put(entry);
            }
            params.put("activeDynamicVocabularySets", array);
        }
    }

    private void setVoiceThreshold(double threshold) {
        voiceThreshold = threshold;
    }

    private void setWordStream(boolean yes) {
        wordStream = yes;
    }

    @NonNull
    private Header buildRecognitionRequest(DirectiveParameters params) {
        final Header header = new Header();
        header.setName("speechRecognition");
        header.setCommandId(recognitionType);
        header.setParameters(params);
        return header;
    }

    @NonNull
    private DirectiveParameters buildParameters() {
        final DirectiveParameters params = new DirectiveParameters();
        params.put("endPointDetection", this.endPointDetection);
        params.put("speechDetector", this.speechDetector);
        params.put("beginNoiseSampleFrames", this.beginNoiseSampleFrames);
        params.put("voiceThreshold", this.voiceThreshold);
        params.put("startOfSpeechVoicedFrames", this.startOfSpeechVoicedFrames);
        params.put("startOfSpeechHistoryFrames", this.startOfSpeechHistoryFrames);
        params.put("endOfSpeechVoicedFrames", this.endOfSpeechVoicedFrames);
        params.put("endOfSpeechHistoryFrames", this.endOfSpeechHistoryFrames);
        params.put("considerNegativeRatios", this.considerNegativeRatios);
        params.put("stopOnEndOfSpeech", this.stopOnEndOfSpeech);
        params.put("wordStream", this.wordStream);
        appendVocabularySets(params);
        params.put("sensitivity", this.sensitivity);
        params.put("startOfSpeechTimeoutSeconds", this.startOfSpeechTimeoutSeconds);
        params.put("utteranceMaxTimeSeconds", this.utteranceMaxTimeSeconds);
        params.put("statistics", this.statistics);
        if (noiseLevel != null) {
            params.put("noiseLevel", noiseLevel.toString());
        }
        return params;
    }

    private void setActiveDynamicVocabularySets(String[] sets) {
        activeDynamicVocabularySets = sets;
    }

    @Override
    public void setRecognitionType(String type) {
        recognitionType = type;
    }

    /**
     * Updates both the field and the request's session id so the two never disagree; the request
     * must already exist.
     */
    public void setLanguage(String lang) {
        language = lang;
        request.setSessionId(lang);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        Header header = buildRecognitionRequest(buildParameters());
        request.setHeader(header);
        return request.toString();
    }

    /**
     * Picks the audio format from the codec reported by the singleton connection's current
     * session: "pcm_16_8k" yields Size(2, 8000) and any other codec yields Size(2, 16000), so only
     * the second value differs.
     */
    public Size getAudioFormat() {
        final ConnectionController connection = ConnectionController.getInstance();
        final String format = connection.getSession().getSessionValues().getSpeechRecognitionCodec();
        switch (format) {
            case "pcm_16_8k":
                return new Size(2, 8000);
            default:
                return new Size(2, 16000);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(recognitionType);
        dest.writeByte((byte) (endPointDetection ? 1 : 0));
        dest.writeString(speechDetector);
        dest.writeInt(beginNoiseSampleFrames);
        dest.writeDouble(voiceThreshold);
        dest.writeInt(startOfSpeechVoicedFrames);
        dest.writeInt(startOfSpeechHistoryFrames);
        dest.writeInt(endOfSpeechVoicedFrames);
        dest.writeInt(endOfSpeechHistoryFrames);
        dest.writeByte((byte) (considerNegativeRatios ? 1 : 0));
        dest.writeByte((byte) (stopOnEndOfSpeech ? 1 : 0));
        dest.writeByte((byte) (wordStream ? 1 : 0));
        dest.writeStringArray(activeDynamicVocabularySets);
        dest.writeString(sensitivity);
        dest.writeInt(startOfSpeechTimeoutSeconds);
        dest.writeInt(utteranceMaxTimeSeconds);
        dest.writeByte((byte) (statistics ? 1 : 0));
        // Written even when noiseLevel is null, so the reader can tell whether the two doubles
        // follow.
        dest.writeByte((byte) (noiseLevel != null ? 1 : 0));
        if (noiseLevel != null) {
            dest.writeDouble(noiseLevel.getMean());
            dest.writeDouble(noiseLevel.getStandardDeviation());
        }
    }

    /**
     * The only setting exposed through a public getter.
     */
    public int getStartOfSpeechTimeoutSeconds() {
        return startOfSpeechTimeoutSeconds;
    }

    /**
     * Source retention keeps this empty marker out of run-time reflection; it has no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * Fluent builder mirroring the outer fields; each setter returns this so calls chain, and
     * build copies the values across.
     */
    public static class Builder {

        private String[] activeDynamicVocabularySets;
        private int beginNoiseSampleFrames;
        private boolean considerNegativeRatios;
        private int endOfSpeechHistoryFrames;
        private int endOfSpeechVoicedFrames;
        private boolean endPointDetection;
        private String language;
        private Statistics noiseLevel;
        private String sensitivity;
        private String recognitionType;
        private String speechDetector;
        private int startOfSpeechHistoryFrames;
        private int startOfSpeechTimeoutSeconds;
        private int startOfSpeechVoicedFrames;
        private boolean statistics;
        private boolean stopOnEndOfSpeech;
        private int utteranceMaxTimeSeconds;
        private double voiceThreshold;
        private boolean wordStream;

        /**
         * Sets the defaults for the settings listed here; considerNegativeRatios and statistics
         * start false, while language, recognitionType, vocabulary sets and noiseLevel start null.
         */
        public Builder() {
            this.endPointDetection = true;
            this.speechDetector = MODE_LEGACY;
            this.beginNoiseSampleFrames = 10;
            this.voiceThreshold = 4.0;
            this.startOfSpeechVoicedFrames = 7;
            this.startOfSpeechHistoryFrames = 15;
            this.endOfSpeechVoicedFrames = 5;
            this.endOfSpeechHistoryFrames = 50;
            this.stopOnEndOfSpeech = true;
            this.wordStream = true;
            this.sensitivity = "open";
            this.startOfSpeechTimeoutSeconds = 5;
            this.utteranceMaxTimeSeconds = 30;
        }

        public RecognitionValues build() {
            // Each call makes a fresh instance, so one builder can produce several. The vocabulary
            // array and Statistics object are passed by reference, so later changes to them show
            // up in every built instance.
            RecognitionValues values = new RecognitionValues();
            // Language is set first through the public setter, which also writes the session id
            // into the request the constructor just made.
            values.setLanguage(this.language);
            values.setRecognitionType(this.recognitionType);
            values.setEndPointDetection(this.endPointDetection);
            values.setSpeechDetector(this.speechDetector);
            values.setBeginNoiseSampleFrames(this.beginNoiseSampleFrames);
            values.setVoiceThreshold(this.voiceThreshold);
            values.setStartOfSpeechVoicedFrames(this.startOfSpeechVoicedFrames);
            values.setStartOfSpeechHistoryFrames(this.startOfSpeechHistoryFrames);
            values.setEndOfSpeechVoicedFrames(this.endOfSpeechVoicedFrames);
            values.setEndOfSpeechHistoryFrames(this.endOfSpeechHistoryFrames);
            values.setConsiderNegativeRatios(this.considerNegativeRatios);
            values.setStopOnEndOfSpeech(this.stopOnEndOfSpeech);
            values.setWordStream(this.wordStream);
            values.setActiveDynamicVocabularySets(this.activeDynamicVocabularySets);
            values.setSensitivity(this.sensitivity);
            values.setStartOfSpeechTimeoutSeconds(this.startOfSpeechTimeoutSeconds);
            values.setUtteranceMaxTimeSeconds(this.utteranceMaxTimeSeconds);
            values.setStatistics(this.statistics);
            values.setNoiseLevel(noiseLevel);
            return values;
        }

        public Builder setActiveDynamicVocabularySets(String[] sets) {
            this.activeDynamicVocabularySets = sets;
            return this;
        }

        public Builder setBeginNoiseSampleFrames(int frames) {
            this.beginNoiseSampleFrames = frames;
            return this;
        }

        public Builder setConsiderNegativeRatios(boolean yes) {
            this.considerNegativeRatios = yes;
            return this;
        }

        public Builder setEndOfSpeechHistoryFrames(int frames) {
            this.endOfSpeechHistoryFrames = frames;
            return this;
        }

        public Builder setEndOfSpeechVoicedFrames(int frames) {
            this.endOfSpeechVoicedFrames = frames;
            return this;
        }

        public Builder setEndPointDetection(boolean detection) {
            this.endPointDetection = detection;
            return this;
        }

        /**
         * Package-private, like setLanguage, so only classes in this package can choose the
         * recognition type and language.
         */
        Builder setRecognitionType(String recogtype) {
            this.recognitionType = recogtype;
            return this;
        }

        /**
         * Passing null leaves noiseLevel out of the parameters and marks it absent in the parcel.
         */
        public Builder setNoiseLevel(Statistics level) {
            this.noiseLevel = level;
            return this;
        }

        public Builder setSensitivity(String sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * MODE_LEGACY and MODE_ADAPTIVE are the named choices; other strings are accepted
         * unchecked.
         */
        public Builder setSpeechDetector(String speechDetector) {
            this.speechDetector = speechDetector;
            return this;
        }

        public Builder setStartOfSpeechHistoryFrames(int frames) {
            this.startOfSpeechHistoryFrames = frames;
            return this;
        }

        public Builder setStartOfSpeechTimeoutSeconds(int seconds) {
            this.startOfSpeechTimeoutSeconds = seconds;
            return this;
        }

        public Builder setStartOfSpeechVoicedFrames(int frames) {
            this.startOfSpeechVoicedFrames = frames;
            return this;
        }

        public Builder setStatistics(boolean statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder setStopOnEndOfSpeech(boolean stopOnEndOfSpeech) {
            this.stopOnEndOfSpeech = stopOnEndOfSpeech;
            return this;
        }

        public Builder setUtteranceMaxTimeSeconds(int seconds) {
            this.utteranceMaxTimeSeconds = seconds;
            return this;
        }

        public Builder setVoiceThreshold(double voiceThreshold) {
            this.voiceThreshold = voiceThreshold;
            return this;
        }

        /**
         * Last builder setter; wordStream is on by default.
         */
        public Builder setWordStream(boolean wordstream) {
            this.wordStream = wordstream;
            return this;
        }
    }
}
