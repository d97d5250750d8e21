// Part of the backend stand-in (stubs/server): the push service the TIMPush stand-in registers with.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push registrations and the pushes waiting for them. A device registers after its IM login and
 * gets a registration ID bound to that IM user; a newer registration of the same device replaces
 * the older one (whose poll then ends). {@link #send} queues a push for every device of the user;
 * the device's long poll ({@link #poll}) takes them. Methods lock this instance; {@code poll}
 * waits on it.
 */
public class PushStore {

    /** Error code of a poll for a registration that no longer exists. */
    public static final int ERR_UNREGISTERED = 70101;

    /** Longest a poll may wait for a push. */
    public volatile long maxPollWaitMillis = 20_000L;

    private record Registration(String id, String device, String userId) {}

    private long seq;
    private final Map<String, Registration> byId = new HashMap<>();
    private final Map<String, String> idByDevice = new HashMap<>();
    private final Map<String, List<JsonObject>> queued = new HashMap<>();

    /** Registers the device for the IM user; answers the new registration ID. */
    public synchronized String register(String device, String userId) {
        String old = idByDevice.remove(device);
        if (old != null) {
            byId.remove(old);
            queued.remove(old);
        }
        String id = "reg-" + device + "-" + (++seq);
        byId.put(id, new Registration(id, device, userId));
        idByDevice.put(device, id);
        notifyAll();
        System.out.println("[stub] push register " + id + " user " + userId);
        return id;
    }

    /** Whether any device of the user is registered for pushes. */
    public synchronized boolean isRegistered(String userId) {
        return byId.values().stream().anyMatch(r -> r.userId.equals(userId));
    }

    /** Queues the push for every registered device of the user; answers how many will get it. */
    public synchronized int send(String userId, String title, String desc, String ext) {
        int n = 0;
        for (Registration r : byId.values()) {
            if (!r.userId.equals(userId)) continue;
            queued.computeIfAbsent(r.id, k -> new ArrayList<>()).add(Json.obj(
                    "messageID", "push-" + (++seq), "title", title, "desc", desc, "ext", ext));
            n++;
        }
        notifyAll();
        return n;
    }

    /** The pushes queued for the registration; waits up to {@code waitMillis} when there are none. */
    public synchronized JsonArray poll(String registrationId, long waitMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + Math.max(0, Math.min(waitMillis, maxPollWaitMillis));
        while (true) {
            if (!byId.containsKey(registrationId)) {
                throw new ApiError(ERR_UNREGISTERED, "Push registration is gone");
            }
            List<JsonObject> list = queued.remove(registrationId);
            long left = deadline - System.currentTimeMillis();
            if (list != null || left <= 0) {
                JsonArray out = new JsonArray();
                if (list != null) list.forEach(out::add);
                return out;
            }
            wait(left);
        }
    }
}
