// Part of the backend stand-in (stubs/server): one endpoint's work.
package com.fendavia.stubserver;

/**
 * Computes the reply's {@code data} from the request and the state; Gson serialises whatever it
 * returns (JsonElement, Map, List, String, Number, Boolean or null). Throw {@link ApiError} to fail.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Request req) throws Exception;
}
