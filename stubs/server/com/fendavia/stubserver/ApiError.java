// Part of the backend stand-in (stubs/server): a failed request, answered in the app's envelope.
package com.fendavia.stubserver;

/**
 * Thrown by a handler to answer with a non-zero business code (HTTP 200) or, for a missing or
 * stale token, HTTP 401 with code 401 (what TokenInterceptor watches for).
 */
public class ApiError extends RuntimeException {

    final int code;
    final int httpStatus;

    public ApiError(int code, String message) {
        this(code, message, 200);
    }

    public ApiError(int code, String message, int httpStatus) {
        super(message);
        this.code = code;
        this.httpStatus = httpStatus;
    }

    public static ApiError unauthorized() {
        return new ApiError(Codes.UNAUTHORIZED, "Not logged in or the session has expired", 401);
    }

    public static ApiError badRequest(String message) {
        return new ApiError(Codes.BAD_REQUEST, message);
    }
}
