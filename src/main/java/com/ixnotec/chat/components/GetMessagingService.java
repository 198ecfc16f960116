/*
 * onCreate takes the chat session singleton and its message poller. Every start with a non-null
 * intent stores the "dataPass" map and issues one getMessages request. Chat lines and state
 * changes are broadcast and passed to the session's message listener, while a member-connected
 * event records the agent. Pending data is sent at the first assigned state or member connection
 * and then cleared. START_STICKY asks the system to restart the service, and a restart with a null
 * intent does not fetch.
 */
package com.ixnotec.chat.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.content.listener.CompletionListener;
import app.content.listener.ErrorListener;
import app.logging.ChatLogger;

import com.ixnotec.chat.ChatMessagePoller;
import com.ixnotec.chat.DataPassRequest;
import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.constants.MessageType;
import com.ixnotec.chat.persistence.AppPreferences;
import com.ixnotec.chat.response.BaseResponse;
import com.ixnotec.chat.response.GetMessageResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Started service that polls for messages while a chat is active and rebroadcasts them as
 * com.ixnotec.chat.NEW_MESSAGE. It stops itself when there is no chat id, no active chat, no
 * poller, or on a 401.
 */
public class GetMessagingService extends Service {
    NuanceChat chatSession;
    ChatMessagePoller chatMessenger;
    /**
     * Key-value pairs from the starting intent, sent once an agent is assigned or connects; null
     * when absent or already sent.
     */
    HashMap<String, String> pendingData;

    public GetMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ChatLogger.logDebug("");
        chatSession = NuanceChat.getInstance();
        chatMessenger = chatSession.getMessageAPI();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatLogger.logDebug("");
        if (chatMessenger != null) {
            chatMessenger = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ChatLogger.logDebug("");

        if (intent != null) {
            // Each start replaces any unsent map; an intent without the extra sets it to null, so
            // nothing is sent.
            pendingData = (HashMap<String, String>) intent.getSerializableExtra("dataPass");
            fetchMessages();
        }
        return START_STICKY;
    }

    /**
     * Copies every entry into a DataPassRequest and sends it. It then clears the stored settings
     * and pendingData, so a later assignment or member-connected event does not send the data
     * again.
     */
    private void sendPendingData() {
        DataPassRequest.Builder b = DataPassRequest.newBuilder();
        for (Map.Entry<String, String> e : pendingData.entrySet()) {
            b.putData(e.getKey(), e.getValue());
        }
        ((DataPassRequest.DataPassBuilder) b).build().send();
        AppPreferences.setSettings(null);
        pendingData = null;
    }

    private void broadcastMessage(GetMessageResponse respMsg) {
        // Responses without message text are neither broadcast nor passed to the listener.
        if (respMsg == null || respMsg.getMessage() == null) {
            return;
        }
        Intent intent = new Intent("com.ixnotec.chat.NEW_MESSAGE");
        intent.putExtra("message", respMsg.getMessage());
        Log.d("ChatMessages", respMsg.getMessage());
        sendBroadcast(intent);
        if (chatSession.getMessageListener() != null) {
            chatSession.getMessageListener().onResponse(respMsg);
        }
    }

    public void fetchMessages() {
        // Without a chat id or an active chat there is nothing to poll, so the service stops
        // before any request.
        if (chatSession.getChatId() == null || !chatSession.isChatActive()) {
            stopSelf();
            return;
        }
        if (chatMessenger != null) {
            chatMessenger.getMessages(new CompletionListener<GetMessageResponse>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onResponse(GetMessageResponse respMsg) {

                                    if (respMsg.getType() == MessageType.TYPE_CHATLINE) {
                                        chatSession.markChatLineReceived();
                                        broadcastMessage(respMsg);
                                    } else if (respMsg.getType() == MessageType.TYPE_STATECHANGE) {
                                        // For an "assigned" state the pending data is sent before
                                        // the state change is broadcast; other states are only
                                        // broadcast.
                                        if (respMsg.getProperty("state").equals("assigned")) {
                                            if (pendingData != null && pendingData.size() > 0) {
                                                sendPendingData();
                                            }
                                        }
                                        broadcastMessage(respMsg);
                                    } else if (respMsg.getType() == MessageType.TYPE_MEMBER_CONNECTED) {
                                        chatSession.setAgent(respMsg.getProperty("chatroom.member.id"), respMsg.getProperty("agent.alias"));
                                        if (pendingData != null && pendingData.size() > 0) {
                                            sendPendingData();
                                        }
                                    }

                                    // This check runs after every response, so a response after
                                    // which the session is no longer active also stops the
                                    // service.
                                    if (!chatSession.isChatActive()) {
                                        stopSelf();
                                    }
                                }
                            },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(BaseResponse error) {
                            // Only a 401 stops the service; other errors leave it running.
                            if (error.getStatusCode() == 401) {
                                stopSelf();
                            }
                        }
                    });
        } else {
            stopSelf();
        }
    }
}
