// Part of the backend stand-in (stubs/server): uploaded objects and the temporary keys that allow them.
package com.fendavia.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The object store behind the COS stand-in: a temporary key (system/upload/tx/temp/key) lets its
 * user put objects under {@code user/{userId}/} until it expires; objects are kept by key.
 */
public class UploadStore {

    public static final String BUCKET = "livo-stub-1250000000";
    public static final String REGION = "ap-singapore";
    static final long KEY_TTL_MILLIS = 1800_000L;

    /** One stored object. */
    public record StoredObject(String key, long ownerId, String contentType, byte[] bytes, long storedAt) {}

    private record TempKey(String secretId, String secretKey, String sessionToken, long userId, long expiresAt) {}

    private final SecureRandom random = new SecureRandom();
    private final Map<String, TempKey> keysByToken = new HashMap<>();
    private final Map<String, StoredObject> objects = new LinkedHashMap<>();

    /** A fresh temporary key for the user, as CosTempKey. */
    public synchronized Map<String, Object> issueKey(long userId, long now) {
        TempKey k = new TempKey("AKID" + token(12), token(24), token(32), userId, now + KEY_TTL_MILLIS);
        keysByToken.put(k.sessionToken, k);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("tmpSecretId", k.secretId);
        out.put("tmpSecretKey", k.secretKey);
        out.put("sessionToken", k.sessionToken);
        out.put("bucket", BUCKET);
        out.put("region", REGION);
        return out;
    }

    /** The user a live session token was issued to, or null. */
    public synchronized Long userForToken(String sessionToken, String secretId, long now) {
        TempKey k = sessionToken == null ? null : keysByToken.get(sessionToken);
        if (k == null || k.expiresAt < now) return null;
        if (secretId != null && !secretId.equals(k.secretId)) return null;
        return k.userId;
    }

    public synchronized void put(StoredObject o) {
        objects.put(o.key(), o);
    }

    public synchronized StoredObject get(String key) {
        return objects.get(key);
    }

    /** Keys of the stored objects, oldest first. */
    public synchronized List<String> keys() {
        return new ArrayList<>(objects.keySet());
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
