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

    public static void register(Router r, State s) {
        r.get("system/face/status", req -> {
            long me = req.userId();
            synchronized (s) {
                Account a = s.requireAccount(me);
                if (a.faceBusinessId == null) a.faceBusinessId = s.derivedId("face", String.valueOf(me));
                return Json.obj(
                        "faceCheck", a.faceChecked,
                        "faceCheckCount", a.faceCheckCount,
                        "livepersonCount", a.livepersonCount,
                        "businessId", a.faceBusinessId,
                        "faceUrl", a.faceUrl);
            }
        });

        r.get("system/face/submit", req -> {
            long me = req.userId();
            String url = req.requireQuery("url").trim();
            synchronized (s) {
                Account a = s.requireAccount(me);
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
