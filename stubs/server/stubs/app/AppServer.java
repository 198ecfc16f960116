/*
 * Stand-in for the app's own back end (the mobile services the app's ApiClient calls).
 * Not the real service: in-memory state, a few built-in incidents, no push delivery. It serves:
 *   POST /fnmobileservices/CTNService/v1/addCTN              registers the caller's wireless number
 *        (10 digits; at most MAX_USERS_PER_CTN users share one number) and returns the user
 *   POST /fnmobileservices/dashboardService/v1/dashboardDetails  the caller's CTN uplift status and
 *        requests (end dates in UTC, as the app parses them), and the active incidents, nearest
 *        first when the device's position is sent; deleteIncidentId=true drops the caller's
 *        finished requests (denied, or for an ended incident: the app clears its stored id first)
 *   POST /fnmobileservices/dashboardService/v1/upliftFNCTN   files an uplift request (agency
 *        required, incident must be active, number must be the caller's; one per incident, a
 *        denied one can be filed again)
 *   POST /fnmobileservices/GTOCService/v1/deviceDetails      stores the device registration of a
 *        number (ADD_CTN / UPDATE_CTN, the old number is dropped on update)
 *   POST /fnmobileservices/feedbackService/v1/sendFeedback   keeps the caller's feedback (topic,
 *        subject and details required)
 *   POST /fnAMAPI/htrs/V1/AMLogoutUser                       ends the session of the bearer token
 *   POST /mga/sps/oauth/oauth20/authorize  (client stat_client_id) one-time code for a signed-in
 *        caller, redirected to <this server>/<redirect path>#code=...
 *   POST /mga/sps/oauth/oauth20/token      (client stat_client_id) short-term token for that code
 * Callers are identified by their bearer token, which is checked against the sign-in stand-in's
 * userinfo (the "delegate"); the chat service's paths are passed on unchanged to the chat stand-in
 * (see chat(url)) and every other path (the sign-in service itself) to the delegate, so fn.server
 * can point at this one server.
 */
