/*
 * Polls the chat server's customer message path for one engagement and hands each parsed message
 * to a single registered callback. A poll round runs in startPooling. When its response is
 * handled, schedulePoll arms a 250 ms Timer whose PollTask hops back to the handler's thread and
 * starts the next round, and a closed state change ends the loop. Three flags are shared between
 * the poll rounds, the one-off transcript fetch in TranscriptFetcher, and handleError: pooling (a
 * request in flight), queuing (hold messages instead of delivering them) and
 * fullTranscriptRequested. Messages that arrive while no callback is set are held in
 * queuedMessages until startMessages or getMessages registers one.
 */
package com.ixnotec.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.components.GetMessagingService;
import com.ixnotec.chat.network.QueryRequest;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.GetMessageResponse;
import com.ixnotec.chat.response.KeyValueResponse;

import app.chat.request.BusinessRuleEngine;
import app.chat.request.model.Engagement;
import app.chat.request.model.Participant;
import app.content.listener.CompletionListener;
import app.content.listener.ErrorListener;
import app.content.listener.ResponseListener;
import app.logging.ChatLogger;
import app.net.core.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles getting messages from the server.
 */

public class ChatMessagePoller extends QueryRequest {

    /**
     * Notified after each poll round's successful response, and also when a round is skipped
     * because there is no engagement id; startPooling does not call it on error responses.
     */
    public interface PollCallback {

        void onPollComplete();

    }

    private static final String MESSAGE_PATH = "/engagementAPI/v2/customer/message";
    /**
     * The single shared poller, created lazily by getPoller; it is volatile so the double-checked
     * lock there sees a fully built object.
     */
    private static volatile ChatMessagePoller instance;
    /**
     * Timer for the next poll round. schedulePoll replaces it after cancelling the old one, and
     * stopPolling and a status-600 error cancel it.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that first builds the poller, so
     * that thread must have one. PollTask posts through it so each round starts on that thread
     * rather than on the Timer thread.
     */
    private final Handler handler = new Handler();

    /**
     * True while a poll request is in flight. restartGetMessages and the transcript fetch check it
     * so they don't start a second request on top of a running one.
     */
    private boolean pooling = false;

    private CompletionListener<GetMessageResponse> messageCallback;
    private ErrorListener errorListener;

    public PollCallback pollListener;

    /**
     * Counts consecutive failed rounds that were retried. Any successful poll response and
     * restartGetMessages reset it, and handleError closes the chat once it is above 1.
     */
    private int reconnectAttempts = 0;

    /**
     * Set by getMessages(true) and cleared when the transcript fetch finishes or fails to parse.
     * While it is set, every poll response is discarded and the round is rescheduled.
     */
    private boolean fullTranscriptRequested;
    /**
     * While true, poll results go into queuedMessages instead of to the callback, and PollTask
     * re-arms itself without sending a request.
     */
    private boolean queuing = false;
    /**
     * Messages held back while queuing or while no callback is set. restartGetMessages delivers
     * them in arrival order and clears them once a callback exists.
     */
    ArrayList<GetMessageResponse> queuedMessages = new ArrayList<>();

    /**
     * Fetches messages once, with requestEntireTranscript taken from fullTranscriptRequested. It
     * delivers each message to the poller's callback, then starts regular polling unless the
     * transcript contains a closed state.
     */
    private class TranscriptFetcher extends QueryRequest {

        private void reset() {

        }

        @Override
        protected void appendParams(Uri.Builder b) {
            // Same query as the poller's own appendParams plus requestEntireTranscript, read from
            // the enclosing poller's flag when the URL is built.
            b.appendQueryParameter("engagementID", getInstance().getEngagementID()).
                    appendQueryParameter("customerID", getInstance().getCustomerID())
                    .appendQueryParameter("requestEntireTranscript", Boolean.toString(fullTranscriptRequested)).
                    appendQueryParameter("output", "json");
        }

