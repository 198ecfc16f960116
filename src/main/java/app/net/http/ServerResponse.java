package app.net.http;

import com.android.volley.NetworkResponse;

/**
 * Volley's NetworkResponse (statusCode, headers, data) as the failure callbacks of app.net.http
 * hand it on.
 */
public class ServerResponse extends NetworkResponse {

    public ServerResponse(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }

    static ServerResponse of(NetworkResponse response) {
        if (response == null || response instanceof ServerResponse) {
            return (ServerResponse) response;
        }
        return new ServerResponse(response);
    }
}
