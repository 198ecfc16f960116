/*
 * Collects session settings with defaults and produces a SessionValues from them together with a
 * ServerConfig. The chainable setters only record values. build creates a new SessionValues on
 * each call, copies every recorded value into it, and takes the application key and verification
 * values from the ServerConfig passed in. So one builder can produce several sessions.
 */
package com.ixnotec.translator.session;

import app.speech.ServerConfig;

public class SessionValuesBuilder {
    /**
     * Defaults: protocol "1", the legacy speech detector, the PCM_16_16K codec in both directions,
     * language "en-us", adaptive mode on and statistics off.
     */
    private String protocolVersion = "1";
    private String speechDetector = SessionValues.MODE_LEGACY;
    private String clientUserId;
    private String clientDeviceId;
    private String clientSessionId;
    private String clientOsName;
    private String clientOsVersion;
    /**
     * Detector tuning values sent with the session. No setter here changes them, the speech
     * detector or the negative-ratio flag, so every built session uses these values.
     */
    private int beginNoiseSampleFrames = 10;
    private int startOfSpeechHistoryFrames = 15;
    private int startOfSpeechVoicedFrames = 7;
    private int endOfSpeechVoicedFrames = 5;
    private int endOfSpeechHistoryFrames = 50;
    private double voiceThreshold = 4.0;
    private boolean considerNegativeRatios = false;
    private String speechSynthesisCodec = SessionValues.CODEC_PCM_16_16K;
    private String speechRecognitionCodec = SessionValues.CODEC_PCM_16_16K;
    private ServerConfig settings;
    private boolean statistics;
    private String language = "en-us";
    private boolean adaptiveEnabled = true;


    /**
     * settings must be non-null, since its host, region, user id and language are read at once.
     * The host becomes the application key, the region the verification code, the user id the
     * verification type and the language the verification data. With an empty user id, the session
     * sends only the region value as a flat verification code; otherwise it sends type and data as
     * a nested object.
     */
    public SessionValues build(ServerConfig settings) {

        SessionValues sessionValues = new SessionValues();
        sessionValues.setProtocolVersion(protocolVersion);
        sessionValues.setApplicationKey(settings.getHost());

        sessionValues.setVerificationCode(settings.getRegion());
        sessionValues.setVerificationType(settings.getUserId());
        sessionValues.setVerificationData(settings.getLanguage());

        sessionValues.setSpeechDetector(speechDetector);

        sessionValues.setBeginNoiseSampleFrames(beginNoiseSampleFrames);
        sessionValues.setVoiceThreshold(voiceThreshold);
        sessionValues.setStartOfSpeechHistoryFrames(startOfSpeechHistoryFrames);

        sessionValues.setEndOfSpeechVoicedFrames(endOfSpeechVoicedFrames);
        sessionValues.setEndOfSpeechHistoryFrames(endOfSpeechHistoryFrames);
        sessionValues.setConsiderNegativeRatios(considerNegativeRatios);

        sessionValues.setSpeechSynthesisCodec(speechSynthesisCodec);
        sessionValues.setSpeechRecognitionCodec(speechRecognitionCodec);

        sessionValues.setClientUserId(clientUserId);
        sessionValues.setClientDeviceId(clientDeviceId);
        sessionValues.setClientSessionId(clientSessionId);
        sessionValues.setClientOsName(clientOsName);
        sessionValues.setClientOsVersion(clientOsVersion);
        sessionValues.setStatistics(statistics);

        // Set after the others; the setters are independent, so their order does not change the
        // result.
        sessionValues.setStartOfSpeechVoicedFrames(startOfSpeechVoicedFrames);
        sessionValues.setLanguage(language);
        sessionValues.setAdaptiveEnabled(adaptiveEnabled);
        return sessionValues;
    }

    public SessionValuesBuilder setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
        return this;
    }

    public SessionValuesBuilder setClientOsName(String clientOsName) {
        this.clientOsName = clientOsName;
        return this;
    }

    public SessionValuesBuilder setClientOsVersion(String clientOsVersion) {
        this.clientOsVersion = clientOsVersion;
        return this;
    }

    public SessionValuesBuilder setClientSessionId(String clientSessionId) {
        this.clientSessionId = clientSessionId;
        return this;
    }

    public SessionValuesBuilder setClientUserId(String clientUserId) {
        this.clientUserId = clientUserId;
        return this;
    }

    /**
     * Package-private, like setStatistics, so only code in this package can change these two
     * values.
     */
    SessionValuesBuilder setAdaptiveEnabled(boolean adaptiveEnabled) {
        this.adaptiveEnabled = adaptiveEnabled;
        return this;
    }

    public SessionValuesBuilder setProtocolVersion(@SessionValues.ProtocolVersionType String protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public SessionValuesBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public SessionValuesBuilder setSpeechRecognitionCodec(@SessionValues.CodecType String speechRecognitionCodec) {
        this.speechRecognitionCodec = speechRecognitionCodec;
        return this;
    }

    public SessionValuesBuilder setSpeechSynthesisCodec(@SessionValues.CodecType String speechSynthesisCodec) {
        this.speechSynthesisCodec = speechSynthesisCodec;
        return this;
    }

    SessionValuesBuilder setStatistics(boolean statistics) {
        this.statistics = statistics;
        return this;
    }
}