        public void fetchTranscript() {

            super.requestPath(MESSAGE_PATH, new RequestListener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("Nuance", response);
                    Engagement engagement = BusinessRuleEngine.getInstance().getCurrentEngagement();
                    // A null or empty body does nothing at all: onComplete is not called, no poll
                    // is scheduled and fullTranscriptRequested stays set.
                    if (response != null && !response.isEmpty()) {
                        boolean doPoll = true;
                        try {

                            JSONObject responseJson = new JSONObject(response);
                            JSONArray messages = responseJson.getJSONArray("messages");

                            int msgCount = messages.length();

                            for (int i = 0; i < msgCount; i++) {
                                JSONObject msgJson = messages.getJSONObject(i);
                                GetMessageResponse msg = parseMessage(msgJson);


                                if (msg.getMessageType() == MessageType.TYPE_STATECHANGE) {
                                    String state = (String) msg.getProperty("state");
                                    if (state != null) {
                                        // A closed chat sets the escalate flag (Boolean.valueOf
                                        // gives false for a missing value) and starts the survey
                                        // fetch, which also marks the chat as no longer in
                                        // progress. It also cancels the poll that would otherwise
                                        // follow the transcript.
                                        if (state.equals("closed")) {

                                            if (engagement != null)
                                                engagement.setEscalate(Boolean.valueOf((String) msg.getProperty("escalate")));
                                            initSurvey();
                                            queuing = true;
                                            doPoll = false;
                                        } else if (state.equals("assigned")) {
                                            String agentID = (String) msg.getProperty("agentID");
                                            Object alias = msg.getProperty("agent.alias");
                                            // An assigned state records the agent; when the
                                            // message carries no agent.alias, the literal "VA" is
                                            // passed as the alias.
                                            getInstance().setAgent(agentID, (alias != null) ? alias : "VA");

                                        }
                                    }
                                }
                                updateCounters(msg, engagement);
                                msg.withStatusCode(200);
                                msg.setJsonSource(msgJson);
                                // Only the last message gets lastItem=true: with three messages it
                                // goes on index 2, and an empty list marks none.
                                if (i == msgCount - 1) {
                                    msg.putProperty("lastItem", true);
                                }
                                if (messageCallback != null) {
                                    messageCallback.onResponse(msg);
                                }
                            }

                            // The flag is cleared before onComplete, so the callback and any later
                            // poll response see the transcript as finished. Polling then resumes
                            // only if no round is already in flight.
                            fullTranscriptRequested = false;
                            if (messageCallback != null)
                                messageCallback.onComplete();
                            queuing = false;
                            ChatLogger.logDebug("getFullTranscript:");
                            if (doPoll && (!pooling)) {
                                schedulePoll();
                            }

                        } catch (JSONException e) {
                            ChatLogger.logError(e.getMessage());
                            fullTranscriptRequested = false;
                            if (messageCallback != null)
                                messageCallback.onComplete();
                            queuing = false;
                            if (doPoll && (!pooling)) {
                                schedulePoll();
                            }
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(BaseResponse error) {
                    // A failed transcript fetch goes through the same retry, close or report
                    // decision as a failed poll round.
                    handleError(error);
                    pooling = false;
                }
            });
        }
    }


    /**
     * Private, so getPoller is the only way to obtain the poller.
     */
    private ChatMessagePoller() {
    }

    /**
     * Runs on the Timer thread and only posts to the handler, so startPooling, the flags and the
     * callbacks are all used on the handler's thread.
     */
    class PollTask extends TimerTask {
        @Override
        public void run() {

            handler.post(new Runnable() {
                public void run() {
                    // While queuing is on, no request is sent; the task just re-arms itself every
                    // 250 ms until queuing is lifted.
                    if (!queuing) {
                        startPooling();
                    } else {
                        schedulePoll();
                    }
                }
            });
        }


    }

