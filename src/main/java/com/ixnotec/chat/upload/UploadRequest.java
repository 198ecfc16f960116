/*
 * Builds a multipart/form-data body for a Volley request and hands back the raw NetworkResponse
 * unparsed. Volley calls getBodyContentType and getBody; getBody writes the text parts from
 * getParams, then the file parts from getFileParts, which subclasses override, and then the
 * closing delimiter. All parts are separated by the boundary fixed when the request is
 * constructed.
 */
package com.ixnotec.chat.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: every entry of {@link #getParams()} goes as a text part and
 * every entry of {@link #getFileParts()} as a file part. The raw network response is delivered.
 */
public class UploadRequest extends Request<NetworkResponse> {
    private static final String LINE_END = "\r\n";
    private final Response.Listener<NetworkResponse> listener;
    /**
     * Fixed once per request so the Content-Type header and every delimiter in the body carry the
     * same value.
     */
    private final String boundary = "----upload" + System.currentTimeMillis();

    public UploadRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Files to send, keyed by part name. None by default.
     */
    protected Map<String, FilePart> getFileParts() throws AuthFailureError {
        // Null, like an empty map, writes no file parts.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is the delimiter line, a Content-Disposition header, a blank
                    // line, the value and CRLF, with a null value sent as empty. Example: params
                    // {a=1} and no files give "--B", CRLF, the header line, CRLF, CRLF, "1", CRLF,
                    // then "--B--" and CRLF.
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END);
                    write(out, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            Map<String, FilePart> files = getFileParts();
            if (files != null) {
                for (Map.Entry<String, FilePart> entry : files.entrySet()) {
                    FilePart part = entry.getValue();
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + part.getFileName() + "\"" + LINE_END);
                    // A null MIME type falls back to application/octet-stream, and null data sends
                    // an empty part body.
                    write(out, "Content-Type: " + (part.getMimeType() != null ? part.getMimeType() : "application/octet-stream")
                            + LINE_END + LINE_END);
                    if (part.getData() != null)
                        out.write(part.getData());
                    write(out, LINE_END);
                }
            }
            // The closing delimiter ends with two dashes; with no params and no files it is the
            // whole body.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so an IOException from writing is wrapped
            // in one.
            throw new AuthFailureError("Could not build the upload body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed on as received, with a cache entry derived from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // With no listener the response is dropped.
        if (listener != null)
            listener.onResponse(response);
    }

    /**
     * One file of the request: its name, its bytes and its MIME type (null sends
     * application/octet-stream).
     */
    public static class FilePart {
        private final String fileName;
        private final byte[] data;
        private final String mimeType;

        public FilePart(String fileName, byte[] data, String mimeType) {
            this.fileName = fileName;
            this.data = data;
            this.mimeType = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getData() {
            return data;
        }

        public String getMimeType() {
            return mimeType;
        }
    }
}
