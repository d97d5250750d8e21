// Stand-in for the Tencent COS SDK, which can't be had here: an upload failure on the client side (bad input, I/O, network).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public static final int INVALID_ARGUMENT = 10000;
    public static final int INVALID_CREDENTIALS = 10001;
    public static final int IO_ERROR = 10002;
    public static final int POOR_NETWORK = 10003;

    private final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
