/*
 * Wraps an OkHttp WebSocket to a fixed URL, tracks its connection state and passes every callback
 * on to the registered SocketListeners. connect opens a socket unless one is already open or
 * connecting. OkHttp then drives the shared WebSocketListener, whose callbacks update the state
 * and forward open, text, binary, close and failure events. sendText and sendBytes deliver only
 * while the state is OPEN and a socket reference exists, so calls made before onOpen or after
 * close are dropped silently. state and webSocket are volatile because OkHttp runs its callbacks
 * on its own threads while callers use them from other threads.
 */
package app.speech;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.logging.SdkLogger;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The type Socket client.
 */
class SocketClient {

    /**
     * Used as the ping interval: OkHttp pings the server every 30 seconds, and a missing pong
     * fails the socket through onFailure.
     */
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * 1000 is the WebSocket status code for a normal closure.
     */
    private static final int NORMAL_CLOSE_CODE = 1000;
    private static final String CLOSE_REASON = "CLOSE";
    private final List<SocketListener> listeners = new ArrayList<>();
    /**
     * A single listener is shared by every socket this client opens, so callbacks from an older
     * socket can still arrive after a reconnect. The identity checks in onClosed and onFailure
     * stop those from changing the current state.
     */
    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onClosed(final WebSocket webSocket, final int code, final String reason) {
            // Unless a newer socket has replaced this one, marks the socket closed and drops the
            // reference before listeners run, so sends made from inside onClosed are ignored.
            final WebSocket current = SocketClient.this.webSocket;
            if (current == null || current == webSocket) {
                state = SocketStates.STATE_CLOSED;
                clearSocket();
            }
            synchronized (listeners) {
                for (final SocketListener listener : listeners) {
                    // Listeners are told of every close, including the close of a socket that has
                    // since been replaced.
                    listener.onClosed(code, reason);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            // Only the state changes here, which refuses further sends during the close handshake.
            // The reference is cleared in onClosed.
            state = SocketStates.STATE_CLOSING;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The fixed message is always logged. The exception and response details are logged
            // only while isConnecting is true.
            SdkLogger.logDebug("Unknown error");
            if (t != null && ConnectionController.getInstance().isConnecting()) {
                String message = t.getLocalizedMessage();
                if (message == null) {
                    message = "Unknown error";
                }
                SdkLogger.logDebug(message);
            }

            if (response != null && ConnectionController.getInstance().isConnecting()) {
                SdkLogger.logDebug(response.message());
            }

            final WebSocket current = SocketClient.this.webSocket;
            // This uses the same identity check as onClosed: a failure from a replaced socket
            // leaves the current state and reference untouched.
            if (current == null || current == webSocket) {
                state = SocketStates.STATE_FAILED;
                clearSocket();
            }
            // Listeners hear of the failure only when a Throwable is present. The reason passed to
            // them may be null if the Throwable has no message.
            if (t != null) {
                synchronized (listeners) {
                    for (final SocketListener listener : listeners) {
                        listener.onFailure(t.getLocalizedMessage());
                    }
                }
            }
        }

        @Override
        public void onMessage(final WebSocket webSocket, final String text) {
            synchronized (listeners) {
                for (final SocketListener listener : listeners) {
                    listener.onTextMessage(text);
                }
            }
        }

        @Override
        public void onMessage(final WebSocket webSocket, final ByteString bytes) {
            synchronized (listeners) {
                for (final SocketListener listener : listeners) {
                    // Each listener receives its own byte array taken from the okio ByteString.
                    listener.onBinaryMessage(bytes.toByteArray());
                }
            }
        }

        @Override
        public void onOpen(final WebSocket webSocket, final Response response) {
            // The state is set to OPEN before listeners are notified, so a listener can send from
            // inside onOpen.
            state = SocketStates.STATE_OPEN;
            notifyConnected();
        }

    };
    private OkHttpClient httpClient;
    private Request request;
    private volatile int state;
    private volatile WebSocket webSocket;

    /**
     * Instantiates a new Socket client.
     *
     * @param url the url
     */
    public SocketClient(final String url) {
        // The client starts CLOSED, so the first connect falls into the default branch and opens a
        // socket.
        this.state = SocketStates.STATE_CLOSED;
        request = new Request.Builder()
                .url(url)
                .build();

        final OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .pingInterval(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Plain http (the config's default scheme) is allowed; over TLS only TLS 1.2 with the three
        // listed cipher suites is offered. A TLS server supporting none of them fails the handshake.
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.CLEARTEXT,
                new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256).build()));

        httpClient = builder.build();
    }

