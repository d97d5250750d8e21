// Part of the backend stand-in (stubs/server): uploads (temporary COS keys and the object store) and image checks.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UploadApi {@code system/upload/tx/temp/key}; the COS stand-in's object store under {@code cos/}
 * (PUT stores, GET answers the object as base64); YidunCheckApi {@code system/yidun/check/image}.
 *
 * <p>The image check answers a record id at once and gives its verdict later, as the real service
 * does: a C2C custom message {@code {type:39, recordId, status}} from the administrator over the IM
 * relay (status 1 = passed). An image passes when it is an object this store holds; an unknown
 * address (not uploaded here) is rejected.
 */
public final class MediaApi {
    private MediaApi() {}

    /** IM push type of an image-check verdict (the app's ImageCheckResult.TYPE). */
    static final int PUSH_IMAGE_CHECK = 39;
    static final int STATUS_PASS = 1;
    static final int STATUS_REJECT = 2;
    /** The verdict follows the check call after this delay. */
    static final long VERDICT_DELAY_MILLIS = 200L;

    private static final Map<State, UploadStore> STORES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final AtomicLong RECORD_IDS = new AtomicLong(500_000L);
    /** {@code user/{userId}/{scene dir, one or two segments}/{name}} */
    private static final Pattern USER_KEY = Pattern.compile("user/(\\d+)/.+/[^/]+");

    /** The object store of the server that keeps [s] (for tests: what was uploaded). */
    public static UploadStore uploads(State s) {
        return STORES.computeIfAbsent(s, k -> new UploadStore());
    }

    public static void register(Router r, State s) {
        UploadStore store = uploads(s);

        r.get("system/upload/tx/temp/key", req -> store.issueKey(req.userId(), s.now()));

        Handler put = req -> {
            String key = objectKey(req);
            String token = req.header("x-cos-security-token");
            Long owner = store.userForToken(token, secretId(req.header("Authorization")), s.now());
            if (owner == null) throw new ApiError(403, "AccessDenied: the temporary key is missing or expired", 403);
            Matcher m = USER_KEY.matcher(key);
            if (!m.matches() || Long.parseLong(m.group(1)) != owner) {
                throw new ApiError(403, "AccessDenied: the key may only write under user/" + owner + "/", 403);
            }
            byte[] bytes = req.rawBytes();
            if (bytes.length == 0) throw new ApiError(400, "EntityTooSmall: empty object", 400);
            String type = req.header("Content-Type");
            store.put(new UploadStore.StoredObject(key, owner, type, bytes, s.now()));
            System.out.println("[stub] stored object " + key + " (" + bytes.length + " bytes)");
            return Json.obj("key", key, "size", bytes.length);
        };
        Handler get = req -> {
            UploadStore.StoredObject o = store.get(objectKey(req));
            if (o == null) throw new ApiError(Codes.NOT_FOUND, "NoSuchKey", 404);
            return Json.obj("key", o.key(), "contentType", o.contentType(), "size", o.bytes().length,
                    "data", Base64.getEncoder().encodeToString(o.bytes()));
        };
        // Scene dirs are one segment (avatar, face ...) or two (seller/welcome).
        for (String path : new String[] {"cos/user/{uid}/{dir}/{name}", "cos/user/{uid}/{dir}/{sub}/{name}"}) {
            r.register("PUT", path, put);
            r.get(path, get);
        }

        r.post("system/yidun/check/image", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            String url = Json.requireStr(b, "data");
            long recordId = RECORD_IDS.incrementAndGet();
            boolean known = store.get(keyOfUrl(url)) != null;
            int status = known ? STATUS_PASS : STATUS_REJECT;
            String verdict = Json.GSON.toJson(Json.obj("type", PUSH_IMAGE_CHECK, "recordId", recordId, "status", status));
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(VERDICT_DELAY_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                s.im().postC2CCustom(String.valueOf(me), null, verdict);
            }, "stub-image-check");
            t.setDaemon(true);
            t.start();
            return recordId;
        });
    }

    /** The object key of a cos/ request: the path after {@code /cos/}. */
    private static String objectKey(Request req) {
        String path = req.path();
        int i = path.indexOf("/cos/");
        return Request.decode(path.substring(i + "/cos/".length()));
    }

    /** The object key named by an image address: its path without the leading slash. */
    static String keyOfUrl(String url) {
        String path = url.replaceFirst("^https?://[^/]+", "").replaceFirst("[?#].*$", "");
        if (path.startsWith("/cos/")) path = path.substring(4);
        while (path.startsWith("/")) path = path.substring(1);
        return Request.decode(path);
    }

    /** {@code q-ak} of the COS Authorization header. */
    private static String secretId(String auth) {
        if (auth == null) return null;
        for (String part : auth.split("&")) {
            if (part.startsWith("q-ak=")) return part.substring(5);
        }
        return null;
    }
}
