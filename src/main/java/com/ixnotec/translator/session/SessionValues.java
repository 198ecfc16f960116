/*
 * Holds the settings for starting a speech session and turns them into a "startSession" command.
 * Values arrive through the package's setters, which the builder in this package calls. They
 * travel between Android components as a Parcelable. toString renders them: it builds a parameter
 * map, wraps it in a header whose command id is the protocol version, and attaches that header to
 * a directive of type "command". Language and the adaptive flag are parcelled but not sent in the
 * command.
 */
package com.ixnotec.translator.session;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.speech.directive.DirectiveMessage;
import app.speech.directive.DirectiveParameters;
import app.speech.directive.Header;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionValues implements Parcelable {


    /**
     * Codec names sent as strings in the session parameters for synthesis and recognition audio.
     */
    public static final String CODEC_PCM_16_16K = "pcm_16_16k";
    public static final String CODEC_PCM_16_8K = "pcm_16_8k";
    public static final String CODEC_OPUS_NB = "opus_nb";
    public static final String CODEC_OPUS_WB = "opus_wb";
    public static final String CODEC_ULAW = "ulaw";
    public static final String CODEC_JWS = "jws";

    /**
     * Source-only marker annotations placed on string parameters; they list no values and are not
     * kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CodecType {
    }

    /**
     * Speech detector mode names; the builder defaults to the legacy mode.
     */
    public static final String MODE_HASHCODE = "hashcode";
    public static final String MODE_LEGACY = "legacy";
    public static final String MODE_ADAPTIVE = "adaptive";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SpeechDetectorType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProtocolVersionType {
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthModeType {
    }


    /**
     * Required by the Android Parcelable contract to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SessionValues> CREATOR = new Parcelable.Creator<SessionValues>() {
        @Override
        public SessionValues createFromParcel(Parcel in) {
            return new SessionValues(in);
        }

        @Override
        public SessionValues[] newArray(int size) {
            return new SessionValues[size];
        }
    };

    /**
     * Created once per instance; toString replaces its header on every call.
     */
    private DirectiveMessage command;
    private String protocolVersion;
    private String applicationKey;
    /**
     * Sent only when verificationType is empty; otherwise type and data are sent instead (see
     * addVerification).
     */
    private String verificationCode;
    private String verificationType;
    private String verificationData;
    private String speechDetector;
    /**
     * Speech detector frame counts. The builder's defaults are 10, 15, 7, 5 and 50, in declaration
     * order, and the voice threshold defaults to 4.0.
     */
    private int beginNoiseSampleFrames;
    private int startOfSpeechHistoryFrames;
    private int startOfSpeechVoicedFrames;
    private int endOfSpeechVoicedFrames;
    private int endOfSpeechHistoryFrames;
    private double voiceThreshold;
    private boolean considerNegativeRatios;
    private String speechSynthesisCodec;
    private String speechRecognitionCodec;
    private String clientUserId;
    private String clientDeviceId;
    private String clientSessionId;
    private String clientOsName;
    private String clientOsVersion;
    private String language;
    private boolean statistics;
    private boolean adaptiveEnabled;

    /**
     * The directive is created with a null argument and given the type "command" here; its header
     * is attached only in toString.
     */
    protected SessionValues() {
        command = new DirectiveMessage(null);
        command.setType("command");
    }

    /**
     * Calls the no-argument constructor first so the directive exists. It then reads fields in
     * exactly the order writeToParcel writes them, and reordering either side shifts every later
     * value. Booleans travel as a single byte, where nonzero means true.
     */
    protected SessionValues(Parcel in) {
        this(); //init
        protocolVersion = in.readString();
        applicationKey = in.readString();
        verificationCode = in.readString();
        verificationType = in.readString();
        verificationData = in.readString();
        speechDetector = in.readString();
        beginNoiseSampleFrames = in.readInt();
        startOfSpeechHistoryFrames = in.readInt();
        startOfSpeechVoicedFrames = in.readInt();
        endOfSpeechVoicedFrames = in.readInt();
        endOfSpeechHistoryFrames = in.readInt();
        voiceThreshold = in.readDouble();
        considerNegativeRatios = in.readByte() != 0;
        speechSynthesisCodec = in.readString();
        speechRecognitionCodec = in.readString();
        clientUserId = in.readString();
        clientDeviceId = in.readString();
        clientSessionId = in.readString();
        clientOsName = in.readString();
        clientOsVersion = in.readString();
        language = in.readString();
        statistics = in.readByte() != 0;
        adaptiveEnabled = in.readByte() != 0;

    }

    /**
     * With no verification type (null or empty), only a flat "verificationCode" entry is sent.
     * Otherwise a nested "verification" object with "type" and "data" is sent, and the code is
     * left out. Example: with the type empty and the code set, the parameters hold
     * {"verificationCode": code}.
     */
    private void addVerification(DirectiveParameters parameters) {
        if (TextUtils.isEmpty(verificationType)) {
            parameters.put("verificationCode", verificationCode);
        } else {
            // A put failure is only printed, and the object, possibly missing an entry, is still
            // added.
            final JSONObject verificationParams = new JSONObject();
            try {
                verificationParams.put("type", verificationType);
                verificationParams.put("data", verificationData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            parameters.put("verification", verificationParams);
        }
    }

    /**
     * The command id is the protocol version, which is "1" by the builder's default.
     */
    @NonNull
    private Header createStartSessionCommand(DirectiveParameters parameters) {
        Header startCommand = new Header();
        startCommand.setName("startSession");
        startCommand.setCommandId(protocolVersion);
        startCommand.setParameters(parameters);

        return startCommand;
    }

    /**
     * Puts every detector, codec and client value, plus the statistics flag, under fixed keys,
     * then adds verification last.
     */
    @NonNull
    private DirectiveParameters createSessionParameters() {
        DirectiveParameters parameters = new DirectiveParameters();
        parameters.put("applicationKey", applicationKey);
        parameters.put("speechSynthesisCodec", speechSynthesisCodec);
        parameters.put("speechRecognitionCodec", speechRecognitionCodec);
        parameters.put("speechDetector", speechDetector);
        parameters.put("beginNoiseSampleFrames", beginNoiseSampleFrames);
        parameters.put("voiceThreshold", voiceThreshold);
        parameters.put("startOfSpeechVoicedFrames", startOfSpeechVoicedFrames);
        parameters.put("startOfSpeechHistoryFrames", startOfSpeechHistoryFrames);
        parameters.put("endOfSpeechVoicedFrames", endOfSpeechVoicedFrames);
        parameters.put("endOfSpeechHistoryFrames", endOfSpeechHistoryFrames);
        parameters.put("considerNegativeRatios", considerNegativeRatios);
        parameters.put("clientUserId", clientUserId);
        parameters.put("clientDeviceId", clientDeviceId);
        parameters.put("clientSessionId", clientSessionId);
        parameters.put("clientOsName", clientOsName);
        parameters.put("clientOsVersion", clientOsVersion);
        parameters.put("statistics", statistics);
        addVerification(parameters);
        return parameters;
    }

    public boolean isStatistics() {
        return statistics;
    }

    protected void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    protected void setVerificationData(String verificationData) {
        this.verificationData = verificationData;
    }

    protected void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }

    /**
     * Setters without a modifier are package-private, so only code in this package, such as the
     * builder, can call them.
     */
    void setBeginNoiseSampleFrames(int beginNoiseSampleFrames) {
        this.beginNoiseSampleFrames = beginNoiseSampleFrames;
    }

    protected void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    protected void setClientOsName(String clientOsName) {
        this.clientOsName = clientOsName;
    }

    protected void setClientOsVersion(String clientOsVersion) {
        this.clientOsVersion = clientOsVersion;
    }

    protected void setClientSessionId(String clientSessionId) {
        this.clientSessionId = clientSessionId;
    }

    protected void setClientUserId(String clientUserId) {
        this.clientUserId = clientUserId;
    }

    void setConsiderNegativeRatios(boolean considerNegativeRatios) {
        this.considerNegativeRatios = considerNegativeRatios;
    }

    void setEndOfSpeechHistoryFrames(int endOfSpeechHistoryFrames) {
        this.endOfSpeechHistoryFrames = endOfSpeechHistoryFrames;
    }

    void setEndOfSpeechVoicedFrames(int endOfSpeechVoicedFrames) {
        this.endOfSpeechVoicedFrames = endOfSpeechVoicedFrames;
    }

    protected void setAdaptiveEnabled(boolean adaptiveEnabled) {
        this.adaptiveEnabled = adaptiveEnabled;
    }

    protected void setProtocolVersion(@ProtocolVersionType String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    protected void setLanguage(String language) {
        this.language = language;
    }


    public String getVerificationData() {
        return verificationData;
    }

    public String getVerificationType() {
        return verificationType;
    }

    /**
     * Any string is stored; the annotation marks the MODE constants as the intended values, just
     * as CodecType does for the codec setters.
     */
    void setSpeechDetector(@SpeechDetectorType String speechDetector) {
        this.speechDetector = speechDetector;
    }

    public int getBeginNoiseSampleFrames() {
        return beginNoiseSampleFrames;
    }

    protected void setSpeechRecognitionCodec(@CodecType String speechRecognitionCodec) {
        this.speechRecognitionCodec = speechRecognitionCodec;
    }

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getClientDeviceId() {
        return clientDeviceId;
    }

    public String getClientOsName() {
        return clientOsName;
    }

    protected void setSpeechSynthesisCodec(@CodecType String speechSynthesisCodec) {
        this.speechSynthesisCodec = speechSynthesisCodec;
    }

    public String getClientOsVersion() {
        return clientOsVersion;
    }

    void setStartOfSpeechHistoryFrames(int startOfSpeechHistoryFrames) {
        this.startOfSpeechHistoryFrames = startOfSpeechHistoryFrames;
    }

    public String getClientSessionId() {
        return clientSessionId;
    }

    public String getClientUserId() {
        return clientUserId;
    }

    void setStartOfSpeechVoicedFrames(int startOfSpeechVoicedFrames) {
        this.startOfSpeechVoicedFrames = startOfSpeechVoicedFrames;
    }

    protected void setStatistics(boolean statistics) {
        this.statistics = statistics;
    }

    public int getEndOfSpeechHistoryFrames() {
        return endOfSpeechHistoryFrames;
    }

    protected void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public int getEndOfSpeechVoicedFrames() {
        return endOfSpeechVoicedFrames;
    }

    void setVoiceThreshold(double voiceThreshold) {
        this.voiceThreshold = voiceThreshold;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }


    public String getLanguage() {
        return language;
    }


    public String getSpeechDetector() {
        return speechDetector;
    }

    public String getSpeechRecognitionCodec() {
        return speechRecognitionCodec;
    }

    public String getSpeechSynthesisCodec() {
        return speechSynthesisCodec;
    }

    public int getStartOfSpeechHistoryFrames() {
        return startOfSpeechHistoryFrames;
    }

    public int getStartOfSpeechVoicedFrames() {
        return startOfSpeechVoicedFrames;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public double getVoiceThreshold() {
        return voiceThreshold;
    }

    public boolean isConsiderNegativeRatios() {
        return considerNegativeRatios;
    }

    public boolean isAdaptiveEnabled() {
        return adaptiveEnabled;
    }

    /**
     * Builds the parameters fresh from the current fields on each call, so changes made through
     * setters show in the next result. As a side effect, the stored directive's header is
     * replaced.
     */
    @Override
    public String toString() {
        DirectiveParameters sessionParameters = createSessionParameters();
        Header startCommand = createStartSessionCommand(sessionParameters);
        command.setHeader(startCommand);
        return command.toString();

    }

    /**
     * The write order defines the Parcel layout and must match the Parcel constructor field for
     * field: five strings, the detector, five frame counts, the threshold, a boolean byte, eight
     * strings, then two boolean bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(protocolVersion);
        dest.writeString(applicationKey);
        dest.writeString(verificationCode);
        dest.writeString(verificationType);
        dest.writeString(verificationData);

        dest.writeString(speechDetector);

        dest.writeInt(beginNoiseSampleFrames);
        dest.writeInt(startOfSpeechHistoryFrames);
        dest.writeInt(startOfSpeechVoicedFrames);
        dest.writeInt(endOfSpeechVoicedFrames);
        dest.writeInt(endOfSpeechHistoryFrames);

        dest.writeDouble(voiceThreshold);


        dest.writeByte((byte) (considerNegativeRatios ? 1 : 0));

        dest.writeString(speechSynthesisCodec);
        dest.writeString(speechRecognitionCodec);
        dest.writeString(clientUserId);
        dest.writeString(clientDeviceId);
        dest.writeString(clientSessionId);
        dest.writeString(clientOsName);
        dest.writeString(clientOsVersion);
        dest.writeString(language);

        dest.writeByte((byte) (statistics ? 1 : 0));
        dest.writeByte((byte) (adaptiveEnabled ? 1 : 0));
    }
}
