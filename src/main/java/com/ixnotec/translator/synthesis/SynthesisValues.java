/*
 * Holds the settings of one speech synthesis request and turns them into a "command" directive
 * message. Builder collects values with defaults and build copies them in; toString then builds a
 * header named speechSynthesis from the parameters, encoding the data to SSML first when needed,
 * and returns the message text. The object can travel in a Parcel, which carries its seven string
 * fields in a fixed order.
 */
package com.ixnotec.translator.synthesis;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.speech.ConnectionController;
import app.speech.Size;
import app.speech.directive.DirectiveMessage;
import app.speech.directive.DirectiveParameters;
import app.speech.directive.DirectiveSource;
import app.speech.directive.Header;
import app.speech.voice.SsmlEncoder;
import app.speech.voice.VoiceCallback;
import app.speech.voice.VoiceOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SynthesisValues implements DirectiveSource, Parcelable {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_SSML = "ssml";

    @Retention(RetentionPolicy.SOURCE)
    public @interface InputType {
    }

    /**
     * request is created in both constructors and reused, so each toString replaces its header in
     * place.
     */
    private DirectiveMessage request;
    private String commandId;
    private String type;
    private String sensitivity;
    private Object data;
    private String sessionId;
    private String voice;
    private String language;
    private String statistics;
    /**
     * dataEncoded keeps buildParams from encoding the same data twice when toString runs more than
     * once; setData resets it.
     */
    private boolean dataEncoded;

    /**
     * CREATOR rebuilds instances through the Parcel constructor, which depends on the field order
     * used by writeToParcel.
     */
    public static final Creator<SynthesisValues> CREATOR = new Creator<SynthesisValues>() {
        @Override
        public SynthesisValues createFromParcel(Parcel in) {
            return new SynthesisValues(in);
        }

        @Override
        public SynthesisValues[] newArray(int size) {
            return new SynthesisValues[size];
        }
    };

    // region Setters
    @Override
    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(Object data) {
        // Only String data is length-checked: a 63001-character string throws, while a
        // VoiceCallback or any other object passes whatever its size.
        if (data != null && data instanceof String && ((String) data).length() > 63000)
            throw new RuntimeException("Data size exceeds 63000");
        this.data = data;
        this.dataEncoded = false;
    }

    private void setLanguage(String language) {
        this.language = language;
    }

    private void setSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // Forwards the id to the message; request must already exist, which both constructors
        // ensure before Builder.build calls this.
        this.request.setSessionId(sessionId);
    }

    private void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    private void setType(@InputType String type) {
        this.type = type;
    }

    private void setVoice(String voice) {
        this.voice = voice;
    }

    // endregion

    protected SynthesisValues(Parcel in) {
        // Reads the strings in exactly the order writeToParcel writes them; changing one order
        // without the other shifts every value. data is not read, so it stays null.
        this.sessionId = in.readString();
        this.commandId = in.readString();
        this.type = in.readString();
        this.sensitivity = in.readString();
        this.voice = in.readString();
        this.statistics = in.readString();
        this.language = in.readString();
        // sessionId is read first so the message can be created with it.
        this.request = new DirectiveMessage(this.sessionId);
        this.request.setType("command");
    }

    public SynthesisValues() {
        // sessionId is still null here; Builder.build sets it afterwards through setSessionId.
        this.request = new DirectiveMessage(this.sessionId);
        this.request.setType("command");
    }

    @NonNull
    private Header buildHeader(DirectiveParameters params) {
        Header header = new Header();
        header.setCommandId(this.commandId);
        header.setParameters(params);
        header.setName("speechSynthesis");
        return header;
    }

    @NonNull
    private DirectiveParameters buildParams() {
        DirectiveParameters params = new DirectiveParameters();
        params.put("statistics", this.statistics);
        params.put("sensitivity", this.sensitivity);

        // Two paths: SSML type or VoiceCallback data is encoded and sends no voice parameter,
        // since for String data encodeData folds the voice into the SSML; any other type sends
        // voice as its own parameter and data unchanged.
        if (this.type.equals("ssml") || this.data instanceof VoiceCallback) {
            if (!this.dataEncoded) {
                encodeData();
                this.dataEncoded = true;
            }
        } else {
            params.put("voice", this.voice);
        }
        // Put after encoding, so the encoded string and its type are sent rather than the original
        // object.
        params.put("type", this.type);
        params.put("data", this.data);

        return params;
    }

    /**
     * NOTE:
     * The Builder exists in this class to build the data for the synthesis request.
     */
    public static class Builder {
        /**
         * Defaults are plain text, sensitivity "open", a fixed voice and language "en-us";
         * commandId, sessionId, data and statistics start null.
         */
        private String commandId;
        private String type = TYPE_TEXT;
        private String sensitivity = "open";
        private Object data;
        private String sessionId;
        private String voice = "Erica";
        private String language = "en-us";
        private String statistics;

        public Builder() {
        }

        /**
         * The session id is set first, and setData applies the 63000-character check here, so an
         * oversized string fails at build time.
         */
        public SynthesisValues build() {
            SynthesisValues synthesisValues = new SynthesisValues();
            synthesisValues.setSessionId(sessionId);
            synthesisValues.setCommandId(commandId);
            synthesisValues.setType(type);
            synthesisValues.setSensitivity(sensitivity);
            synthesisValues.setData(data);
            synthesisValues.setVoice(voice);
            synthesisValues.setStatistics(statistics);
            synthesisValues.setLanguage(language);
            return synthesisValues;
        }

        /**
         * The data, command id and session id setters are package-private, so only code in this
         * package can set them.
         */
        Builder setData(Object data) {
            this.data = data;
            return this;
        }

        Builder setCommandId(String commandId) {
            this.commandId = commandId;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSensitivity(String sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setStatistics(String statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setVoice(String voice) {
            this.voice = voice;
            return this;
        }
    }

    /**
     * NOTE:
     * converts the data into an ssml string that is sent to the server
     * and stores it back in data.
     */
    private void encodeData() {
        // A VoiceCallback becomes its string form and the type is forced to ssml. Otherwise data
        // must be a String; SsmlEncoder wraps it with the language and a VoiceOptions for the
        // voice, and the type stays as set.
        if (this.data instanceof VoiceCallback) {
            this.type = "ssml";
            this.data = this.data.toString();
        } else {
            VoiceOptions options = new VoiceOptions(this.voice);
            options.setLanguage(this.language);
            this.data = SsmlEncoder.encode(this.language, false, options, (String) this.data).toString();
        }
    }

    /**
     * Sample size and rate for the session's configured audio format.
     */
    public Size getAudioFormat() {
        // Looks up the current session's codec through the ConnectionController singleton on each
        // call, so a session must exist.
        String cfg = ConnectionController.getInstance().getSession().getSessionValues().getSpeechSynthesisCodec();
        // Only "pcm_16_8k" gives 8000; every other codec string falls through to 16000, both with
        // a size of 2.
        switch (cfg) {
            case "pcm_16_8k":
                return new Size(2, 8000);
        }

        return new Size(2, 16000);
    }

    @Override
    public String toString() {
        // This has side effects: it may encode data and change type, and it replaces the header on
        // every call.
        this.request.setHeader(buildHeader(buildParams()));
        return this.request.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the seven strings in the order the Parcel constructor reads them; data and
        // dataEncoded are not written.
        dest.writeString(this.sessionId);
        dest.writeString(this.commandId);
        dest.writeString(this.type);
        dest.writeString(this.sensitivity);
        dest.writeString(this.voice);
        dest.writeString(this.statistics);
        dest.writeString(this.language);
    }
}
