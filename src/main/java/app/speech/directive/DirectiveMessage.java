/*
 * Collects a message's parts through setters and renders them as JSON only when toString is
 * called, placing the header under a key named by the type.
 */
package app.speech.directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One text frame for the speech server. toString renders
 * {"type": type, "sessionId": id, type: header, "payload": body}, e.g.
 * {"type":"command","sessionId":"s1","command":{"id":"1","name":"startSession","parameters":{..}}}.
 * Null values are left out.
 */
public class DirectiveMessage {

    private String sessionId;
    private String type;
    private Header header;
    private Body body;

    public DirectiveMessage(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value with org.json removes the key, which is how null type or
            // sessionId values are left out.
            json.put("type", type);
            json.put("sessionId", sessionId);
            // The header's key is the type value, so without a type the header is dropped.
            if (type != null && header != null) {
                json.put(type, header.toJson());
            }
            if (body != null) {
                json.put("payload", body.getPayload());
            }
        } catch (JSONException e) {
            // A build failure is rethrown unchecked, so toString never returns partial JSON.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