    private void notifyConnected() {
        synchronized (listeners) {
            for (final SocketListener listener : listeners) {
                listener.onOpen();
            }
        }
    }

    /**
     * Connect.
     */
    public void connect() {
        // CLOSED, CLOSING, FAILED or any other state starts a new socket. OPEN or CONNECTING
        // instead fires onOpen on every listener without opening a second socket.
        switch (state) {
            default:
                state = SocketStates.STATE_CONNECTING;
                // newWebSocket returns at once. The handshake runs in the background and ends in
                // onOpen or onFailure on the shared listener.
                webSocket = httpClient.newWebSocket(request, socketListener);
                break;
            case SocketStates.STATE_OPEN:
            case SocketStates.STATE_CONNECTING:
                notifyConnected();
                break;
        }
    }

    /**
     * Close.
     */
    public void close() {
        final WebSocket socket = webSocket;
        // A close is started only from OPEN. The reference is dropped immediately, so the later
        // onClosed sees a null current socket and sets CLOSED.
        if (socket != null && state == SocketStates.STATE_OPEN) {
            socket.close(NORMAL_CLOSE_CODE, CLOSE_REASON);
            webSocket = null;
        }
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public int getState() {
        return state;
    }

    private void logIfDebug(final String tag, final String message) {
        if (ConnectionController.getInstance().isConnecting()) {
            Log.i(tag == null ? "@@@" : tag, message);
        }
    }

    /**
     * Add listener.
     *
     * @param listener the listener
     */
    public void addListener(final SocketListener listener) {
        synchronized (listeners) {
            // Duplicate registrations are ignored, so each listener gets each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void clearSocket() {
        webSocket = null;
    }

    /**
     * Send text.
     *
     * @param data the data
     */
    public void sendText(final String data) {
        // The field is read once into a local, so a concurrent clearSocket between the check and
        // the send cannot turn the send into a null dereference.
        final WebSocket socket = webSocket;
        if (socket != null && state == SocketStates.STATE_OPEN) {
            socket.send(data);
        }
    }

    /**
     * Send bytes.
     *
     * @param buffer the buffer
     */
    public synchronized void sendBytes(final byte[] buffer) {
        // Unlike sendText, this method is synchronized on the client, so concurrent binary sends
        // run one at a time. Frames are still dropped silently unless the state is OPEN.
        final WebSocket socket = webSocket;
        if (socket != null && state == SocketStates.STATE_OPEN) {
            socket.send(ByteString.of(buffer));
        }
    }

    /**
     * Remove listener.
     *
     * @param listener the listener
     */
    public void removeListener(final SocketListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The interface Socket listener.
     */
    public interface SocketListener {
        /**
         * On open.
         */
        void onOpen();

        /**
         * On closed.
         *
         * @param code   the code
         * @param reason the reason
         */
        void onClosed(int code, String reason);

        /**
         * On binary message.
         *
         * @param data the data
         */
        void onBinaryMessage(byte[] data);

        /**
         * On text message.
         *
         * @param data the data
         */
        void onTextMessage(String data);

        /**
         * On failure.
         *
         * @param reason the reason
         */
        void onFailure(String reason);
    }

    /**
     * Socket states.
     */
    static class SocketStates {
        /**
         * The constant STATE_OPEN.
         */
        public static final int STATE_OPEN = 1;
        /**
         * The constant STATE_CONNECTING.
         */
        public static final int STATE_CONNECTING = 2;
        /**
         * The constant STATE_CLOSED.
         */
        public static final int STATE_CLOSED = 3;
        /**
         * The constant STATE_CLOSING.
         */
        public static final int STATE_CLOSING = 4;
        /**
         * The constant STATE_FAILED.
         */
        public static final int STATE_FAILED = 5;
    }
}
