// Part of the backend stand-in (stubs/server): the HTTP server and its entry points.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: JDK HttpServer on 127.0.0.1, replies in the app's envelope
 * {@code {code, msg, data}} (code 0 = success), HTTP 401 for a missing or stale token.
 *
 * <p>Tests: {@code StubServer s = StubServer.start(0); ... s.url() ... s.stop();}.
 * By hand: {@code java -Dstub.port=8787 -cp <classes>:<gson.jar>:stubs/server-seed com.fendavia.stubserver.StubServer}.
 *
 * <p>Each area registers its endpoints in its own class ({@code XxxApi.register(router, state)});
 * add a new area to {@link #registerAreas}.
 */
public class StubServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router = new Router();
    private final State state;

    private StubServer(int port, State state) throws IOException {
        this.state = state;
        registerAreas(router, state);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A thread per request in flight: the IM and push long polls hold theirs for up to 20 s.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.createContext("/source/", SourceFiles::serve);
        server.start();
    }

    private static void registerAreas(Router r, State s) {
        AuthApi.register(r, s);
        UserApi.register(r, s);
        ConfigApi.register(r, s);
        FaceApi.register(r, s);
        ImApi.register(r, s);
        HomeApi.register(r, s);
        RoomApi.register(r, s);
        ProfileApi.register(r, s);
        StoreApi.register(r, s);
        MessageApi.register(r, s);
        WalletMediaArea.register(r, s);
        GiftApi.register(r, s);
        LuckyBagApi.register(r, s);
        RoomChatApi.register(r, s);
        PlayApi.register(r, s);
        PushApi.register(r, s);
        SellerOrderApi.register(r, s);
        SellerTransferApi.register(r, s);
        AgencyApi.register(r, s);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        return start(port, new State());
    }

    public static StubServer start(int port, State state) {
        try {
            return new StubServer(port, state);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is pointed at, with the trailing slash Retrofit needs. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public Router router() {
        return router;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("stub.port", "8787"));
        StubServer s = start(port);
        System.out.println("stub server listening on " + s.url());
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JsonObject envelope;
        try {
            Router.Match m = router.find(method, path);
            if (m.handler() == null) {
                status = m.pathKnown() ? 405 : 404;
                envelope = envelope(status, (m.pathKnown() ? "Method not allowed: " : "No such endpoint: ")
                        + method + " " + path, null);
            } else {
                Request req = new Request(ex, state, m.vars());
                Object data = m.handler().handle(req);
                envelope = envelope(Codes.SUCCESS, "success", data);
            }
        } catch (ApiError e) {
            status = e.httpStatus;
            envelope = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            envelope = envelope(500, "Server error: " + e, null);
        }
        System.out.println("[stub] " + method + " " + ex.getRequestURI() + " -> " + status
                + " code=" + envelope.get("code"));
        byte[] bytes = Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", Json.tree(data));
        return o;
    }
}