    /**
     * Adds a participant for a member-connected or assigned message. With no id given, the id
     * comes from chatroom.member.id, except that a non-screening message in conference mode adds
     * nobody; a missing screening value counts as false. Without an engagement, nothing is
     * recorded.
     */
    private void addMember(Engagement engagement, GetMessageResponse msg, String id) {
        if (engagement != null) {
            Participant p = new Participant();
            if (id == null) {
                Boolean isScreening = Boolean.valueOf(((String) msg.getProperty("screening")));

                String mode = ((String) msg.getProperty("tc.mode"));
                if (!isScreening && "conference".equals(mode)) {
                    return;
                } else {
                    id = (String) msg.getProperty("chatroom.member.id");
                }
            }
            p.setMemberId(id);
            p.setMemberType((String) msg.getProperty("chatroom.member.type"));
            p.setAgentAlias((String) msg.getProperty("agent.alias"));
            p.getAgentGroupIds().add((String) msg.getProperty("agentGroupID"));
            p.getBusinessUnitIds().add((String) msg.getProperty("business_unit.id"));
            engagement.getParticipants().add(p);
        }
    }

    /**
     * Removes the first participant whose member id equals chatroom.member.id. The break right
     * after remove leaves the for-each loop before its iterator advances again, which avoids a
     * ConcurrentModificationException.
     */
    private void removeMember(Engagement engagement, GetMessageResponse msg) {
        List<Participant> p = engagement.getParticipants();
        for (Participant me : p) {
            if (me.getMemberId().equals(msg.getProperty("chatroom.member.id"))) {
                p.remove(me);
                break;
            }
        }
    }


    /**
     * Builds a message from one JSON object: its type comes from the messageType string, and every
     * key, messageType included, is copied as a property. A missing messageType throws
     * JSONException, which the callers catch and log.
     */
    private GetMessageResponse parseMessage(JSONObject msgJson) throws JSONException {
        GetMessageResponse msg = new GetMessageResponse();
        msg.setMessageType(MessageType.fromValue((String) msgJson.get("messageType")));
        Iterator<String> keys = msgJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            msg.putProperty(key, msgJson.get(key));
        }
        return msg;
    }

    /**
     * Arms a single poll round 250 ms from now. Cancelling the previous Timer first keeps at most
     * one round pending, so calling this twice in a row yields one poll, not two.
     */
    private void schedulePoll() {
        if (pollTimer != null)
            pollTimer.cancel();
        pollTimer = new Timer();
        pollTask = new PollTask();
        pollTimer.schedule(pollTask, 250);
    }

    // PUBLIC SINGLETON METHODS.


    public static ChatMessagePoller getPoller() {


        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both creating one. The lock is taken on
        // NuanceChat.class.
        if (instance == null) {
            synchronized (NuanceChat.class) {
                if (instance == null) {

                    instance = new ChatMessagePoller();

                }
            }
        }

        return instance;
    }

    /**
     * Holds later poll results in queuedMessages and pauses the poll loop until restartGetMessages
     * or the end of a transcript fetch lifts it.
     */
    public void suspendQueuing() {
        queuing = true;
    }


    public  void clearListeners() {
        messageCallback = null;
        errorListener = null;
    }

    public  void clearErrorListener() {

        errorListener = null;
    }

    public void clearQueue() {
        if (queuedMessages != null)
            queuedMessages.clear();
    }

    public void clearMessageCallback() {
        messageCallback = null;
    }

