/*
 * Declares the chained builder contract for an engagement request. The outer class holds only the
 * nested interface.
 */
package com.ixnotec.chat.network;

import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

import com.ixnotec.chat.response.TextResponse;

import java.util.HashMap;

/**
 * Holds the fluent form of the engagement builder that com.ixnotec.chat.ChatRequest.newBuilder()
 * returns; its build() gives an EngagementRequest.
 */
public final class BaseEngageRequest {

    /**
     * Private so the class is never instantiated.
     */
    private BaseEngageRequest() {
    }

    /**
     * Each setter returns the builder, so calls chain until build() ends the chain with a
     * ChatRequest.
     */
    public interface Builder {
        Builder siteID(String siteId);

        Builder businessUnitID(String businessUnitId);

        Builder agentGroupID(String agentGroupId);

        Builder businessRuleID(String businessRuleId);

        Builder extraText(String initialMessage);

        Builder openerText(String opener);

        Builder businessRuleName(String businessRuleName);

        Builder autoID(Long automatonId);

        Builder autoDataPass(String automatonFields);

        Builder autoDataMap(String automatonDataMap);

        Builder pageID(Long pageId);

        Builder priority(Long priority);

        Builder qmSpecID(Long queueMessagingSpecId);

        Builder qt(Double queueThreshold);

        Builder scriptID(String scriptId);

        Builder asyncEngagement(Boolean asyncEngagement);

        Builder agentAttributes(HashMap<String, String> agentAttributes);

        Builder businessRuleAttributes(String businessRuleAttributes);

        /**
         * Receives the server's text answer to the engagement.
         */
        Builder callback(ResponseListener<TextResponse> callback);

        /**
         * Called instead of the callback when the request fails.
         */
        Builder errorCallback(ErrorListener errorCallback);

        ChatRequest build();
    }
}
