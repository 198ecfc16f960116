/*
 * Runs a JDK HttpServer on a free loopback port and answers the token, engagement-API, chat-file,
 * upload and tag-server paths from in-memory maps; the request handling and the test-facing
 * methods share one lock, so a test can act as the agent while the SDK polls. The handler merges
 * query and form parameters (form values win) and calls route under synchronized(this). Any
 * RuntimeException or JSONException becomes a 400 JSON error. Agent-side messages go into both the
 * transcript and the outbox, and a customer poll empties the outbox. Engagement-API calls need a
 * bearer token from the token path that is less than an hour old, and revokeTokens makes every
 * later call get 401. start must run before url or stop.
 */
package stubs.chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.Http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the chat server the SDK talks to (OAuth token service, engagement API, file server
 * and tag server), for tests. It keeps its state in memory: issued tokens (client credentials are
 * checked), agent groups, engagements with their transcripts, typing, activities, data passes,
 * e-mailed transcripts, uploads, survey URLs, rules, scripts, guides, profiles and data-collection
 * events. The agent is a person and is not rebuilt: a test plays the agent through the public
 * methods (assignAgent, postAgentMessage, closeByAgent). Paths and parameters are the ones the SDK
 * sends; the agent-availability and close paths are the ones AgentAvailabilityRequest and
 * CloseEngagementRequest name.
 */
public class ChatServer {

    public static final String AVAILABILITY_PATH = "/engagementAPI/v2/customer/agentAvailability";
    public static final String CLOSE_PATH = "/engagementAPI/v2/customer/closeEngagement";

    /** One chat: what the customer launched it with, its transcript and what the agent has not fetched yet. */
    public static class Engagement {
        public final String id;
        public final String customerId;
        public final String siteId;
        public final Map<String, String> launch;
        public final List<JSONObject> transcript = new ArrayList<>();
        final List<JSONObject> outbox = new ArrayList<>();
        public final List<String> activities = new ArrayList<>();
        public final List<Map<String, String>> dataPasses = new ArrayList<>();
        public Boolean customerTyping;
        public String agentId;
        public String closedBy;

        Engagement(String id, String customerId, String siteId, Map<String, String> launch) {
            this.id = id;
            this.customerId = customerId;
            this.siteId = siteId;
            this.launch = launch;
        }

        /** Customer lines of the transcript, in order. */
        public synchronized List<String> customerLines() {
            List<String> lines = new ArrayList<>();
            for (JSONObject m : transcript) {
                if (!m.has("agentID") && "chatLine".equals(m.optString("messageType"))) {
                    lines.add(m.optString("messageText"));
                }
            }
            return lines;
        }

