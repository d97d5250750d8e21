// Part of the backend stand-in (stubs/server): the IM relay's endpoints, used by the IM SDK stand-in (com.tencent.imsdk.v2).
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * IM relay (not an app API: the SDK stand-in calls it; the user is named in the request, the
 * UserSig is checked once at {@code im/login}):
 * <ul>
 * <li>{@code POST im/login {userId, userSig}} → {cursor}; {@code POST im/logout {userId}}</li>
 * <li>{@code GET im/poll?userId=&since=&wait=} → {cursor, messages, conversations, totalUnread?, statuses}
 *     (long poll: waits up to {@code wait} ms, at most 20 s, for news)</li>
 * <li>{@code POST im/send {sender, receiver | groupID, msg}} → the stored message</li>
 * <li>{@code GET im/history?userId=&peer=&count=&beforeSeq=} → C2C messages, newest first</li>
 * <li>{@code GET im/conversations?userId=&nextSeq=&count=} → {list, nextSeq, isFinished};
 *     {@code GET im/unread?userId=}; {@code POST im/read {userId, peer}}</li>
 * <li>{@code POST im/group/join|quit {userId, groupID}}</li>
 * <li>{@code GET im/users?ids=a,b}; {@code POST im/profile {userId, nickName?, faceUrl?}}</li>
 * <li>{@code POST im/status/subscribe|unsubscribe {userId, ids}}; {@code GET im/status?ids=a,b}</li>
 * <li>{@code POST im/file {data: base64}} → {id}; {@code GET im/file/{id}} → {data: base64}</li>
 * </ul>
 * Message format and the server-side pushes: see {@link ImRelay}.
 */
public final class ImApi {
    private ImApi() {}

    public static void register(Router r, State s) {
        ImRelay im = s.im();

        r.post("im/login", req -> {
            JsonObject b = req.bodyObject();
            return Json.obj("cursor", im.login(Json.requireStr(b, "userId"), Json.str(b, "userSig")));
        });
        r.post("im/logout", req -> {
            im.logout(Json.requireStr(req.bodyObject(), "userId"));
            return null;
        });
        r.get("im/poll", req -> {
            Long since = req.queryLong("since");
            Long wait = req.queryLong("wait");
            return im.poll(req.requireQuery("userId"), since == null ? 0 : since, wait == null ? 0 : wait);
        });
        r.post("im/send", req -> {
            JsonObject b = req.bodyObject();
            JsonElement msg = b.get("msg");
            return im.send(Json.requireStr(b, "sender"), Json.str(b, "receiver"), Json.str(b, "groupID"),
                    msg != null && msg.isJsonObject() ? msg.getAsJsonObject() : new JsonObject());
        });
        r.get("im/history", req -> {
            Integer count = req.queryInt("count");
            return im.history(req.requireQuery("userId"), req.requireQuery("peer"),
                    count == null || count <= 0 ? 20 : count, req.queryLong("beforeSeq"));
        });
        r.get("im/conversations", req -> {
            Long next = req.queryLong("nextSeq");
            Integer count = req.queryInt("count");
            return im.conversations(req.requireQuery("userId"), next == null ? 0 : next,
                    count == null ? 100 : count);
        });
        r.get("im/unread", req -> im.totalUnread(req.requireQuery("userId")));
        r.post("im/read", req -> {
            JsonObject b = req.bodyObject();
            im.markRead(Json.requireStr(b, "userId"), Json.requireStr(b, "peer"));
            return null;
        });
        r.post("im/group/join", req -> {
            JsonObject b = req.bodyObject();
            im.joinGroup(Json.requireStr(b, "userId"), Json.requireStr(b, "groupID"));
            return null;
        });
        r.post("im/group/quit", req -> {
            JsonObject b = req.bodyObject();
            im.quitGroup(Json.requireStr(b, "userId"), Json.requireStr(b, "groupID"));
            return null;
        });
        r.get("im/users", req -> {
            JsonArray out = new JsonArray();
            for (String id : ids(req.query("ids"))) out.add(im.profile(id));
            return out;
        });
        r.post("im/profile", req -> {
            JsonObject b = req.bodyObject();
            im.setProfile(Json.requireStr(b, "userId"), Json.str(b, "nickName"), Json.str(b, "faceUrl"));
            return null;
        });
        r.post("im/status/subscribe", req -> {
            JsonObject b = req.bodyObject();
            im.subscribe(Json.requireStr(b, "userId"), list(b.get("ids")));
            return null;
        });
        r.post("im/status/unsubscribe", req -> {
            JsonObject b = req.bodyObject();
            im.unsubscribe(Json.requireStr(b, "userId"), list(b.get("ids")));
            return null;
        });
        r.get("im/status", req -> im.statuses(ids(req.query("ids"))));
        r.post("im/file", req -> {
            String data = Json.requireStr(req.bodyObject(), "data");
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                throw ApiError.badRequest("data is not base64");
            }
            return Json.obj("id", im.putFile(bytes), "size", bytes.length);
        });
        r.get("im/file/{id}", req -> {
            byte[] bytes = im.file(req.pathVar("id"));
            if (bytes == null) throw new ApiError(Codes.NOT_FOUND, "No such file");
            return Json.obj("data", Base64.getEncoder().encodeToString(bytes), "size", bytes.length);
        });
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.split(",")) {
            if (!p.isBlank()) out.add(p.trim());
        }
        return out;
    }

    private static List<String> list(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) out.add(x.getAsString());
            }
        }
        return out;
    }
}
