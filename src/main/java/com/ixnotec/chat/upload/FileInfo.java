/*
 * Describes a file picked through a content URI and uploads it. fromUri reads the display name and
 * size from the content resolver, and getExtension takes the extension from that name. The nested
 * FileUploader checks the extension against a fixed list and the size against a limit in MB from
 * resources. It then posts a multipart request to the file server with a siteId field and the
 * file's bytes. The JSON reply is parsed into an UploadResponse and passed, with the raw text, to
 * the caller's success listener.
 */
package com.ixnotec.chat.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.logging.ChatLogger;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanceChat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo {
    private String fileName;
    /**
     * Kept as text: the provider's byte count, or "Unknown" when the provider reports no size.
     */
    private String fileSize;
    /**
     * Cached by getExtension; stays null until getExtension runs with a non-null name.
     */
    private String extension;
    private Uri uri;

    public FileInfo() {

    }

    public FileInfo(String fileName, String fileSize, Uri uri) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.uri = uri;
    }

    /**
     * Returns null when the query gives no cursor or no rows; only the first row is read, and the
     * finally block closes the cursor even if a getter throws.
     */
    public static FileInfo fromUri(Context context, Uri uri) {

        FileInfo fileInfo = null;
        Cursor docs = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (docs != null && docs.moveToFirst()) {
                String fileName = docs.getString(docs.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // "Unknown" is not numeric, so isSizeAllowed rejects it and a file whose size the
                // provider does not report never passes the size check.
                String fileSize = "Unknown";
                int sizeIdx = docs.getColumnIndex(OpenableColumns.SIZE);
                if (!docs.isNull(sizeIdx)) {
                    fileSize = docs.getString(sizeIdx);
                }
                fileInfo = new FileInfo(fileName, fileSize, uri);
            }
        } finally {
            if (docs != null) {
                docs.close();
            }
        }

        return fileInfo;
    }

    public String getExtension() {
        if (fileName != null) {
            // Uses the last dot, so "report.final.PDF" gives ".PDF", then "PDF"; case is kept here
            // and isAllowedType lowercases it.
            int dotIndex = fileName.lastIndexOf(".");
            // a name without a dot has an empty extension
            extension = dotIndex >= 0 ? fileName.substring(dotIndex).replace(".", "").trim() : "";
        }
        // When fileName is null this returns whatever was cached before, which may be null.
        return extension;
    }


    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public static class FileUploader {
        private static final String TAG = "a$a";
        /**
         * Shared by every FileUploader instance and created lazily on the first upload.
         */
        private static RequestQueue requestQueue;
        /**
         * Entries are lowercase and have no dot, matching the form getExtension returns.
         */
        private static List<String> ALLOWED_EXTENSIONS = new ArrayList<>();

        static {
            ALLOWED_EXTENSIONS.add("pdf");
            ALLOWED_EXTENSIONS.add("jpeg");
            ALLOWED_EXTENSIONS.add("jpg");
            ALLOWED_EXTENSIONS.add("png");
            ALLOWED_EXTENSIONS.add("xls");
            ALLOWED_EXTENSIONS.add("xlsx");
            ALLOWED_EXTENSIONS.add("doc");
            ALLOWED_EXTENSIONS.add("docx");
            ALLOWED_EXTENSIONS.add("bmp");
            ALLOWED_EXTENSIONS.add("gif");
            ALLOWED_EXTENSIONS.add("txt");
        }

        /**
         * Checks if given extension is allowed
         *
         * @param extension - extension to check
         * @return true - if extension is supported, or false otherwise
         */
        public static boolean isAllowedType(String extension) {
            // The extension must be non-null; lowercasing first lets "JPG" match "jpg".
            return ALLOWED_EXTENSIONS.contains(extension.toLowerCase());
        }

        /**
         * Checks if file size is less than allowed limit
         *
         * @param fileSize
         * @param context
         * @return true if file size is not exceeding the limit
         */
        public static boolean isSizeAllowed(String fileSize, Context context) {
            // A null or non-numeric size is rejected; otherwise the size string is parsed as a long
            // and must be strictly below the limit, which the resource gives in MB.
            try {
                // With a limit of 10, the bound is 10 * 1024 * 1024 = 10485760, so "10485759"
                // passes and "10485760" fails; the 1024L factors make the product a long, so it
                // does not overflow int.
                return fileSize != null && Long.parseLong(fileSize) < context.getResources().getInteger(AppResources.Integers.max_file_size) * 1024L * 1024L;
            } catch (NumberFormatException e) {
                return false;
            }
        }


        /**
         * The object is created before parsing, so it is returned even when the reply is not valid
         * JSON, keeping whatever fields were set before the failing key.
         */
        private UploadResponse parseUploadResponse(String response) {
            UploadResponse uploadResponse = null;
            try {
                uploadResponse = new UploadResponse();
                JSONObject jsonResponse = new JSONObject(response);
                uploadResponse.setFileName(jsonResponse.getString("fileName"));
                uploadResponse.setResponseStatus(jsonResponse.getString("responseStatus"));
            } catch (JSONException ex) {
                ChatLogger.logDebug(ex.getMessage());
            }
            return uploadResponse;
        }

        /**
         * Loads the whole file into memory and returns it as one array; the stream is closed in
         * the finally block whether reading succeeds or throws.
         */
        public byte[] readBytes(Context context, Uri uri) throws IOException {
            // this dynamically extends to take the bytes you read
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                // this is storage overwritten on each iteration with bytes
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];

                // we need to know how may bytes were read to write them to the byteBuffer
                int len;
                // read returns -1 at end of stream; writing only len bytes keeps stale bytes from
                // an earlier, longer read out of the result.
                while ((len = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }

                // and then we can return your byte array.
                return byteBuffer.toByteArray();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }

        public void upload(final Context context,
                           final FileInfo fileInfo,
                           final UploadResponse.UploadSuccessListener successListener,
                           final Response.ErrorListener errorListener) {
            // The endpoint is a fixed path appended to the file-server base URL from the chat
            // singleton.
            String url = NuanceChat.getInstance().getFileServerUrl() + "/filetransfer/rest/cont/uploadFile";

            // method 1 is POST
            UploadRequest uploadRequest = new UploadRequest(1, url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // The body is decoded with the platform's default charset before JSON
                            // parsing.
                            String resultResponse = new String(response.data);
                            UploadResponse uploadResponse = parseUploadResponse(resultResponse);
                            successListener.onSuccess(uploadResponse, resultResponse);
                        }
                    }, errorListener) {
                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("siteId", NuanceChat.getInstance().getSiteID());
                    return map;
                }

                @Override
                protected Map<String, UploadRequest.FilePart> getFileParts() throws com.android.volley.AuthFailureError {
                    Map<String, UploadRequest.FilePart> map = new HashMap<>();
                    try {
                        map.put("file", new UploadRequest.FilePart(fileInfo.getFileName(),
                                readBytes(context, fileInfo.getUri()), null));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return map;
                }
            };
            // Locking on the class means two uploads racing on the first call create only one
            // queue; the application context keeps the queue from holding an activity.
            synchronized (FileUploader.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
            }
            // Only queues the request; the listeners run later, when the response or error
            // arrives.
            requestQueue.add(uploadRequest);
        }
    }
}