    /**
     * Decides what a failed request means. Status 600 stops polling silently. Status 401, or a
     * failure when the attempt count is already 2, becomes a synthetic closed state change
     * delivered after 2 s. Any other failure is retried in 250 ms while a chat is in progress, and
     * otherwise reported to the error listener. Trace: failures at counts 0 and 1 retry, and the
     * next consecutive failure closes.
     */
    private void handleError(BaseResponse error) {
        fullTranscriptRequested = false;
        if (error.getStatusCode() == 600) {
            ChatLogger.logDebug("600");
            if (pollTimer != null)
                pollTimer.cancel();
            return;
        }
        ChatLogger.logDebug("response.getStatusCode() " + error.getStatusCode());
        if (error.getStatusCode() == 401 || reconnectAttempts > 1) {
            ChatLogger.logDebug("401 reconAtempt " + reconnectAttempts);
            final GetMessageResponse msg = new GetMessageResponse();
            msg.setMessageType(MessageType.TYPE_STATECHANGE);
            msg.putProperty("state", "closed");
            msg.withStatusCode(error.getStatusCode());
            reconnectAttempts = 0;
            if (messageCallback != null) {
                // The new Handler binds to the calling thread's Looper. The callback is checked
                // again at delivery because end or clearListeners may clear it during the 2 s
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatLogger.logDebug("mesgResp: " + msg.getRawJson());
                        if (messageCallback != null)
                            messageCallback.onResponse(msg);
                    }
                }, 2000);
            }
        } else {
            if (getInstance().isChatInProgress()) {
                //if any error reconnect!
                ChatLogger.logDebug("reconAtempt " + reconnectAttempts);
                queuing = false;
                schedulePoll();
                reconnectAttempts++;
                queuing = false;
            } else {
                // Outside a chat the count restarts, and only this branch passes the error on to
                // the listener.
                reconnectAttempts = 0;
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        }

    }

    /**
     * Counts chat lines on the engagement: as agent lines when agentID is present, customer lines
     * otherwise. It also records a participant for each member-connected message, using agentID as
     * the id when present.
     */
    private void updateCounters(GetMessageResponse msg, Engagement engagement) {

        if (engagement != null) {
            if (msg.getMessageType() == MessageType.TYPE_CHATLINE) {

                if (msg.getProperty("agentID") != null) {
                    engagement.setAgentMessageCount(engagement.getAgentMessageCount() + 1);

                } else {
                    engagement.setCustomerMessageCount(engagement.getCustomerMessageCount() + 1);
                }
            }
        }
        if (msg.getMessageType() == MessageType.TYPE_MEMBER_CONNECTED) {
            addMember(engagement, msg, (String) msg.getProperty("agentID"));
        }
    }

    /**
     * Starts GetMessagingService only while a chat is in progress, passing datapass as the
     * dataPass extra when given; getMessages stops the service again.
     */
    public void startMessagingService(HashMap<String, String> datapass) {
        if (getInstance().isChatInProgress()) {
            Intent startIntent = new Intent(getInstance().getContext(), GetMessagingService.class);
            if (datapass != null) {
                startIntent.putExtra("dataPass", datapass);
            }
            getInstance().getContext().startService(startIntent);
        }
    }

    private void stopMessagingService() {
        Intent i = new Intent(getInstance().getContext(), GetMessagingService.class);
        getInstance().getContext().stopService(i);
    }

    /**
     * Stores both listeners, then delivers any held messages and starts polling if no round is in
     * flight.
     */
    public void startMessages(CompletionListener<GetMessageResponse> messageCallback, final ErrorListener errorListener) {
        this.messageCallback = messageCallback;
        this.errorListener = errorListener;
        restartGetMessages();
    }

    /**
     * Requests the survey URL and, on success, stores it as label + "?" + value and clears the
     * access token. The chat is marked as no longer in progress at once, before the response, so a
     * later poll error is not retried as a reconnect.
     */
    public void initSurvey() {
        ChatLogger.logDebug("");
        SurveyUrlRequest s = new SurveyUrlRequest();
        s.fetchSurveyUrl(new ResponseListener<KeyValueResponse>() {
            @Override
            public void onResponse(KeyValueResponse response) {
                ChatLogger.logDebug("response " + response);
                getInstance().setSurveyURL(response.getLabel() + "?" + response.getValue());
                getInstance().getTokenService().setAccessToken(null);

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(BaseResponse error) {
                ChatLogger.logDebug("unable to init survey url:" + error.getStatusCode());
            }
        });
        getInstance().setChatInProgress(false);
    }

    public boolean isFullTranscriptRequested() {
        return fullTranscriptRequested;
    }


    /**
     * Lifts queuing, then delivers held messages in arrival order and clears them; with no
     * callback they stay queued. It then resets the retry count and starts a round unless one is
     * in flight.
     */
    public void restartGetMessages() {
        queuing = false;
        ChatLogger.logDebug("restartGetMessages");

        //display any messages we've now got
        if (queuedMessages.size() > 0) {
            if (messageCallback != null) {
                for (GetMessageResponse msg : queuedMessages) {
                    messageCallback.onResponse(msg);
                }
                queuedMessages.clear();
            }
        }


        ChatLogger.logDebug("poolingStarted: " + pooling);
        reconnectAttempts = 0;
        if (!pooling)
            startPooling();

    }

    /**
     * Replaces both listeners and stops the messaging service first. With fullTranscript, held
     * messages are discarded and a transcript fetch runs; otherwise polling restarts with held
     * messages delivered.
     */
    public void getMessages(boolean fullTranscript, CompletionListener<GetMessageResponse> messageCallback, final ErrorListener errorListener) {
        this.fullTranscriptRequested = fullTranscript;
        this.messageCallback = messageCallback;
        this.errorListener = errorListener;
        stopMessagingService();
        if (fullTranscript) {
            ChatLogger.logDebug("Getting previous full transcript");
            queuedMessages.clear();
            TranscriptFetcher f = new TranscriptFetcher();
            f.fetchTranscript();
        } else {
            ChatLogger.logDebug("Restarting get messages");
            restartGetMessages();
        }
    }


    public void getMessages(CompletionListener<GetMessageResponse> messageCallback, final ErrorListener errorListener) {
        getMessages(false, messageCallback, errorListener);
    }

    /**
     * The engagement is open: polling starts (a poll round without an engagement id schedules no
     * next round).
     */
    public void onEngagementStarted() {
        restartGetMessages();
    }

    /**
     * Cancels the next poll round. The chat's teardown cancels a poll in flight with the other
     * "CHAT_TAG" requests, so none is pending any more and the next chat can start polling.
     */
    public void stopPolling() {
        if (pollTimer != null)
            pollTimer.cancel();
        pooling = false;
    }

    public void stop() {
        stopPolling();
    }

    /**
     * No more messages of this chat reach the screen.
     */
    public void end() {
        clearListeners();
        clearQueue();
    }

    public void setPollListener(PollCallback pollListener) {
        this.pollListener = pollListener;
    }

    /**
     * Requests new messages from the server.
     */

    public void startPooling() {

        ChatLogger.logDebug("getNuanInst().getEngagementID()" + getInstance().getEngagementID());
        ChatLogger.logDebug("getNuanInst().getCustomerID()" + getInstance().getCustomerID());
        pooling = true;
        // Without an engagement id, the round ends at once and the listener is told. No next round
        // is scheduled, so polling stays off until startPooling or restartGetMessages is called
        // again.
        if (getInstance().getEngagementID() == null) {
            if (pollListener != null) {
                pollListener.onPollComplete();
            }

            pooling = false;
            return;
        }

        final Engagement engagement = BusinessRuleEngine.getInstance().getCurrentEngagement();
        ChatLogger.logDebug("startPooling(): starting request");
        super.requestPath(MESSAGE_PATH, new RequestListener<String>() {
            @Override
            public void onResponse(String response) {
                if (pollListener != null) {
                    pollListener.onPollComplete();
                }
                ChatLogger.logDebug("startPooling(): response received" + response);

                // A successful response clears the retry count and the in-flight flag before the
                // body is read, so a round scheduled below can start its own request.
                reconnectAttempts = 0;
                pooling = false;

                //if we had requested the full transcript
                if (fullTranscriptRequested) {
                    ChatLogger.logDebug("refetching full transcript");
                    // While a transcript fetch is pending, this response is dropped and polling
                    // keeps cycling every 250 ms until the fetch clears the flag.
                    schedulePoll();
                    return;
                }

                // Cleared by a closed state change, after which no further round is scheduled.
                boolean doReschedule = true;


                if (response != null) {
                    try {
                        if (!response.isEmpty()) {
                            JSONObject responseJson = new JSONObject(response);
                            JSONArray messages = responseJson.getJSONArray("messages");

                            for (int i = 0; i < messages.length(); i++) {
                                JSONObject msgJson = messages.getJSONObject(i);
                                GetMessageResponse msg = parseMessage(msgJson);

                                if (msg.getMessageType() == MessageType.TYPE_STATECHANGE) {
                                    String state = (String) msg.getProperty("state");
                                    if (state != null) {
                                        // A closed chat ends polling. When an agent closed it
                                        // (user.type "agent"), the survey fetch runs, which also
                                        // ends the chat; otherwise the chat is only marked as no
                                        // longer in progress.
                                        if (state.equals("closed")) {

                                            if (engagement != null) {
                                                engagement.setEscalate(Boolean.valueOf((String) msg.getProperty("escalate")));
                                            }
                                            Object userType = msg.getProperty("user.type");
                                            if (userType != null) {


                                                if (((String) userType).equals("agent")) {
                                                    initSurvey();
                                                } else {
                                                    getInstance().setChatInProgress(false);
                                                }
                                            } else {

                                                getInstance().setChatInProgress(false);
                                            }
                                            doReschedule = false;
                                            pooling = false;
                                        } else if (state.equals("assigned")) {
                                            String agentID = (String) msg.getProperty("agentID");
                                            Object alias = msg.getProperty("agent.alias");
                                            getInstance().setAgent(agentID, (alias != null) ? alias : "VA");
                                            // During a pending transcript fetch, the assigned
                                            // agent is not added as a participant.
                                            if (!fullTranscriptRequested)
                                                addMember(engagement, msg, agentID);
                                        } else if (state.equals("transfer")) {
                                            if (engagement != null)
                                                engagement.setTransferred(true);

                                        } else if (state.equals("conference")) {
                                            if (engagement != null)
                                                engagement.setConferenced(true);

                                        }
                                    }
                                }
                                updateCounters(msg, engagement);
                                msg.withStatusCode(200);
                                msg.setJsonSource(msgJson);
                                // Delivered at once unless queuing is on or no callback is set;
                                // otherwise it is held in queuedMessages in order.
                                if (messageCallback != null && !queuing) {
                                    messageCallback.onResponse(msg);
                                } else {
                                    Log.d("Nuan", "added to queue");
                                    Log.d("Nuan", msg.getRawJson());
                                    queuedMessages.add(msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ChatLogger.logError(e.getMessage());
                    }
                }

                // Saves the current time in milliseconds as lastGet for each round handled while
                // not queuing, including one whose body failed to parse.
                if (!queuing) {
                    AppPreferences.putPreference("lastGet", "" + System.currentTimeMillis());
                    ChatLogger.logDebug("last get saved at" + AppPreferences.getPreference("lastGet"));
                }
                if (doReschedule)
                    schedulePoll();
                else {
                    // After a close, held messages are delivered only if queuing is on and a
                    // callback exists. The queue is cleared in every case, so messages held for
                    // lack of a callback are dropped.
                    if (queuing) {
                        if (messageCallback != null) {
                            if (queuedMessages.size() > 0)
                                for (GetMessageResponse msg : queuedMessages) {
                                    messageCallback.onResponse(msg);
                                }
                        }
                    }
                    queuedMessages.clear();
                }
            }


        }, new ErrorListener() {
            @Override
            public void onErrorResponse(BaseResponse error) {
                ChatLogger.logDebug("startPooling(): response received as error" + error);

                pooling = false;
                handleError(error);

            }
        });
    }

    /**
     * Query for each poll round: the shared instance's engagement and customer id, with JSON
     * output.
     */
    @Override
    protected void appendParams(Uri.Builder b) {
        b.appendQueryParameter("engagementID", getInstance().getEngagementID()).
                appendQueryParameter("customerID", getInstance().getCustomerID())
                .appendQueryParameter("output", "json");
    }

    /**
     * Groups poll requests under the CHAT_TAG tag, so they can be cancelled together with the
     * chat's other requests by tag.
     */
    @Override
    protected void tagRequest(StringRequest r) {
        r.setTag("CHAT_TAG");
    }
}
