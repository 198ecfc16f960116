/*
 * Holds the token, client id and token type hint for a logout request. The snake_case field names
 * are kept as written, so Gson's default naming emits the keys client_id and token_type_hint.
 */
package com.att.firstnet.firstnetassist.model.logout;

public class LogoutRequest {

    private String token;
    private String client_id;
    private String token_type_hint;

    /**
     * Stores the three values unchecked, in the same order as the fields.
     */
    public LogoutRequest(String token, String client_id, String token_type_hint) {
        this.token = token;
        this.client_id = client_id;
        this.token_type_hint = token_type_hint;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getToken() {
        return token;
    }

    public String getToken_type_hint() {
        return token_type_hint;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setToken_type_hint(String token_type_hint) {
        this.token_type_hint = token_type_hint;
    }
}
