// Part of the backend stand-in (stubs/server): real-person (face) verification.
package com.fendavia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

/**
 * FaceApi: {@code system/face/status}, {@code system/face/submit?url=}, {@code system/face/liveperson}.
 * A passed liveness check marks the account verified and answers a one-use security token, which
 * the app hands to {@code user/pwd/settingSecurityCode} (the face-auth detour for users with no
 * security password yet).
 */
public final class FaceApi {
    private FaceApi() {}

    /** Photo comparisons and liveness checks an account may make; the app shows what is left. */
    static final long FACE_CHECK_LIMIT = 5;
    static final long LIVEPERSON_LIMIT = 5;

    public static void register(Router r, State s) {
        r.get("system/face/status", req -> {
            long me = req.userId();
            synchronized (s) {
                Account a = s.requireAccount(me);
                if (a.faceBusinessId == null) a.faceBusinessId = s.derivedId("face", String.valueOf(me));
                return Json.obj(
                        "faceCheck", a.faceChecked,
                        // Counts left, not counts used: the app treats 0 as "no attempts left".
                        "faceCheckCount", Math.max(0, FACE_CHECK_LIMIT - a.faceCheckCount),
                        "livepersonCount", Math.max(0, LIVEPERSON_LIMIT - a.livepersonCount),
                        "businessId", a.faceBusinessId,
                        "faceUrl", a.faceUrl);
            }
        });

        r.get("system/face/submit", req -> {
            long me = req.userId();
            String url = req.requireQuery("url").trim();
            synchronized (s) {
                Account a = s.requireAccount(me);
                if (a.faceCheckCount >= FACE_CHECK_LIMIT) {
                    throw new ApiError(Codes.FACE_INVALID, "No face comparisons left, please contact support");
                }
                // The photo must be one uploaded to this server's object store (MediaApi).
                if (MediaApi.uploads(s).get(MediaApi.keyOfUrl(url)) == null) {
                    throw new ApiError(Codes.FACE_INVALID, "The face photo could not be found, please upload it again");
                }
                a.faceUrl = url;
                a.faceCheckCount++;
            }
            return null;
        });

        // Body: LivepersonReqVO(token) — the class is missing from the app, so the token is
        // read from "token" or else from the body's first string field.
        r.post("system/face/liveperson", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            String token = Json.str(b, "token");
            if (token == null) {
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                        token = e.getValue().getAsString();
                        break;
                    }
                }
            }
            synchronized (s) {
                Account a = s.requireAccount(me);
                if (a.livepersonCount >= LIVEPERSON_LIMIT) {
                    throw new ApiError(Codes.FACE_INVALID, "No liveness checks left, please contact support");
                }
                a.livepersonCount++;
                if (token == null || token.isBlank()) {
                    throw new ApiError(Codes.FACE_INVALID, "Liveness check failed, please try again");
                }
                a.faceChecked = true;
                return s.issueSecurityToken(me);
            }
        });
    }
}