package stubs.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.Http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    public static final String MAX_LIMIT_TEXT = "This wireless number has reached the maximum number of registrations.";
    public static final int MAX_USERS_PER_CTN = 3;

    /** An incident area that users can ask to be uplifted for. */
    public static class Incident {
        public final int incidentId;
        public final String incidentName, address, city, state, postalCode;
        public final double latitude, longitude;
        public final long endsAt;

        public Incident(int incidentId, String incidentName, String address, String city, String state,
                        String postalCode, double latitude, double longitude, long endsAt) {
            this.incidentId = incidentId;
            this.incidentName = incidentName;
            this.address = address;
            this.city = city;
            this.state = state;
            this.postalCode = postalCode;
            this.latitude = latitude;
            this.longitude = longitude;
            this.endsAt = endsAt;
        }
    }

    /** A user's uplift request for one incident. */
    public static class Request {
        public final int incidentId;
        public final String ctn, agency;
        public String status = "Pending Approval";
        public String reason;

        Request(int incidentId, String ctn, String agency) {
            this.incidentId = incidentId;
            this.ctn = ctn;
            this.agency = agency;
        }
    }

    private final HttpServer server;
    private final String delegate;
    private volatile String chat;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> ctnOfUser = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, Request>> requests = new ConcurrentHashMap<>();
    private final Map<Integer, Incident> incidents = new ConcurrentHashMap<>();
    private final Map<String, String[]> devices = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> feedback = new ConcurrentHashMap<>();
    private final Set<String> loggedOut = ConcurrentHashMap.newKeySet();
    private final Map<String, String> statCodes = new ConcurrentHashMap<>();
    private final Map<String, String> statTokens = new ConcurrentHashMap<>();

    /** delegate: base URL of the sign-in stand-in (checks tokens, serves the other paths). */
    public AppServer(int port, String delegate) throws IOException {
        this.delegate = delegate;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/fnmobileservices/CTNService/v1/addCTN", ex -> handle(ex, this::addCtn));
        server.createContext("/fnmobileservices/dashboardService/v1/dashboardDetails", ex -> handle(ex, this::dashboard));
        server.createContext("/fnmobileservices/dashboardService/v1/upliftFNCTN", ex -> handle(ex, this::uplift));
        server.createContext("/fnmobileservices/GTOCService/v1/deviceDetails", ex -> handle(ex, this::device));
        server.createContext("/fnmobileservices/feedbackService/v1/sendFeedback", ex -> handle(ex, this::feedback));
        server.createContext("/fnAMAPI/htrs/V1/AMLogoutUser", ex -> handle(ex, this::logout));
        server.createContext("/", this::other);
        long day = 24L * 3600_000;
        addIncident(new Incident(101, "River Flood", "1 Levee Rd", "Springfield", "IL", "62701", 39.80, -89.64, System.currentTimeMillis() + 2 * day));
        addIncident(new Incident(102, "Hill Fire", "9 Ridge Way", "Peoria", "IL", "61602", 40.69, -89.59, System.currentTimeMillis() + day));
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** chatUrl: base URL of the chat stand-in, which serves the chat service's paths. */
    public AppServer chat(String chatUrl) {
        chat = chatUrl;
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addIncident(Incident incident) {
        incidents.put(incident.incidentId, incident);
    }

    /** The operator's decision on a request (there is no operator console in this stand-in). */
    public void decide(String user, int incidentId, String status, String reason) {
        Request r = requests.getOrDefault(user, new HashMap<>()).get(incidentId);
        if (r != null) {
            r.status = status;
            r.reason = reason;
        }
    }

    public Map<Integer, Request> requestsOf(String user) {
        return requests.getOrDefault(user, new HashMap<>());
    }

    public String ctnOf(String user) {
        return ctnOfUser.get(user);
    }

    /** Registered device of a number: {deviceId, deviceToken, deviceType}, or null. */
    public String[] deviceOf(String ctn) {
        return devices.get(ctn);
    }

    /** The feedback a user sent, oldest first. */
    public List<JsonObject> feedbackOf(String user) {
        return feedback.getOrDefault(user, new ArrayList<>());
    }

    private interface Handler {
        void run(HttpExchange ex, String user, JsonObject body) throws IOException;
    }

    private void handle(HttpExchange ex, Handler h) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            Http.send(ex, 405, error("method not allowed"));
            return;
        }
        String user = user(ex.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            Http.send(ex, 401, error("202"));
            return;
        }
        String raw = new String(Http.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject body = raw.isEmpty() ? new JsonObject() : gson.fromJson(raw, JsonObject.class);
        h.run(ex, user, body);
    }

    /** The user of a live bearer token (asked of the sign-in service), or null. */
    private String user(String auth) throws IOException {
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = auth.substring(7).trim();
        if (token.isEmpty() || loggedOut.contains(token) || delegate == null) {
            return null;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(delegate + "/mga/sps/oauth/oauth20/userinfo").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try {
            if (c.getResponseCode() != 200) {
                return null;
            }
            JsonObject info = gson.fromJson(new String(Http.readAll(c.getInputStream()), StandardCharsets.UTF_8), JsonObject.class);
            return info.get("sub").getAsString();
        } finally {
            c.disconnect();
        }
    }

    private void addCtn(HttpExchange ex, String user, JsonObject body) throws IOException {
        String ctn = digits(str(body, "CTN"));
        if (ctn.length() != 10) {
            Http.send(ex, 400, error("Please enter a valid 10 digit wireless number."));
            return;
        }
        long others = ctnOfUser.entrySet().stream().filter(e -> e.getValue().equals(ctn) && !e.getKey().equals(user)).count();
        if (others >= MAX_USERS_PER_CTN) {
            Http.send(ex, 400, error(MAX_LIMIT_TEXT));
            return;
        }
        ctnOfUser.put(user, ctn);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("contactCTN", ctn);
        Http.send(ex, 200, gson.toJson(reply(user, result)));
    }

    private void dashboard(HttpExchange ex, String user, JsonObject body) throws IOException {
        String ctn = digits(str(body, "wirelessNumber"));
        Map<Integer, Request> mine = requests.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
        long now = System.currentTimeMillis();
        if ("true".equalsIgnoreCase(str(body, "deleteIncidentId"))) {
            mine.values().removeIf(r -> "denied".equalsIgnoreCase(r.status) || incidents.get(r.incidentId).endsAt < now);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (!ctn.equals(ctnOfUser.get(user))) {
            result.put("ctnStatusBeanStatus", "ERROR");
            result.put("incidentListBeanStatus", "ERROR");
            Http.send(ex, 200, gson.toJson(reply(user, result)));
            return;
        }
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        List<Map<String, Object>> statusIncidents = new ArrayList<>();
        boolean uplifted = false;
        for (Request r : mine.values()) {
            Incident i = incidents.get(r.incidentId);
            if (i == null || i.endsAt < now) {
                continue;
            }
            uplifted |= "imapproved".equalsIgnoreCase(r.status);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("incidentId", i.incidentId);
            s.put("incidentName", i.incidentName);
            s.put("incidentEndDate", utc.format(new java.util.Date(i.endsAt)));
            s.put("reason", r.reason);
            s.put("requestStatus", r.status);
            s.put("remainingTime", remaining(i.endsAt - now));
            statusIncidents.add(s);
        }
        Map<String, Object> ctnBean = new LinkedHashMap<>();
        ctnBean.put("ctnStatus", uplifted ? "uplifted" : "eligible");
        ctnBean.put("incidents", statusIncidents);
        result.put("ctnStatusBeanStatus", "SUCCESS");
        result.put("ctnStatusBean", ctnBean);
        boolean located = body.has("latitude") && body.has("longitude") && !body.get("latitude").isJsonNull() && !body.get("longitude").isJsonNull();
        List<Map<String, Object>> list = new ArrayList<>();
        incidents.values().stream().filter(i -> i.endsAt >= now).sorted(Comparator.comparingInt(i -> i.incidentId)).forEach(i -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("incidentId", i.incidentId);
            m.put("incidentName", i.incidentName);
            m.put("address", i.address);
            m.put("city", i.city);
            m.put("state", i.state);
            m.put("postalCode", i.postalCode);
            m.put("latitude", String.valueOf(i.latitude));
            m.put("longitude", String.valueOf(i.longitude));
            m.put("milesFromdevice", located ? (int) Math.round(miles(body.get("latitude").getAsDouble(), body.get("longitude").getAsDouble(), i.latitude, i.longitude)) : 0);
            m.put("remainingMinutes", (int) ((i.endsAt - now) / 60_000));
            m.put("remainingTime", remaining(i.endsAt - now));
            list.add(m);
        });
        Map<String, Object> listBean = new LinkedHashMap<>();
        listBean.put("incidents", list);
        result.put("incidentListBeanStatus", "SUCCESS");
        result.put("incidentListBean", listBean);
        Http.send(ex, 200, gson.toJson(reply(user, result)));
    }

    private void uplift(HttpExchange ex, String user, JsonObject body) throws IOException {
        String ctn = digits(str(body, "wirelessNumber"));
        String agency = str(body, "agency").trim();
        Incident incident = null;
        try {
            incident = incidents.get(Integer.parseInt(str(body, "incidentId")));
        } catch (NumberFormatException ignored) {
            // no such incident
        }
        if (incident == null || incident.endsAt < System.currentTimeMillis()) {
            Http.send(ex, 400, error("The incident is not active."));
        } else if (!ctn.equals(ctnOfUser.get(user))) {
            Http.send(ex, 400, error("The wireless number is not registered to this user."));
        } else if (agency.isEmpty()) {
            Http.send(ex, 400, error("Agency is required."));
        } else {
            Map<Integer, Request> mine = requests.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
            Request old = mine.get(incident.incidentId);
            if (old != null && !"denied".equalsIgnoreCase(old.status)) {
                Http.send(ex, 409, error("An uplift request for this incident already exists."));
                return;
            }
            mine.put(incident.incidentId, new Request(incident.incidentId, ctn, agency));
            Map<String, Object> reply = reply(user, null);
            reply.put("code", "0");
            reply.put("description", "Uplift request received");
            Http.send(ex, 200, gson.toJson(reply));
        }
    }

    private void device(HttpExchange ex, String user, JsonObject body) throws IOException {
        String ctn = digits(str(body, "CTN"));
        if (!ctn.equals(ctnOfUser.get(user))) {
            Http.send(ex, 400, "{\"status\":\"ERROR\",\"code\":\"ERR_2050\",\"description\":\"The wireless number is not registered to this user.\"}");
            return;
        }
        if ("UPDATE_CTN".equals(str(body, "operation"))) {
            devices.remove(digits(str(body, "oldCTN")));
        }
        devices.put(ctn, new String[]{str(body, "deviceId"), str(body, "deviceToken"), str(body, "deviceType")});
        Http.send(ex, 200, "{\"status\":\"SUCCESS\"}");
    }

    private void feedback(HttpExchange ex, String user, JsonObject body) throws IOException {
        if (str(body, "topic").isEmpty() || str(body, "subject").isEmpty() || str(body, "details").isEmpty()) {
            Http.send(ex, 400, error("Topic, subject and details are required."));
            return;
        }
        feedback.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>()).add(body);
        Http.send(ex, 200, "{\"status\":\"SUCCESS\"}");
    }

    private void logout(HttpExchange ex, String user, JsonObject body) throws IOException {
        loggedOut.add(ex.getRequestHeaders().getFirst("Authorization").substring(7).trim());
        Http.send(ex, 200, "{\"status\":\"SUCCESS\"}");
    }

    /** The short-term-token (STAT) pair of the app's browser hand-off; everything else goes on. */
    private void other(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = Http.readAll(ex.getRequestBody());
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/mga/sps/oauth/oauth20/authorize")) {
            Map<String, String> q = Http.parse(ex.getRequestURI().getRawQuery());
            String user = user(ex.getRequestHeaders().getFirst("Authorization"));
            if (user == null || !"stat_client_id".equals(q.get("client_id")) || !"code".equals(q.get("response_type"))) {
                Http.send(ex, 400, error("invalid_request"));
                return;
            }
            String code = Http.secret(random, 16);
            statCodes.put(code, user + " " + q.get("redirect_uri"));
            ex.getResponseHeaders().set("Location", url() + new URL(q.get("redirect_uri")).getPath() + "#code=" + code);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        Map<String, String> form = Http.parse(new String(raw, StandardCharsets.UTF_8));
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/mga/sps/oauth/oauth20/token") && "stat_client_id".equals(form.get("client_id"))) {
            String grant = statCodes.remove(String.valueOf(form.get("code")));
            if (!"authorization_code".equals(form.get("grant_type")) || grant == null || !grant.endsWith(" " + form.get("redirect_uri"))) {
                Http.send(ex, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String token = Http.secret(random, 16);
            statTokens.put(token, grant.substring(0, grant.indexOf(' ')));
            Http.send(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":300}");
            return;
        }
        if (path.equals("/fnmk")) {
            Http.send(ex, 200, "{}");
            return;
        }
        forward(ex, raw);
    }

    private void forward(HttpExchange ex, byte[] body) throws IOException {
        String to = ex.getRequestURI().getPath().matches("/(oauth-server|engagementAPI|tagserver|profiles|chatfiles|filetransfer)(/.*)?") ? chat : delegate;
        if (to == null) {
            Http.send(ex, 404, error("not found"));
            return;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(to + ex.getRequestURI()).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(ex.getRequestMethod());
        ex.getRequestHeaders().forEach((k, v) -> {
            if (k != null && !k.equalsIgnoreCase("Host") && !k.equalsIgnoreCase("Content-Length")) {
                c.setRequestProperty(k, String.join(",", v));
            }
        });
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        int code = c.getResponseCode();
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        byte[] out = in == null ? new byte[0] : Http.readAll(in);
        c.getHeaderFields().forEach((k, v) -> {
            if (k != null && !k.equalsIgnoreCase("Transfer-Encoding") && !k.equalsIgnoreCase("Content-Length")) {
                ex.getResponseHeaders().put(k, v);
            }
        });
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Map<String, Object> reply(String user, Map<String, Object> result) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userID", user);
        u.put("displayUserID", user);
        u.put("firstName", "First");
        u.put("lastName", user);
        u.put("contactEmail", user + "@agency.example");
        u.put("contactCTN", ctnOfUser.get(user));
        u.put("userGroups", "G_FN_VOL");
        u.put("stubID", "NOT_FOUND");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "SUCCESS");
        reply.put("result", result);
        reply.put("user", u);
        return reply;
    }

    private static Map<String, String> remaining(long ms) {
        long s = Math.max(0, ms / 1000);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("day", String.valueOf(s / 86400));
        m.put("hour", String.valueOf(s % 86400 / 3600));
        m.put("min", String.valueOf(s % 3600 / 60));
        m.put("sec", String.valueOf(s % 60));
        return m;
    }

    /** Great-circle distance in statute miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String error(String description) {
        return "{\"status\":\"ERROR\",\"description\":\"" + description + "\",\"error_description\":\"" + description + "\"}";
    }
}
