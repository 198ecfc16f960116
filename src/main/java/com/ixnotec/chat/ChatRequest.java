/*
 * Collects the parameters for starting an engagement and copies them into the inherited
 * EngagementRequest fields. The builder offers a staged chain (withRoot, withValue, withKey,
 * withOption, withName, each returning the next stage) and two flat families of setters. All three
 * write the same set of builder fields, so for any target the last call wins:
 * setBusinessUnitId("a") after withValue("b") sends "a". Builder fields are named differently from
 * the request fields they fill, and each field's comment names its target. The built request is
 * started by send or startEngagement.
 */
package com.ixnotec.chat;

import android.net.Uri;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.constants.DeviceType;
import com.ixnotec.chat.network.BaseEngageRequest;
import com.ixnotec.chat.network.EngagementRequest;
import com.ixnotec.chat.response.TextResponse;

import java.util.HashMap;

public class ChatRequest extends EngagementRequest implements com.ixnotec.chat.network.ChatRequest {

    public static class ChatRequestBuilder implements RootStage, ValueStage, KeyStage, OptionStage, Builder, NameStage,
            BaseEngageRequest.Builder {

        /**
         * Becomes siteId; set by withRoot and siteID.
         */
        String engagementId;
        /**
         * Becomes businessUnitId; set by withValue, setBusinessUnitId and businessUnitID.
         */
        String customerId;
        /**
         * Becomes defaultBusinessRuleId; set by withOption and businessRuleID.
         */
        String chatId;
        /**
         * Becomes agentGroupId; set by withKey and agentGroupID.
         */
        String customerName;
        /**
         * Becomes opener; set by setOpener and openerText.
         */
        String sessionId;
        /**
         * Becomes automatonId; set by setAutomatonId and autoID, and 0 when never set.
         */
        long timestamp;
        /**
         * Becomes priority; set by setPriority and priority.
         */
        long pollInterval;
        /**
         * Becomes queueMessagingSpecId; set by setQueueMessagingSpecId and qmSpecID.
         */
        long timeout;
        /**
         * Becomes automatonFields; only autoDataPass sets it.
         */
        String platform;
        /**
         * Becomes asyncEngagement; set by setAsyncEngagement and asyncEngagement.
         */
        boolean secure;
        /**
         * Becomes queueThreshold; set by setQueueThreshold and qt.
         */
        double score;
        /**
         * Becomes pageId; set by setPageId and pageID.
         */
        long lastMessageId;
        /**
         * Becomes agentAttributes; the caller's map object itself is kept, so later changes to it
         * show up in the request.
         */
        HashMap<String, String> extraParams;
        ResponseListener successListener;
        ErrorListener errorListener;
        /**
         * Becomes launchType; when left null, the request uses DeviceType.MOBILE.
         */
        DeviceType channel;
        /**
         * Becomes businessRuleAttributes; only businessRuleAttributes sets it.
         */
        String source;
        /**
         * Becomes businessRuleId; set by setBusinessRuleId and businessRuleName.
         */
        String agentGroup;
        /**
         * Becomes scriptId; set by setScriptId and scriptID.
         */
        String language;
        /**
         * Becomes automatonDataMap; set by setAutomatonDataMap and autoDataMap.
         */
        String requestType;
        /**
         * Becomes initialMessage; set by withName, setInitialMessage and extraText.
         */
        String appId;

        @Override
        public com.ixnotec.chat.network.ChatRequest build() {
            return new ChatRequest(this);
        }

        @Override
        public NameStage withOption(String val) {
            chatId = val;
            return this;
        }

        @Override
        public OptionStage withKey(String val) {
            customerName = val;
            return this;
        }

        @Override
        public KeyStage withValue(String val) {
            customerId = val;
            return this;
        }

        @Override
        public ValueStage withRoot(String val) {
            engagementId = val;
            return this;
        }

        @Override
        public Builder withName(String val) {
            this.appId = val;
            return this;
        }

        @Override
        public Builder setScriptId(String val) {
            this.language = val;
            return this;
        }

        @Override
        public Builder setBusinessUnitId(String val) {
            this.customerId = val;
            return this;
        }

        @Override
        public Builder setAutomatonId(long val) {
            this.timestamp = val;
            return this;
        }

        @Override
        public Builder setAsyncEngagement(boolean val) {
            this.secure = val;
            return this;
        }

        @Override
        public Builder setLaunchType(DeviceType val) {
            this.channel = val;
            return this;
        }

        @Override
        public Builder setOpener(String val) {
            this.sessionId = val;
            return this;
        }

        @Override
        public Builder setInitialMessage(String val) {
            this.appId = val;
            return this;
        }

        @Override
        public Builder setPriority(long val) {
            this.pollInterval = val;
            return this;
        }

        @Override
        public Builder setPageId(long val) {
            this.lastMessageId = val;
            return this;
        }

        @Override
        public Builder setQueueThreshold(double val) {
            this.score = val;
            return this;
        }

        @Override
        public Builder setQueueMessagingSpecId(long val) {
            this.timeout = val;
            return this;
        }

        @Override
        public Builder setBusinessRuleId(String val) {
            this.agentGroup = val;
            return this;
        }

        @Override
        public Builder setAutomatonDataMap(String val) {
            this.requestType = val;
            return this;
        }

        @Override
        public Builder setAgentAttributes(HashMap<String, String> val) {
            this.extraParams = val;
            return this;
        }

        @Override
        public Builder setErrorListener(ErrorListener val) {
            this.errorListener = val;
            return this;
        }

        @Override
        public Builder setSuccessListener(ResponseListener<TextResponse> val) {
            this.successListener = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder siteID(String val) {
            this.engagementId = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder businessUnitID(String val) {
            this.customerId = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder agentGroupID(String val) {
            this.customerName = val;
            return this;
        }

        /**
         * The host's rule id is the default one: it is sent as businessRuleID.
         */
        @Override
        public BaseEngageRequest.Builder businessRuleID(String val) {
            this.chatId = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder extraText(String val) {
            this.appId = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder openerText(String val) {
            this.sessionId = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder businessRuleName(String val) {
            this.agentGroup = val;
            return this;
        }

        /**
         * The boxed setters (autoID, pageID, priority, qmSpecID, qt, asyncEngagement) unbox into
         * primitive fields, so passing null throws NullPointerException.
         */
        @Override
        public BaseEngageRequest.Builder autoID(Long val) {
            this.timestamp = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder autoDataPass(String val) {
            this.platform = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder autoDataMap(String val) {
            this.requestType = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder pageID(Long val) {
            this.lastMessageId = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder priority(Long val) {
            this.pollInterval = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder qmSpecID(Long val) {
            this.timeout = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder qt(Double val) {
            this.score = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder scriptID(String val) {
            this.language = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder asyncEngagement(Boolean val) {
            this.secure = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder agentAttributes(HashMap<String, String> val) {
            this.extraParams = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder businessRuleAttributes(String val) {
            this.source = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder callback(ResponseListener<TextResponse> val) {
            this.successListener = val;
            return this;
        }

        @Override
        public BaseEngageRequest.Builder errorCallback(ErrorListener val) {
            this.errorListener = val;
            return this;
        }


    }


    /**
     * Values land by this mapping, not by builder field names: withRoot to siteId, withValue to
     * businessUnitId, withKey to agentGroupId, withOption to defaultBusinessRuleId, withName to
     * initialMessage. Unset numbers are 0 and unset flags false.
     */
    private ChatRequest(ChatRequestBuilder builder) {
        siteId = builder.engagementId;
        businessUnitId = builder.customerId;
        agentGroupId = builder.customerName;
        defaultBusinessRuleId = builder.chatId;

        initialMessage = builder.appId;
        businessRuleId = builder.agentGroup;
        automatonId = builder.timestamp;

        launchType = (builder.channel == null) ? DeviceType.MOBILE : builder.channel;
        opener = builder.sessionId;

        pageId = builder.lastMessageId;
        priority = builder.pollInterval;
        queueMessagingSpecId = builder.timeout;
        queueThreshold = builder.score;

        scriptId = builder.language;
        automatonDataMap = builder.requestType;

        asyncEngagement = builder.secure;
        agentAttributes = builder.extraParams;
        businessRuleAttributes = builder.source;
        automatonFields = builder.platform;
        successListener = builder.successListener;
        errorListener = builder.errorListener;

    }

    public static ChatRequestBuilder newBuilder() {
        return new ChatRequestBuilder();
    }

    /**
     * setMessage and setFileLink overwrite the same initial message, so only the value set last is
     * sent when the engagement starts.
     */
    public void setMessage(String message) {
        setInitialMessage(message);
    }

    /** Starts the engagement with the message set by setMessage as its first line. */
    public void send() {
        start();
    }

    /** The uploaded file's link becomes the first line of the engagement. */
    public void setFileLink(String fileLink) {
        setInitialMessage(fileLink);
    }

    public void startEngagement() {
        start();
    }

    /** This request has no socket of its own: web-call messages are always posted. */
    public boolean isOpen() {
        return false;
    }

    /**
     * Unlike send(), this does not start an engagement; it sends one chat line through the shared
     * instance's sendText.
     */
    public void send(String text) {
        getInstance().sendText(text);
    }

    /**
     * Adds no parameters beyond those of EngagementRequest.
     */
    @Override
    protected void appendParameters(Uri.Builder b) {
        super.appendParameters(b);
    }


}
