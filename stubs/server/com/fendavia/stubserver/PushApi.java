// Part of the backend stand-in (stubs/server): the push service's endpoints, used by the TIMPush stand-in (com.tencent.qcloud.tim.push).
package com.fendavia.stubserver;

import com.google.gson.JsonObject;

/**
 * Push service (not an app API: the TIMPush stand-in calls it):
 * <ul>
 * <li>{@code POST push/register {device, userId}} → {registrationId}; the user must be logged in
 *     to the IM relay, as TIMPush rides on the IM login</li>
 * <li>{@code GET push/poll?registrationId=&wait=} → {pushes: [{messageID, title, desc, ext}]}
 *     (long poll, at most 20 s)</li>
 * </ul>
 * Pushes are sent with {@code state.push().send(userId, title, desc, ext)}.
 */
public final class PushApi {
    private PushApi() {}

    public static void register(Router r, State s) {
        PushStore push = s.push();

        r.post("push/register", req -> {
            JsonObject b = req.bodyObject();
            String userId = Json.requireStr(b, "userId");
            if (s.im().statusOf(userId) == ImRelay.STATUS_UNLOGINED) {
                throw new ApiError(ImRelay.ERR_NOT_LOGGED_IN, "Not logged in to IM");
            }
            return Json.obj("registrationId", push.register(Json.requireStr(b, "device"), userId));
        });
        r.get("push/poll", req -> {
            Long wait = req.queryLong("wait");
            return Json.obj("pushes", push.poll(req.requireQuery("registrationId"), wait == null ? 0 : wait));
        });
    }
}
