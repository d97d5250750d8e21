// Stand-in for the Tencent COS SDK, which can't be had here: an upload refused by the storage service (HTTP status, error code/message, request id).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;
    private final String errorMessage;
    private final String requestId;

    public CosXmlServiceException(int statusCode, String errorCode, String errorMessage, String requestId) {
        super("HTTP " + statusCode + (errorCode != null ? " " + errorCode : "")
                + (errorMessage != null ? ": " + errorMessage : ""));
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }
}
