// Part of the backend stand-in (stubs/server): maps method + path to a handler.
package com.fendavia.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths are written as in the app's Retrofit interfaces, without the leading slash, e.g.
 * {@code "system/mail/send/{mail}"}; a {@code {name}} segment matches one path segment and is
 * handed to the handler as {@link Request#pathVar(String)}. Literal routes win over patterns.
 */
public class Router {

    private record Route(String method, String[] segments, boolean literal, Handler handler) {}

    /** What {@link #find} resolved: a handler with its path variables, or null when none matched. */
    public record Match(Handler handler, Map<String, String> vars, boolean pathKnown) {}

    private final List<Route> routes = new ArrayList<>();

    public synchronized Router register(String method, String path, Handler handler) {
        String clean = trimSlashes(path);
        String[] segments = clean.split("/");
        boolean literal = !clean.contains("{");
        for (Route r : routes) {
            if (r.method.equals(method) && String.join("/", r.segments).equals(clean)) {
                throw new IllegalStateException("route registered twice: " + method + " " + clean);
            }
        }
        routes.add(new Route(method.toUpperCase(), segments, literal, handler));
        return this;
    }

    public Router get(String path, Handler handler) {
        return register("GET", path, handler);
    }

    public Router post(String path, Handler handler) {
        return register("POST", path, handler);
    }

    synchronized Match find(String method, String rawPath) {
        String[] parts = trimSlashes(rawPath).split("/");
        boolean pathKnown = false;
        Match best = null;
        for (Route r : routes) {
            Map<String, String> vars = matchSegments(r.segments, parts);
            if (vars == null) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            if (r.literal) return new Match(r.handler, vars, true);
            if (best == null) best = new Match(r.handler, vars, true);
        }
        return best != null ? best : new Match(null, Map.of(), pathKnown);
    }

    private static Map<String, String> matchSegments(String[] pattern, String[] parts) {
        if (pattern.length != parts.length) return null;
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                if (parts[i].isEmpty()) return null;
                vars.put(p.substring(1, p.length() - 1), Request.decode(parts[i]));
            } else if (!p.equals(parts[i])) {
                return null;
            }
        }
        return vars;
    }

    private static String trimSlashes(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') start++;
        while (end > start && path.charAt(end - 1) == '/') end--;
        return path.substring(start, end);
    }
}
