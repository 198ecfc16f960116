/*
 * Keeps one process-wide controller that owns a socket client and the session, playback,
 * recognition, vocabulary and message-routing modules. initialize creates these and wires them
 * together; the socket listener then routes traffic: an open socket makes the session manager send
 * its values, binary frames go to the player, text frames to the message router, and a close or
 * failure runs disconnect. Playback and recognition calls throw RuntimeException until initialize
 * has run. With autoConnect off, connect and disconnect requests are broadcast instead of carried
 * out, and a socket closure is broadcast after disconnecting.
 */
package app.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.speech.voice.VoiceCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConnectionController {

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateMarker {

    }

    public static final int CODE_911 = 911;

    public static final int CODE_912 = 912;

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * partly built controller.
     */
    private static volatile ConnectionController instance;

    public static final String EXTRA_ACTION = "ACTION";

    public static final String ACTION_CONNECT = "CONNECT";

    public static final String ACTION_DISCONNECT = "DISCONNECT";

    public static final String ACTION_WEB_SOCKET_CLOSED = "WEB_SOCKET_CLOSED";

    /**
     * Action of every broadcast sent by broadcastAction; receivers read EXTRA_ACTION to learn
     * whether it is ACTION_CONNECT, ACTION_DISCONNECT or ACTION_WEB_SOCKET_CLOSED.
     */
    public static final String CONNECTION_ACTION = "com.ixnotec.translatorpersona.NINA_MOBILE_CONNECTION_ACTION";

    private int mode;

    private String userId;

    private Context context;

    private boolean connecting;

    private ServerConfig config;

    private SocketClient socket;

    private SessionManager dispatcher;

    private SynthesisManager player;

    private MessageRouter handler;

    private VocabularyManager vocabulary;

    private RecognitionDispatcher registry;

    private SpeechRecognizer recognizer;

    private boolean initialized;

    private ValueStore session;
    /**
     * Defaults to true, so requests act on the socket directly until setAutoConnect(false).
     */
    private boolean autoConnect = true;

    private ConnectionController() {
    }

    /**
     * Needs initialize to have run, because the Context used to send the broadcast is set there.
     */
    private void broadcastAction(@StateMarker String actionName) {
        final Intent intent = new Intent();
        intent.putExtra(ConnectionController.EXTRA_ACTION, actionName);
        intent.setAction(ConnectionController.CONNECTION_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * Called from disconnect before the socket closes: ends the session, stops playback, then
     * stops any recording and cancels the recognition timeout.
     */
    private void shutdownModules() {
        dispatcher.endSession();
        player.stop();
        recognizer.resetRecognitionState();
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from each building a controller.
     */
    public static ConnectionController getInstance() {
        if (instance == null) {
            synchronized (ConnectionController.class) {
                if (instance == null) {
                    instance = new ConnectionController();
                }
            }
        }
        return instance;
    }

    /**
     * One listener object for the controller's lifetime; its methods read the module fields at
     * call time, so after a new initialize they reach the newly built modules.
     */
    private SocketClient.SocketListener socketListener = new SocketClient.SocketListener() {
        @Override
        public void onOpen() {
            dispatcher.sendSessionValues();
        }

        @Override
        public void onClosed(int i, String s) {
            // Tears the modules down first; the closure broadcast goes out only when autoConnect
            // is off.
            disconnect();
            if (!autoConnect) {
                broadcastAction(ACTION_WEB_SOCKET_CLOSED);
            }
        }

        @Override
        public void onBinaryMessage(byte[] bytes) {
            player.feedAudio(bytes);
        }

        @Override
        public void onTextMessage(String s) {
            handler.onMessage(s);
        }

        @Override
        public void onFailure(String s) {
            disconnect();
        }
    };

    /**
     * The system property fn.server (e.g. http://127.0.0.1:8080), where set, replaces the scheme,
     * host and port; the path stays.
     */
    @NonNull
    private String buildUrl(ServerConfig config) {
        final StringBuilder builder = new StringBuilder();
        builder.append(config.getScheme()).append("://");
        builder.append(config.getToken());
        if (config.getPort() != -1) {
            builder.append(":").append(config.getPort());
        }
        final String server = System.getProperty("fn.server");
        if (server != null) {
            builder.setLength(0);
            // Trailing slashes are stripped so the path's leading slash is not doubled; the
            // scheme, host and port built above are discarded.
            builder.append(server.replaceAll("/+$", ""));
        }
        if (config.getPath() != null) {
            // A non-null path must be non-empty, since charAt(0) is read; a slash is added only
            // when missing, so ws and /ws both end as /ws.
            if (config.getPath().charAt(0) != '/') {
                builder.append("/");
            }
            builder.append(config.getPath());
        }
        return builder.toString();
    }

    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isPlaying() {
        return player.isSpeaking();
    }

    public void startPlayback(int playType) {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        player.playSound(context, playType);
    }

    public void setPlaybackCallback(VoiceCallback callback) {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        player.enqueueData(callback);
    }

    public void sendMessage(String text) {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        player.enqueueText(text);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAutoConnect(boolean b) {
        autoConnect = b;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void startRecognition() {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        // Without the RECORD_AUDIO permission the call returns quietly and no recording or
        // recognition request starts.
        if (!hasRecordPermission())
            return;
        recognizer.startRecognition();
    }

    public void stopRecognition() {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        recognizer.stopRecording();
    }

    public void stopPlayback() {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        player.pause();
    }

    /**
     * Stops recording and playback before replacing the vocabulary, and throws like them before
     * initialize; the vocabulary is sent only while the socket state is 1 and a user id is set.
     */
    public void resetSession(String decision) {
        stopRecognition();
        stopPlayback();
        vocabulary.applyVocabulary(decision);
    }

    public void cancelRecognition() {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        recognizer.cancelRecognition();
    }

    /**
     * With autoConnect on, requestConnect and requestDisconnect carry the action out; otherwise
     * they only broadcast it.
     */
    public void requestConnect() {
        if (autoConnect) {
            connect();
        } else {
            broadcastAction(ACTION_CONNECT);
        }
    }

    public void connect() {
        if (!initialized) {
            new IllegalAccessException("Controller is not initialized");
            return;
        }

        socket.connect();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void requestDisconnect() {
        if (autoConnect) {
            disconnect();
        } else {
            broadcastAction(ACTION_DISCONNECT);
        }
    }

    /**
     * Clears the user id first, so stop or cancel directives built afterwards carry a null session
     * id; the modules stop before the socket closes.
     */
    public void disconnect() {
        if (!initialized) {
            new IllegalAccessException("Controller is not initialized");
            return;
        }
        userId = null;
        shutdownModules();
        socket.close();
    }

    public int getMode() {
        return mode;
    }

    public ServerConfig getConfig() {
        return config;
    }

    public SessionManager getDispatcher() {
        return dispatcher;
    }

    public ValueStore getSession() {
        return session;
    }

    public RecognitionDispatcher getRegistry() {
        if (!initialized)
            throw new RuntimeException("Controller is not initialized");
        return registry;
    }

    public String getUserId() {
        return userId;
    }

    SocketClient getSocket() {
        return socket;
    }

    /**
     * Each call builds a new session, socket and set of modules, then wires them together. The
     * socket listener and getters reach only the latest ones; an earlier socket is detached from
     * the listener and closed. The URL is fixed here from config.
     */
    public void initialize(Context context, ServerConfig config) {
        // The listener is taken off the old socket before it is closed, so that socket's closure
        // is not routed into disconnect against the modules built below.
        if (this.socket != null) {
            this.socket.removeListener(socketListener);
            this.socket.close();
        }
        this.context = context;
        this.initialized = true;
        this.config = config;
        this.session = new ValueStore();
        this.socket = new SocketClient(buildUrl(config));
        this.socket.addListener(socketListener);
        this.registry = new RecognitionDispatcher();
        this.handler = new MessageRouter();
        this.dispatcher = new SessionManager();
        this.player = new SynthesisManager();
        this.recognizer = new SpeechRecognizer();
        this.vocabulary = new VocabularyManager();
        // The session manager reports to the vocabulary manager, the message router forwards to
        // the session, synthesis, recognition and vocabulary modules, and the recognition
        // dispatcher sends its result, audio, recognition and speech events to those same modules.
        this.dispatcher.setSessionListener(vocabulary);
        this.handler.setSessionManager(dispatcher);
        this.handler.setSynthesisManager(player);
        this.handler.setRecognitionHandler(recognizer);
        this.handler.setVocabularyHandler(vocabulary);
        this.registry.setResultListener(dispatcher);
        this.registry.setAudioListener(player);
        this.registry.setRecognitionListener(recognizer);
        this.registry.setSpeechListener(vocabulary);
    }

    /**
     * True when both the socket and the session manager report state 1, the same test
     * SpeechRecognizer makes before starting; initialize must have run.
     */
    public boolean isReady() {
        return getInstance().getSocket().getState() == 1 && getInstance().getDispatcher().getState() == 1;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
