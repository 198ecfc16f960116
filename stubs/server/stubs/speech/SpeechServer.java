/*
 * Accepts WebSocket connections on the loopback address and answers the JSON command protocol
 * described on the class below, with one Connection per socket. start runs an acceptor thread that
 * records each socket in clients, so that stop can close it, and gives the socket its own daemon
 * thread. Connection.run does the handshake, reassembles fragmented frames and hands each complete
 * text message to onText and each binary one to onAudio. A connection must send startSession
 * first, and onText checks the sessionId of every later message. speechRecognition creates the
 * Turn that the following binary audio feeds until finishTurn sends the result. The log,
 * vocabularies and clients collections are shared across connection threads, and each is guarded
 * by its own lock.
 */
package stubs.speech;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the WebSocket speech server that app.speech talks to, for tests. A plain JDK socket
 * server doing the WebSocket handshake and framing (RFC 6455). Per connection it keeps one session:
 * startSession checks the application key and the codecs and hands out a session id; every later
 * message must carry it. speechRecognition runs a voice-activity detector over the binary PCM that
 * follows (10 ms frames, energy threshold, the command's frame counts and timeouts), sends the
 * startOfSpeech / endOfSpeech / maxSpeech events and ends with a result whose transcription names
 * each voiced stretch by its pitch ("440hz"), or noInput. Stop and cancel directives end a turn.
 * speechSynthesis turns the text (SSML tags dropped) into PCM, a tone per letter, sent as binary
 * frames before the success result. uploadDynamicVocabulary stores the word sets; endSession ends
 * the session.
 */
public class SpeechServer {

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /** A 10 ms frame counts as voiced above this RMS (16-bit samples). */
    private static final double VOICE_RMS = 500;
    /** Milliseconds of synthesized sound per letter. */
    static final int MS_PER_LETTER = 40;
    private static final List<String> CODECS = List.of("pcm_16_16k", "pcm_16_8k");
    private static final List<String> VOICES = List.of("Erica");

    private final ServerSocket serverSocket;
    private final String applicationKey;
    private final List<String> log = new ArrayList<>();
    private final Map<String, JSONArray> vocabularies = new HashMap<>();
    private final List<Socket> clients = new ArrayList<>();
    private int sessionCount;

    /**
     * @param port           0 for a free port
     * @param applicationKey the key startSession must present
     */
    public SpeechServer(int port, String applicationKey) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.applicationKey = applicationKey;
    }

    public SpeechServer start() {
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    synchronized (clients) {
                        clients.add(socket);
                    }
                    Thread connection = new Thread(() -> new Connection(socket).run(), "speech-stub-conn");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "speech-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (clients) {
            for (Socket socket : clients) {
                socket.close();
            }
        }
    }

    /** Names of the commands and directives received, in order, e.g. "command:startSession". */
    public List<String> received() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The vocabularies uploaded in a session. */
    public JSONArray vocabulary(String sessionId) {
        synchronized (vocabularies) {
            return vocabularies.get(sessionId);
        }
    }

    /** One client connection: the socket, its session and its recognition turn. */
    private final class Connection {
        private final Socket socket;
        private OutputStream out;
        private String sessionId;
        private int sampleRate;
        private int synthesisRate;
        private Turn turn;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                if (!handshake(in)) {
                    return;
                }
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                int messageType = 0;
                while (true) {
                    int b0 = in.read();
                    if (b0 < 0) {
                        return;
                    }
                    int b1 = in.readUnsignedByte();
                    // The three reserved (RSV) bits of b0 are never looked at, so a frame with
                    // them set is accepted; RFC 6455 has the receiver fail the connection when a
                    // reserved bit is set without a negotiated extension.
                    int opcode = b0 & 0x0F;
                    long length = b1 & 0x7F;
                    if (length == 126) {
                        length = in.readUnsignedShort();
                    } else if (length == 127) {
                        length = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    boolean masked = (b1 & 0x80) != 0;
                    if (!masked) {
                        sendClose(1002);
                        return;
                    }
                    in.readFully(mask);
                    byte[] payload = new byte[(int) length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    // Control frames are handled whatever their FIN bit and length, whereas RFC
                    // 6455 forbids fragmenting them and limits their payload to 125 bytes.
                    if (opcode == 0x8) {
                        sendFrame(0x8, payload);
                        return;
                    } else if (opcode == 0x9) {
                        sendFrame(0xA, payload);
                        continue;
                    } else if (opcode == 0xA) {
                        continue;
                    }
                    // An opcode that RFC 6455 reserves (0x3 to 0x7, 0xB to 0xF) is taken here as
                    // the start of a new message that neither branch below dispatches, which also
                    // drops any fragmented message in progress; the RFC instead fails the
                    // connection on an unknown opcode.
                    if (opcode != 0x0) {
                        messageType = opcode;
                        message.reset();
                    }
                    message.write(payload);
                    if ((b0 & 0x80) == 0) {
                        continue;
                    }
                    if (messageType == 0x1) {
                        // Malformed UTF-8 becomes replacement characters in this String
                        // constructor, rather than closing the connection with status 1007 as RFC
                        // 6455 asks for an invalid text message.
                        onText(new String(message.toByteArray(), StandardCharsets.UTF_8));
                    } else if (messageType == 0x2) {
                        onAudio(message.toByteArray());
                    }
                }
            } catch (IOException | JSONException e) {
                // connection gone or a malformed frame: the session ends with it
            }
        }

        private boolean handshake(DataInputStream in) throws IOException {
            String requestLine = readLine(in);
            String key = null;
            boolean upgrade = false;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (name.equals("sec-websocket-key")) {
                    key = value;
                } else if (name.equals("upgrade")) {
                    upgrade = value.equalsIgnoreCase("websocket");
                }
            }
            // Sec-WebSocket-Version is not checked and no subprotocol or extension is negotiated;
            // RFC 6455 has a server answer a version other than 13 by refusing the handshake with
            // a Sec-WebSocket-Version header naming the versions it supports.
            if (!requestLine.startsWith("GET ") || key == null || !upgrade) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return false;
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return true;
        }

        private String readLine(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new IOException("connection closed in the handshake");
                }
                if (c != '\r') {
                    line.append((char) c);
                }
            }
            return line.toString();
        }

        private void onText(String text) throws IOException, JSONException {
            JSONObject message = new JSONObject(text);
            String type = message.getString("type");
            JSONObject header = message.getJSONObject(type);
            String name = header.getString("name");
            String id = header.optString("id", null);
            synchronized (log) {
                log.add(type + ":" + name + (message.has("payload") ? ":" + message.getString("payload") : ""));
            }
            if (type.equals("command") && name.equals("startSession")) {
                startSession(id, header.getJSONObject("parameters"));
                return;
            }
            if (sessionId == null || !sessionId.equals(message.optString("sessionId", null))) {
                sendResult(id, name, error(5, "no session " + message.optString("sessionId", "")));
                return;
            }
            if (type.equals("directive")) {
                directive(name, message.optString("payload"));
                return;
            }
            JSONObject parameters = header.optJSONObject("parameters");
            switch (name) {
                case "speechRecognition":
                    if (turn != null) {
                        sendResult(id, name, error(6, "recognition already running"));
                    } else {
                        turn = new Turn(id, parameters, sampleRate);
                    }
                    break;
                case "speechSynthesis":
                    synthesize(id, parameters);
                    break;
                case "uploadDynamicVocabulary":
                    JSONArray sets = parameters == null ? null : parameters.optJSONArray("dynamicVocabularies");
                    if (sets == null) {
                        sendResult(id, name, error(7, "dynamicVocabularies missing"));
                    } else {
                        synchronized (vocabularies) {
                            vocabularies.put(sessionId, sets);
                        }
                        sendResult(id, name, status("success"));
                    }
                    break;
                case "endSession":
                    turn = null;
                    sendResult(id, name, status("success"));
                    sessionId = null;
                    break;
                default:
                    sendResult(id, name, error(8, "unknown command " + name));
            }
        }

        private void startSession(String id, JSONObject parameters) throws IOException, JSONException {
            String recognitionCodec = parameters.optString("speechRecognitionCodec");
            String synthesisCodec = parameters.optString("speechSynthesisCodec");
            if (sessionId != null) {
                sendResult(id, "startSession", error(2, "session already started"));
            } else if (!applicationKey.equals(parameters.optString("applicationKey"))) {
                sendResult(id, "startSession", error(3, "unknown application key"));
            } else if (!CODECS.contains(recognitionCodec) || !CODECS.contains(synthesisCodec)) {
                sendResult(id, "startSession", error(4, "unsupported codec"));
            } else {
                synchronized (SpeechServer.this) {
                    sessionId = "session-" + (++sessionCount);
                }
                sampleRate = rate(recognitionCodec);
                synthesisRate = rate(synthesisCodec);
                sendResult(id, "startSession", status("success"));
            }
        }

        private void directive(String target, String payload) throws IOException, JSONException {
            if (target.equals("speechRecognition") && turn != null) {
                if (payload.equals("cancel")) {
                    JSONObject result = status("cancelled");
                    result.put("noiseLevel", turn.noiseLevel());
                    String id = turn.commandId;
                    turn = null;
                    sendResult(id, "speechRecognition", result);
                } else if (payload.equals("stop")) {
                    finishTurn();
                }
            }
            // speechSynthesis runs to its end before the next message is read, so there is never a
            // synthesis left to stop or cancel.
        }

        private void onAudio(byte[] pcm) throws IOException, JSONException {
            if (turn == null) {
                return;
            }
            for (String event : turn.feed(pcm)) {
                JSONObject message = new JSONObject();
                message.put("type", "event");
                message.put("sessionId", sessionId);
                message.put("event", new JSONObject().put("name", event));
                sendFrame(0x1, message.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (turn.done) {
                finishTurn();
            }
        }

        private void finishTurn() throws IOException, JSONException {
            Turn finished = turn;
            turn = null;
            JSONObject result;
            List<String> words = finished.words();
            if (words.isEmpty()) {
                result = status("noInput");
            } else {
                String text = String.join(" ", words);
                JSONArray scored = new JSONArray();
                for (String word : words) {
                    scored.put(new JSONObject().put("word", word).put("confidence", 0.9));
                }
                result = status("success");
                result.put("data", new JSONObject()
                        .put("transcriptions", new JSONArray().put(text))
                        .put("confidence", 90)
                        .put("averageWeightedConfidences", new JSONArray().put(90))
                        .put("words", new JSONArray().put(scored)));
                result.put("bestResult", text);
            }
            result.put("noiseLevel", finished.noiseLevel());
            sendResult(finished.commandId, "speechRecognition", result);
        }

        private void synthesize(String id, JSONObject parameters) throws IOException, JSONException {
            String type = parameters == null ? "" : parameters.optString("type");
            String data = parameters == null ? "" : parameters.optString("data");
            String text = type.equals("ssml") ? fromSsml(data) : data;
            String voice = type.equals("ssml") ? ssmlVoice(data) : parameters.optString("voice", null);
            if (!type.equals("text") && !type.equals("ssml")) {
                sendResult(id, "speechSynthesis", error(9, "type must be text or ssml"));
            } else if (voice != null && !VOICES.contains(voice)) {
                sendResult(id, "speechSynthesis", error(10, "unknown voice " + voice));
            } else if (text.trim().isEmpty()) {
                sendResult(id, "speechSynthesis", error(11, "nothing to say"));
            } else {
                byte[] pcm = tones(text, synthesisRate);
                int chunk = synthesisRate / 10 * 2;
                for (int offset = 0; offset < pcm.length; offset += chunk) {
                    byte[] part = new byte[Math.min(chunk, pcm.length - offset)];
                    System.arraycopy(pcm, offset, part, 0, part.length);
                    sendFrame(0x2, part);
                }
                sendResult(id, "speechSynthesis", status("success"));
            }
        }

        private void sendResult(String id, String name, JSONObject result) throws IOException, JSONException {
            JSONObject message = new JSONObject();
            message.put("type", "result");
            message.put("sessionId", sessionId);
            message.put("command", new JSONObject().put("id", id == null ? "" : id).put("name", name));
            message.put("result", result);
            sendFrame(0x1, message.toString().getBytes(StandardCharsets.UTF_8));
        }

        private void sendClose(int code) throws IOException {
            sendFrame(0x8, new byte[]{(byte) (code >> 8), (byte) code});
        }

        private synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length);
            } else {
                frame.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    frame.write((int) ((long) payload.length >> shift));
                }
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    /** One recognition turn: the voice-activity detector over the audio of one speechRecognition. */
    private static final class Turn {
        final String commandId;
        private final int frameSamples;
        private final int startVoicedFrames;
        private final int endSilentFrames;
        private final boolean stopOnEnd;
        private final int noInputFrames;
        private final int maxFrames;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private final List<short[]> runFrames = new ArrayList<>();
        private final List<String> words = new ArrayList<>();
        private final List<Double> noise = new ArrayList<>();
        private int frames;
        private int voicedInRow;
        private int silentInRow;
        private boolean speaking;
        boolean done;

        Turn(String commandId, JSONObject parameters, int sampleRate) {
            JSONObject p = parameters == null ? new JSONObject() : parameters;
            this.commandId = commandId;
            this.frameSamples = sampleRate / 100;
            this.startVoicedFrames = Math.max(1, p.optInt("startOfSpeechVoicedFrames", 7));
            this.endSilentFrames = Math.max(1, p.optInt("endOfSpeechHistoryFrames", 50));
            this.stopOnEnd = p.optBoolean("stopOnEndOfSpeech", true);
            this.noInputFrames = 100 * p.optInt("startOfSpeechTimeoutSeconds", 5);
            this.maxFrames = 100 * p.optInt("utteranceMaxTimeSeconds", 30);
        }

        /** Takes PCM (16-bit little endian); returns the events it causes. */
        List<String> feed(byte[] pcm) {
            List<String> events = new ArrayList<>();
            pending.write(pcm, 0, pcm.length);
            byte[] all = pending.toByteArray();
            int frameBytes = frameSamples * 2;
            int used = 0;
            for (; used + frameBytes <= all.length && !done; used += frameBytes) {
                short[] frame = new short[frameSamples];
                for (int i = 0; i < frameSamples; i++) {
                    frame[i] = (short) ((all[used + 2 * i] & 0xFF) | (all[used + 2 * i + 1] << 8));
                }
                frame(frame, events);
            }
            pending.reset();
            pending.write(all, used, all.length - used);
            return events;
        }

        private void frame(short[] frame, List<String> events) {
            frames++;
            double rms = rms(frame);
            boolean voiced = rms > VOICE_RMS;
            if (voiced) {
                voicedInRow++;
                silentInRow = 0;
                runFrames.add(frame);
            } else {
                silentInRow++;
                noise.add(rms);
                if (voicedInRow > 0) {
                    endRun();
                }
                voicedInRow = 0;
            }
            if (!speaking && voicedInRow >= startVoicedFrames) {
                speaking = true;
                events.add("startOfSpeech");
            }
            if (speaking && silentInRow >= endSilentFrames && stopOnEnd) {
                events.add("endOfSpeech");
                done = true;
            } else if (!speaking && words.isEmpty() && frames >= noInputFrames) {
                done = true;
            } else if (frames >= maxFrames) {
                endRun();
                events.add("maxSpeech");
                done = true;
            }
        }

        /** A voiced stretch long enough to start speech becomes a word named by its pitch. */
        private void endRun() {
            if (runFrames.size() >= startVoicedFrames) {
                int crossings = 0;
                int samples = 0;
                short previous = 0;
                for (short[] frame : runFrames) {
                    for (short sample : frame) {
                        if (samples > 0 && (previous < 0) != (sample < 0)) {
                            crossings++;
                        }
                        previous = sample;
                        samples++;
                    }
                }
                double hz = crossings / 2.0 * (frameSamples * 100.0) / samples;
                words.add(Math.round(hz / 10) * 10 + "hz");
            }
            runFrames.clear();
        }

        List<String> words() {
            if (!runFrames.isEmpty()) {
                endRun();
            }
            return words;
        }

        JSONObject noiseLevel() throws JSONException {
            double mean = 0;
            for (double value : noise) {
                mean += value / noise.size();
            }
            double variance = 0;
            for (double value : noise) {
                variance += (value - mean) * (value - mean) / noise.size();
            }
            return new JSONObject().put("mean", mean).put("standardDeviation", Math.sqrt(variance));
        }
    }

    private static double rms(short[] frame) {
        double sum = 0;
        for (short sample : frame) {
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / frame.length);
    }

    private static int rate(String codec) {
        return codec.equals("pcm_16_8k") ? 8000 : 16000;
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status).put("final", true);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return status("error").put("errors",
                new JSONArray().put(new JSONObject().put("code", code).put("message", message)));
    }

    /** The text an SSML document speaks: tags dropped, entities undone. */
    static String fromSsml(String ssml) {
        return ssml.replaceAll("<\\?[^>]*\\?>", "").replaceAll("<[^>]*>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String ssmlVoice(String ssml) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<voice[^>]*name=\"([^\"]*)\"").matcher(ssml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * PCM for a text: per letter or digit a tone of MS_PER_LETTER ms (a = 300 Hz, each next letter
     * 20 Hz higher), silence for anything else.
     */
    static byte[] tones(String text, int sampleRate) {
        int perLetter = sampleRate * MS_PER_LETTER / 1000;
        byte[] pcm = new byte[text.length() * perLetter * 2];
        int at = 0;
        for (char c : text.toLowerCase().toCharArray()) {
            boolean sounding = Character.isLetterOrDigit(c);
            double hz = 300 + 20 * (Character.isLetter(c) ? c - 'a' : c - '0' + 26);
            for (int i = 0; i < perLetter; i++, at += 2) {
                short sample = sounding ? (short) (8000 * Math.sin(2 * Math.PI * hz * i / sampleRate)) : 0;
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }
}
