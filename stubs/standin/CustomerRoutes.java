package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in routes of the customer area: customer service's unread-message counts and the SDK
 * gateway's invite bonuses, both kept per account (the "game-account-id" header).
 */
public class CustomerRoutes {

    private static final Map<String, Map<String, Integer>> unread = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> bonuses = new ConcurrentHashMap<>();

    /** Sets how many messages of one kind wait unread for the account uid (0 clears them). */
    public static void setUnread(String uid, String kind, int count) {
        Map<String, Integer> counts = unread.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
        if (count > 0) {
            counts.put(kind, count);
        } else {
            counts.remove(kind);
        }
    }

    /** Gives the account uid an unclaimed bonus for an invite. */
    public static void addInviteBonus(String uid, String category, String inviteId, String pkey) {
        JsonObject bonus = new JsonObject();
        bonus.addProperty("category", category);
        bonus.addProperty("inviteId", inviteId);
        bonus.addProperty("pkey", pkey);
        bonus.addProperty("accept", 0);
        bonuses.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(bonus);
    }

    public static void register(StandInServer server) {
        // CSerLoopManager: POST <customer host>/unread_count -> {"kind":count,...}
        server.route("/unread_count", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                JsonObject data = new JsonObject();
                Map<String, Integer> counts = unread.get(uid(request));
                if (counts != null) {
                    for (Map.Entry<String, Integer> e : counts.entrySet()) {
                        data.addProperty(e.getKey(), e.getValue());
                    }
                }
                return StandInServer.ok(data);
            }
        });
        // CmdFetchInviteBonusList: POST <sdk host>/invite/bonusList, signed, logged in
        server.route("/invite/bonusList", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                JsonObject refused = check(request);
                if (refused != null) {
                    return refused;
                }
                Map<String, JsonObject> byCategory = new LinkedHashMap<>();
                for (JsonObject bonus : bonuses.getOrDefault(uid(request), new CopyOnWriteArrayList<>())) {
                    String category = bonus.get("category").getAsString();
                    JsonObject group = byCategory.get(category);
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("category", category);
                        group.addProperty("total", 0);
                        group.add("bonusList", new JsonArray());
                        byCategory.put(category, group);
                    }
                    group.addProperty("total", group.get("total").getAsInt() + 1);
                    JsonObject item = bonus.deepCopy();
                    item.remove("category");
                    group.getAsJsonArray("bonusList").add(item);
                }
                JsonArray data = new JsonArray();
                for (JsonObject group : byCategory.values()) {
                    data.add(group);
                }
                return StandInServer.ok(data);
            }
        });
        // CmdAcceptInviteBonus: POST <sdk host>/invite/acceptBonus {"inviteId","pkey"}, signed
        server.route("/invite/acceptBonus", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                JsonObject refused = check(request);
                if (refused != null) {
                    return refused;
                }
                JsonObject body = request.json();
                String inviteId = body.has("inviteId") ? body.get("inviteId").getAsString() : "";
                String pkey = body.has("pkey") ? body.get("pkey").getAsString() : "";
                for (JsonObject bonus : bonuses.getOrDefault(uid(request), new CopyOnWriteArrayList<>())) {
                    if (bonus.get("inviteId").getAsString().equals(inviteId) && bonus.get("pkey").getAsString().equals(pkey)) {
                        if (bonus.get("accept").getAsInt() != 0) {
                            return StandInServer.fail(1021, "bonus already accepted");
                        }
                        bonus.addProperty("accept", 1);
                        return StandInServer.ok(null);
                    }
                }
                return StandInServer.fail(1021, "no such bonus");
            }
        });
    }

    private static String uid(StandInServer.Request request) {
        String uid = request.header("game-account-id");
        return uid == null ? "" : uid;
    }

    private static JsonObject check(StandInServer.Request request) throws Exception {
        if (!CoreRoutes.signValid(request)) {
            return StandInServer.fail(1002, "sign error");
        }
        if (uid(request).isEmpty()) {
            return StandInServer.fail(5001, "not logged in");
        }
        return null;
    }
}
