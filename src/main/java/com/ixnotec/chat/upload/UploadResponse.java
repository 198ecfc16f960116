package com.ixnotec.chat.upload;

/**
 * The file server's reply to an upload: the name it stored the file under and its status text.
 */
public class UploadResponse {
    private String fileName;
    private String responseStatus;

    public UploadResponse() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public interface UploadSuccessListener {
        /**
         * @param uploadResponse the parsed reply
         * @param response       the reply body as received
         */
        void onSuccess(UploadResponse uploadResponse, String response);
    }
}
