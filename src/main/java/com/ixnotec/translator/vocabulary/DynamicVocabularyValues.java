/*
 * Builds an uploadDynamicVocabulary command message that carries a JSON array of vocabularies for
 * a session and app, and can be passed through an Android Parcel. The Builder collects values and
 * copies them into a fresh instance through the setters. The internal DirectiveMessage is created
 * at construction, and setSessionId keeps it in step with the session id. The message text is
 * assembled only when toString is called, from the appId and vocabularies current at that moment,
 * so later setter calls change the next toString output.
 */
package com.ixnotec.translator.vocabulary;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.speech.directive.DirectiveMessage;
import app.speech.directive.DirectiveParameters;
import app.speech.directive.DirectiveSource;
import app.speech.directive.Header;

import org.json.JSONArray;

public class DynamicVocabularyValues implements DirectiveSource, Parcelable {
    private String sessionId;
    private String appId;
    private String contentType;
    private JSONArray vocabularies;
    /**
     * Command-type message reused across toString calls; each call replaces its header.
     */
    private DirectiveMessage request;

    public DynamicVocabularyValues() {
        // sessionId is still null here, so the message has no session until setSessionId is
        // called.
        request = new DirectiveMessage(sessionId);
        request.setType("command");
    }

    /**
     * Reads fields in the same order writeToParcel writes them. vocabularies is not restored from
     * the Parcel, and request is created anew from the restored sessionId.
     */
    protected DynamicVocabularyValues(Parcel in) {
        sessionId = in.readString();
        appId = in.readString();
        contentType = in.readString();
        request = new DirectiveMessage(sessionId);
        request.setType("command");
    }

    /**
     * Parcelable needs this so Android can rebuild instances; each createFromParcel goes through
     * the Parcel constructor.
     */
    public static final Creator<DynamicVocabularyValues> CREATOR = new Creator<DynamicVocabularyValues>() {
        @Override
        public DynamicVocabularyValues createFromParcel(Parcel in) {
            return new DynamicVocabularyValues(in);
        }

        @Override
        public DynamicVocabularyValues[] newArray(int size) {
            return new DynamicVocabularyValues[size];
        }
    };

    /**
     * Header whose command id is the appId, carrying the given body as its parameters.
     */
    @NonNull
    private Header buildRequest(DirectiveParameters body) {
        Header header = new Header();
        header.setCommandId(appId);
        header.setParameters(body);
        header.setName("uploadDynamicVocabulary");
        return header;
    }

    /**
     * Key dynamicVocabularies maps to the vocabularies array current at call time.
     */
    @NonNull
    private DirectiveParameters buildBody() {
        DirectiveParameters body = new DirectiveParameters();
        body.put("dynamicVocabularies", vocabularies);
        return body;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setSessionId(String sessionId) {
        // Setting both request and the field keeps the message's session in step; the Parcel
        // constructor instead passes sessionId when it creates request.
        request.setSessionId(sessionId);
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setVocabularies(JSONArray vocabularies) {
        this.vocabularies = vocabularies;
    }

    @Override
    public String toString() {
        // The header is rebuilt on each call, so the text reflects the current appId and
        // vocabularies.
        request.setHeader(buildRequest(buildBody()));
        return request.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor: sessionId, appId,
        // contentType.
        dest.writeString(sessionId);
        dest.writeString(appId);
        dest.writeString(contentType);
    }

    public static class Builder {
        private String sessionId;
        private String appId;
        /**
         * Default used when setContentType is never called on the Builder.
         */
        private String contentType = "application/x-nuance-wordset";
        private JSONArray vocabularies;

        /**
         * Each call makes a new instance from the Builder's current values; fields never set stay
         * null.
         */
        public DynamicVocabularyValues build() {
            DynamicVocabularyValues values = new DynamicVocabularyValues();
            values.setSessionId(sessionId);
            values.setAppId(appId);
            values.setContentType(contentType);
            values.setVocabularies(vocabularies);
            return values;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setVocabularies(JSONArray vocabularies) {
            this.vocabularies = vocabularies;
            return this;
        }
    }
}