        /** Every message of the transcript with the given type, in order. */
        public synchronized List<JSONObject> messages(String type) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : transcript) {
                if (type.equals(m.optString("messageType"))) {
                    found.add(m);
                }
            }
            return found;
        }
    }

    /** A sent transcript e-mail. */
    public static class Email {
        public final String address;
        public final String engagementId;
        public final String body;

        Email(String address, String engagementId, String body) {
            this.address = address;
            this.engagementId = engagementId;
            this.body = body;
        }
    }

    private static class Group {
        int freeAgents;
        int busyAgents;
    }

    private final String clientId;
    private final String clientSecret;
    private HttpServer server;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, Engagement> engagements = new LinkedHashMap<>();
    private final List<Email> emails = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String[]> surveys = new HashMap<>();
    private final Map<String, String> rules = new HashMap<>();
    private final Map<String, String> scripts = new HashMap<>();
    private final Map<String, String> guides = new HashMap<>();
    private final Map<String, JSONObject> profiles = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<JSONObject>> events = new HashMap<>();
    private int counter;

    public ChatServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /** Starts on a free loopback port and returns the base URL (the value for fn.server). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- what a test (the agent, the site's administrator) does ----

    /** Sets how many agents of a group are free and how many are busy; a group never set has none. */
    public synchronized void setAgentGroup(String siteId, String agentGroupId, int freeAgents, int busyAgents) {
        Group g = new Group();
        g.freeAgents = freeAgents;
        g.busyAgents = busyAgents;
        groups.put(siteId + "/" + agentGroupId, g);
    }

    /** An agent takes the chat: the customer sees "assigned" and the member joining. */
    public synchronized void assignAgent(String engagementId, String agentId, String alias) {
        Engagement e = engagement(engagementId);
        e.agentId = agentId;
        JSONObject state = message("stateChange", null);
        put(state, "state", "assigned");
        put(state, "agentID", agentId);
        put(state, "agent.alias", alias);
        deliver(e, state);
        JSONObject member = message("chatroom.member_connected", null);
        put(member, "agentID", agentId);
        put(member, "chatroom.member.id", agentId);
        put(member, "chatroom.member.type", "agent");
        put(member, "agent.alias", alias);
        deliver(e, member);
    }

    /** The agent writes a line to the customer. */
    public synchronized void postAgentMessage(String engagementId, String text) {
        postAgentLine(engagementId, text, null, null);
    }

    /** An automaton answering for the agent writes a line; it carries automaton.data, the automaton's id. */
    public synchronized void postAutomatedMessage(String engagementId, String automatonId, String text) {
        postAgentLine(engagementId, text, "automaton.data", automatonId);
    }

    /** The agent starts or stops typing; the customer is told, the transcript keeps nothing of it. */
    public synchronized void agentTyping(String engagementId, boolean typing) {
        Engagement e = engagement(engagementId);
        JSONObject state = message("stateChange", null);
        put(state, "state", "agentIsTyping");
        put(state, "agentIsTyping", String.valueOf(typing));
        put(state, "agentID", e.agentId);
        e.outbox.add(state);
    }

    /** The agent writes a line carrying message data (a guide, or a command to open one). */
    public synchronized void postAgentMessage(String engagementId, String text, String messageData) {
        postAgentLine(engagementId, text, "messageData", messageData);
    }

    /** An agent line, with one more property when key is given, set before the line is delivered. */
    private void postAgentLine(String engagementId, String text, String key, String value) {
        Engagement e = engagement(engagementId);
        if (e.agentId == null || e.closedBy != null) {
            throw new IllegalStateException("no agent on an open engagement " + engagementId);
        }
        JSONObject line = message("chatLine", text);
        put(line, "agentID", e.agentId);
        if (key != null) {
            put(line, key, value);
        }
        deliver(e, line);
    }

    /** The agent ends the chat. */
    public synchronized void closeByAgent(String engagementId) {
        close(engagement(engagementId), "agent");
    }

    /** The chat is ended by someone else than the agent (e.g. "system" on a timeout). */
    public synchronized void closeBy(String engagementId, String userType) {
        close(engagement(engagementId), userType);
    }

    /** Every issued token stops being valid, so the next call gets 401. */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    public synchronized void setSurvey(String siteId, String surveyUrl, String launchData) {
        surveys.put(siteId, new String[]{surveyUrl, launchData});
    }

    public synchronized void setRules(String siteId, String rulesJson) {
        rules.put(siteId, rulesJson);
    }

    public synchronized void setScript(String siteId, String scriptId, String scriptName, String text) {
        scripts.put(siteId + "/id/" + scriptId, text);
        scripts.put(siteId + "/name/" + scriptName, text);
    }

    public synchronized void setGuide(String automatonId, String guideJson) {
        guides.put(automatonId, guideJson);
    }

    /** Stores a visitor profile; its "_id", "siteID" and "keyObject" (search keys) are used to find it. */
    public synchronized void putProfile(JSONObject profile) {
        profiles.put(profile.optString("siteID") + "/" + profile.optString("_id"), profile);
    }

    // ---- what a test reads back ----

    public synchronized Engagement engagement(String engagementId) {
        Engagement e = engagements.get(engagementId);
        if (e == null) {
            throw new IllegalArgumentException("no engagement " + engagementId);
        }
        return e;
    }

    /** The engagement opened last, or null. */
    public synchronized Engagement lastEngagement() {
        Engagement last = null;
        for (Engagement e : engagements.values()) {
            last = e;
        }
        return last;
    }

    public synchronized List<Email> emails() {
        return new ArrayList<>(emails);
    }

    /**
     * Data-collection events posted for a kind (startSession, conversion, customEvent, exposed) and guide
     * analytics by their evt (requested, started, contentSentToCustomer, customerResponded, ended).
     */
    public synchronized List<JSONObject> events(String kind) {
        List<JSONObject> list = events.get(kind);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    // ---- the HTTP side ----

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Http.parse(ex.getRequestURI().getRawQuery(), true);
            byte[] raw = Http.readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? Http.parse(new String(raw, StandardCharsets.UTF_8), true) : new HashMap<String, String>();
            Map<String, String> p = new HashMap<>(q);
            p.putAll(form);
            String[] reply;
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, p, raw, contentType, ex.getRequestHeaders().getFirst("Authorization"));
            }
            status = Integer.parseInt(reply[0]);
            body = reply[1];
            if (reply.length > 2) {
                type = reply[2];
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = "{\"error\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}";
        }
        // a stored file travels in the body string one char a byte and goes out as those bytes
        boolean file = type.equals("application/octet-stream");
        byte[] out = body.getBytes(file ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file ? type : type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private String[] route(String method, String path, Map<String, String> p, byte[] raw, String contentType,
                           String auth) throws JSONException {
        if (path.equals("/oauth-server/oauth/token") && method.equals("POST")) {
            return token(p, auth);
        }
        if (path.startsWith("/tagserver/") || path.startsWith("/profiles")) {
            return tagServer(method, path, p, raw);
        }
        if (path.startsWith("/chatfiles/")) {
            String[] parts = path.split("/");
            byte[] data = parts.length == 4 ? files.get(parts[2] + "/" + parts[3]) : null;
            return data == null ? err(404, "no such file") : ok(new String(data, StandardCharsets.ISO_8859_1), "application/octet-stream");
        }
        if (path.equals("/filetransfer/rest/cont/uploadFile") && method.equals("POST")) {
            return upload(p, raw, contentType);
        }
        if (!path.startsWith("/engagementAPI/v2/customer/")) {
            return err(404, "unknown path " + path);
        }
        if (!validToken(auth)) {
            return err(401, "invalid token");
        }
        String call = path.substring("/engagementAPI/v2/customer/".length());
        switch (method + " " + call) {
            case "GET agentAvailability":
                return availability(p);
            case "GET engagement":
                return startEngagement(p);
            case "POST message":
                return customerMessage(p);
            case "GET message":
                return poll(p);
            case "POST customerIsTyping": {
                Engagement e = open(p);
                e.customerTyping = Boolean.valueOf(need(p, "isTyping"));
                return ok("{}");
            }
            case "POST activity": {
                Engagement e = open(p);
                e.activities.add(need(p, "activityType"));
                return ok("{}");
            }
            case "POST dataPass":
                return dataPass(p);
            case "POST emailTranscript":
                return email(p);
            case "GET surveyUrl":
                return survey(p);
            case "GET customerStatus":
                return customerStatus(p);
            case "POST closeEngagement": {
                Engagement e = owned(p);
                if (e.closedBy == null) {
                    close(e, "customer");
                }
                return ok("{}");
            }
            default:
                return err(404, "unknown call " + method + " " + call);
        }
    }

    private String[] token(Map<String, String> p, String auth) throws JSONException {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth) || !clientId.equals(p.get("client_id"))
                || !"client_credentials".equals(p.get("grant_type"))) {
            return err(401, "invalid_client");
        }
        String token = "t-" + (++counter) + "-" + Long.toHexString(System.nanoTime());
        tokens.put(token, System.currentTimeMillis() + 3600_000L);
        return ok(new JSONObject().put("access_token", token).put("expires_in", 3600).put("token_type", "bearer").toString());
    }

    private boolean validToken(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) {
            return false;
        }
        Long until = tokens.get(auth.substring(7));
        return until != null && until > System.currentTimeMillis();
    }

    private String[] availability(Map<String, String> p) throws JSONException {
        Group g = groups.get(need(p, "siteID") + "/" + need(p, "agentGroupID"));
        String title;
        if (g == null || g.freeAgents + g.busyAgents == 0) {
            title = "offline";
        } else if (g.freeAgents > 0) {
            title = "online";
        } else {
            title = "busy";
        }
        return ok(new JSONObject().put("title", title).put("enabled", !title.equals("offline"))
                .put("visible", g != null).toString());
    }

    private String[] startEngagement(Map<String, String> p) throws JSONException {
        String site = need(p, "siteID");
        need(p, "businessUnitID");
        String groupId = need(p, "agentGroupID");
        String first = need(p, "InitialMessage");
        Group g = groups.get(site + "/" + groupId);
        if (g == null || g.freeAgents + g.busyAgents == 0) {
            return ok(new JSONObject().put("status", "denied").toString());
        }
        String customerId = p.containsKey("customerID") ? p.get("customerID") : "c-" + (++counter);
        Engagement e = new Engagement("e-" + (++counter), customerId, site, new HashMap<>(p));
        engagements.put(e.id, e);
        e.transcript.add(message("chatLine", first));
        return ok(new JSONObject().put("status", "accepted").put("customerID", customerId)
                .put("engagementID", e.id).toString());
    }

    private String[] customerMessage(Map<String, String> p) {
        Engagement e = open(p);
        JSONObject m = message(need(p, "messageType"), need(p, "messageText"));
        for (Map.Entry<String, String> entry : p.entrySet()) {
            if (!entry.getKey().equals("engagementID") && !entry.getKey().equals("customerID")) {
                put(m, entry.getKey(), entry.getValue());
            }
        }
        e.transcript.add(m);
        return ok("{}");
    }

    private String[] poll(Map<String, String> p) {
        Engagement e = owned(p);
        JSONArray list = new JSONArray();
        if ("true".equals(p.get("requestEntireTranscript"))) {
            for (JSONObject m : e.transcript) {
                list.put(m);
            }
        } else {
            for (JSONObject m : e.outbox) {
                list.put(m);
            }
        }
        e.outbox.clear();
        JSONObject reply = new JSONObject();
        put(reply, "messages", list);
        return ok(reply.toString());
    }

    private String[] dataPass(Map<String, String> p) {
        Engagement e = open(p);
        if (e.agentId == null || !e.agentId.equals(p.get("agentID"))) {
            return err(400, "agent " + p.get("agentID") + " is not on " + e.id);
        }
        Map<String, String> data = new HashMap<>(p);
        data.remove("engagementID");
        data.remove("customerID");
        data.remove("agentID");
        e.dataPasses.add(data);
        return ok("{}");
    }

    private String[] email(Map<String, String> p) {
        Engagement e = owned(p);
        String address = need(p, "emailAddress");
        if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !e.siteId.equals(p.get("siteID"))) {
            return err(400, "bad address or site");
        }
        StringBuilder text = new StringBuilder();
        for (JSONObject m : e.transcript) {
            if ("chatLine".equals(m.optString("messageType"))) {
                text.append(m.has("agentID") ? "Agent: " : "You: ").append(m.optString("messageText")).append('\n');
            }
        }
        emails.add(new Email(address, e.id, text.toString()));
        return ok("{}");
    }

    private String[] survey(Map<String, String> p) throws JSONException {
        Engagement e = owned(p);
        String[] s = surveys.get(need(p, "siteID"));
        if (s == null || !e.siteId.equals(p.get("siteID"))) {
            return err(404, "no survey for site");
        }
        return ok(new JSONObject().put("surveyUrl", s[0])
                .put("surveyLaunchData", s[1] + "&engagementID=" + e.id).toString());
    }

    private String[] customerStatus(Map<String, String> p) throws JSONException {
        String site = need(p, "siteID");
        JSONObject ids = new JSONObject(need(p, "persistentCustomerID"));
        boolean pending = false;
        for (Engagement e : engagements.values()) {
            String launchedIds = e.launch.get("persistentCustomerId");
            if (e.siteId.equals(site) && e.closedBy == null && !e.outbox.isEmpty() && launchedIds != null) {
                java.util.Iterator<String> keys = ids.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    if (launchedIds.contains(k + "," + ids.getString(k))) {
                        pending = true;
                    }
                }
            }
        }
        return ok(new JSONObject().put("hasPendingMessages", pending).toString());
    }

    private String[] upload(Map<String, String> p, byte[] raw, String contentType) throws JSONException {
        String site = p.get("siteId"); // the SDK sends it as a part of the multipart body
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return err(400, "not multipart");
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (name.group(1).equals("siteId")) {
                site = content;
            } else if (name.group(1).equals("file") && file.find()) {
                String stored = (++counter) + "_" + file.group(1);
                files.put(site + "/" + stored, content.getBytes(StandardCharsets.ISO_8859_1));
                return ok(new JSONObject().put("fileName", stored).put("responseStatus", "SUCCESS").toString());
            }
        }
        return err(400, "no file part");
    }

    private String[] tagServer(String method, String path, Map<String, String> p, byte[] raw) throws JSONException {
        if (path.equals("/tagserver/v1/jsonBRApi/getRules")) {
            String r = rules.get(need(p, "siteID"));
            return r == null ? err(404, "no rules") : ok(r);
        }
        if (path.equals("/tagserver/scripts/getScript")) {
            String site = need(p, "siteID");
            String text = p.containsKey("scriptID") ? scripts.get(site + "/id/" + p.get("scriptID"))
                    : scripts.get(site + "/name/" + need(p, "scriptName"));
            return text == null ? err(404, "no script")
                    : ok("<scripts><script>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</script></scripts>", "text/xml");
        }
        if (path.equals("/tagserver/v1/getNativeAutomaton")) {
            String g = guides.get(need(p, "automatonID"));
            return g == null ? err(404, "no guide") : ok(g);
        }
        if (path.startsWith("/tagserver/v1/dataCollection/") && method.equals("POST")) {
            String kind = path.substring("/tagserver/v1/dataCollection/".length());
            JSONObject body = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            List<JSONObject> list = events.get(kind);
            if (list == null) {
                events.put(kind, list = new ArrayList<>());
            }
            list.add(body);
            if (kind.equals("startSession")) {
                String customer = body.has("tcCustomerID") ? body.getString("tcCustomerID") : "tc-" + (++counter);
                String session = "s-" + (++counter);
                sessions.put(session, customer);
                return ok(new JSONObject().put("tcCustomerId", customer).put("sessionId", session).toString());
            }
            return ok("{}");
        }
        if (path.equals("/tagserver/logging/logDataEvtList") && method.equals("POST")) {
            JSONArray list = new JSONArray(need(p, "stringifiedDataArray"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject event = list.getJSONObject(i);
                events.computeIfAbsent(event.getString("evt"), k -> new ArrayList<>()).add(event);
            }
            return ok("{}");
        }
        if (path.startsWith("/profiles") && method.equals("GET")) {
            String[] parts = path.split("/");
            if (parts.length == 4) {
                JSONObject profile = profiles.get(parts[2] + "/" + parts[3]);
                return profile == null ? err(404, "no profile") : ok(profile.toString());
            }
            String site = need(p, "siteId");
            String keys = p.get("keys");
            for (JSONObject profile : profiles.values()) {
                JSONArray keyObject = profile.optJSONArray("keyObject");
                if (!site.equals(profile.optString("siteID")) || keyObject == null || keys == null) {
                    continue;
                }
                for (int i = 0; i < keyObject.length(); i++) {
                    if (("," + keys).contains("," + keyObject.getString(i) + ",")) {
                        return ok(profile.toString());
                    }
                }
            }
            return err(404, "no profile");
        }
        return err(404, "unknown tag server call " + path);
    }

    // ---- helpers ----

    private Engagement owned(Map<String, String> p) {
        Engagement e = engagements.get(need(p, "engagementID"));
        if (e == null || (p.get("customerID") != null && !e.customerId.equals(p.get("customerID")))) {
            throw new IllegalArgumentException("unknown engagement for this customer");
        }
        return e;
    }

    private Engagement open(Map<String, String> p) {
        Engagement e = owned(p);
        if (e.closedBy != null) {
            throw new IllegalStateException("engagement closed");
        }
        return e;
    }

    private void close(Engagement e, String by) {
        e.closedBy = by;
        JSONObject state = message("stateChange", null);
        put(state, "state", "closed");
        put(state, "user.type", by);
        put(state, "escalate", "false");
        deliver(e, state);
    }

    private void deliver(Engagement e, JSONObject m) {
        e.transcript.add(m);
        e.outbox.add(m);
    }

    private JSONObject message(String type, String text) {
        JSONObject m = new JSONObject();
        put(m, "messageType", type);
        if (text != null) {
            put(m, "messageText", text);
        }
        put(m, "messageTimestamp", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return v;
    }

    private static String[] ok(String body) {
        return new String[]{"200", body};
    }

    private static String[] ok(String body, String type) {
        return new String[]{"200", body, type};
    }

    private static String[] err(int status, String message) {
        return new String[]{String.valueOf(status), "{\"error\":\"" + message.replace("\"", "'") + "\"}"};
    }
}
