package com.ixnotec.chat.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import com.ixnotec.chat.constants.DeviceType;
import com.ixnotec.chat.response.TextResponse;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;

/***
 * A request that launches a chat session.
 */
public interface ChatRequest {

    /***
     * This method sends the request to launch the chat session.
     */
    void start() throws UnsupportedEncodingException;

    /**
     * Sets the message sent when the chat session is launched.
     */
    void setInitialMessage(String message);

    /***
     * Sets the callbacks and sends the request to launch the chat session.
     *
     * @param launchSuccessCallback
     * @param launchErrorCallback
     */
    void launch(ResponseListener<TextResponse> launchSuccessCallback, ErrorListener launchErrorCallback) throws UnsupportedEncodingException;

    /**
     * The stage interfaces form a fixed chain: withRoot returns ValueStage, withValue returns
     * KeyStage, withKey returns OptionStage, withOption returns NameStage, and withName returns a
     * Builder. Each call can only be followed by the next stage.
     */
    public interface KeyStage {
        OptionStage withKey(String key);
    }

    public interface OptionStage {
        ChatRequest.NameStage withOption(String option);
    }

    public interface RootStage {
        ChatRequest.ValueStage withRoot(String root);
    }

    public interface ValueStage {
        ChatRequest.KeyStage withValue(String value);
    }

    /***
     * Sets the values of a {@link ChatRequest} and builds it.
     */
    public interface Builder {

        /***
         * Type of object which launched the chat session.
         * @param launchType
         * @return Builder chain
         */
        ChatRequest.Builder setLaunchType(DeviceType launchType);

        /***
         * Whether the engagement should be asynchronous (sends the push notification device id).
         *
         * @param asyncEngagement
         * @return Builder chain
         */
        ChatRequest.Builder setAsyncEngagement(boolean asyncEngagement);

        /***
         * Specify the automatonID to start.
         *
         * @param automatonId
         * @return Builder chain
         */
        ChatRequest.Builder setAutomatonId(long automatonId);

        /***
         * Set the queue threshold.
         *
         * @param queueThreshold
         * @return Builder chain
         */
        ChatRequest.Builder setQueueThreshold(double queueThreshold);

        /***
         * The page id.
         *
         * @param pageId
         * @return Builder chain
         */
        ChatRequest.Builder setPageId(long pageId);

        /***
         * The allocated priority to the chat.
         *
         * @param priority
         * @return Builder chain
         */
        ChatRequest.Builder setPriority(long priority);

        /***
         * The business unit id.
         *
         * @param businessUnitId
         * @return Builder chain
         */
        ChatRequest.Builder setBusinessUnitId(String businessUnitId);

        /***
         * The queue messaging spec id.
         *
         * @param queueMessagingSpecId
         * @return Builder chain
         */
        ChatRequest.Builder setQueueMessagingSpecId(long queueMessagingSpecId);

        /***
         * The initial message.
         *
         * @param initialMessage
         * @return Builder chain
         */
        ChatRequest.Builder setInitialMessage(String initialMessage);

        /***
         * The business rule in play.
         *
         * @param businessRuleId
         * @return Builder chain
         */
        ChatRequest.Builder setBusinessRuleId(String businessRuleId);

        /***
         * The opener of the chat.
         *
         * @param opener
         * @return Builder chain
         */
        ChatRequest.Builder setOpener(String opener);

        /***
         * Script to retrieve.
         *
         * @param scriptId
         * @return Builder chain
         */
        ChatRequest.Builder setScriptId(String scriptId);

        /***
         * The automaton data map.
         *
         * @param dataMap
         * @return Builder chain
         */
        ChatRequest.Builder setAutomatonDataMap(String dataMap);

        /**
         * Set custom agent attributes manually
         *
         * @param attributes
         * @return Builder chain
         */
        ChatRequest.Builder setAgentAttributes(HashMap<String, String> attributes);

        /***
         * Callback for a failed launch.
         *
         * @param errorListener
         * @return Builder chain
         */
        ChatRequest.Builder setErrorListener(ErrorListener errorListener);

        /***
         * Callback for a successful launch.
         *
         * @param successListener
         * @return Builder chain
         */
        ChatRequest.Builder setSuccessListener(ResponseListener<TextResponse> successListener);

        /***
         * Builds a ChatRequest instance from the values supplied.
         *
         * @return a ChatRequest instance.
         */
        ChatRequest build();
    }

    /**
     * Final stage of the chain; its argument, named requestPath, completes the chain and yields
     * the Builder.
     */
    interface NameStage {
        ChatRequest.Builder withName(String requestPath);
    }

    /**
     * Entry point of the staged chain: create(path) returns the first stage, RootStage.
     */
    interface Factory {
        ChatRequest.RootStage create(String path);
    }

}
