package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in routes of the SDK-core area on the SDK gateway: init, the logged config, and the
 * account routes (guest login by device id, logout, link a third-party account, mobile or email).
 * Accounts, session tokens and links live in memory for the life of the server.
 */
public class SdkCoreRoutes {

    private static final AtomicLong nextUid = new AtomicLong(100001);
    /** device id -> uid */
    private static final Map<String, String> guests = new ConcurrentHashMap<>();
    /** session token -> uid */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** uid -> linked accounts ({"type","id"}) */
    private static final Map<String, List<JsonObject>> links = new ConcurrentHashMap<>();

    /**
     * @return the uid a session token was issued to, null for a token this server did not issue
     * or that was logged out
     */
    static String uidOfToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public static void register(StandInServer server) {
        // SimpleselectSDKCore.SDKInit: the region is the country of the game-locale header
        server.route("/config/init", signed(new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                if (blank(request.header("game-id"))) {
                    return StandInServer.fail(1001, "missing game-id");
                }
                String locale = request.header("game-locale");
                String region = locale == null || !locale.contains("-") ? "" : locale.substring(locale.indexOf('-') + 1);
                JsonObject data = new JsonObject();
                data.addProperty("region", region);
                return StandInServer.ok(data);
            }
        }));
        // CmdLoggedConfig: the notice for the role
        server.route("/config/loggedConfig", signed(new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                JsonObject body = request.json();
                String roleId = body.has("role_id") ? body.get("role_id").getAsString() : "";
                if (blank(roleId)) {
                    return StandInServer.fail(1021, "role_id required");
                }
                String serverId = body.has("server_id") ? body.get("server_id").getAsString() : "";
                int level = body.has("role_level") ? body.get("role_level").getAsInt() : 0;
                JsonObject data = new JsonObject();
                data.addProperty("title", "Server " + serverId);
                data.addProperty("content", "Welcome back, " + roleId + " (Lv." + level + ")");
                data.addProperty("btn_txt", "OK");
                data.addProperty("imgLink", "");
                data.addProperty("webview", false);
                data.addProperty("link", "");
                return StandInServer.ok(data);
            }
        }));
        server.route("/account/guestLogin", signed(new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                JsonObject body = request.json();
                String deviceId = body.has("device_id") ? body.get("device_id").getAsString() : "";
                if (blank(deviceId)) {
                    return StandInServer.fail(1021, "device_id required");
                }
                boolean newAccount = !guests.containsKey(deviceId);
                if (newAccount) {
                    guests.put(deviceId, String.valueOf(nextUid.getAndIncrement()));
                }
                String uid = guests.get(deviceId);
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, uid);
                JsonObject data = new JsonObject();
                data.addProperty("uid", uid);
                data.addProperty("session_token", token);
                data.addProperty("new_account", newAccount);
                data.add("linked_account", linkedAccount(uid));
                return StandInServer.ok(data);
            }
        }));
        server.route("/account/logout", signed(new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                String token = request.header("session-token");
                if (uidOfToken(token) == null) {
                    return StandInServer.fail(5001, "token invalid");
                }
                sessions.remove(token);
                return StandInServer.ok(null);
            }
        }));
        // One account per type: a new link of a type replaces the old one; an account linked to
        // another uid is refused.
        server.route("/account/link", signed(new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                String uid = uidOfToken(request.header("session-token"));
                if (uid == null) {
                    return StandInServer.fail(5001, "token invalid");
                }
                JsonObject body = request.json();
                String type = body.has("type") ? body.get("type").getAsString() : "";
                String id = body.has("id") ? body.get("id").getAsString().trim() : "";
                if (!valid(type, id)) {
                    return StandInServer.fail(1021, "invalid " + type + " account: " + id);
                }
                for (Map.Entry<String, List<JsonObject>> entry : links.entrySet()) {
                    for (JsonObject link : entry.getValue()) {
                        if (!entry.getKey().equals(uid) && type.equals(link.get("type").getAsString())
                                && id.equals(link.get("id").getAsString())) {
                            return StandInServer.fail(5004, type + " account already bound to another account");
                        }
                    }
                }
                List<JsonObject> accounts = links.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
                for (JsonObject link : accounts) {
                    if (type.equals(link.get("type").getAsString())) {
                        accounts.remove(link);
                    }
                }
                JsonObject link = new JsonObject();
                link.addProperty("type", type);
                link.addProperty("id", id);
                accounts.add(link);
                return StandInServer.ok(linkedAccount(uid));
            }
        }));
    }

    /** Refuses a request whose "sign" header does not match (HeaderManager.getHeaderSign). */
    private static StandInServer.Route signed(final StandInServer.Route route) {
        return new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                if (!CoreRoutes.signValid(request)) {
                    return StandInServer.fail(1002, "sign error");
                }
                return route.answer(request);
            }
        };
    }

    private static boolean valid(String type, String id) {
        switch (type) {
            case "Mobile":
                return id.matches("\\+?[0-9]{6,15}");
            case "Email":
                return id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            case "Google":
            case "Facebook":
                return !blank(id);
            default:
                return false;
        }
    }

    private static JsonObject linkedAccount(String uid) {
        JsonArray accounts = new JsonArray();
        List<JsonObject> linked = links.get(uid);
        if (linked != null) {
            for (JsonObject link : linked) {
                accounts.add(link);
            }
        }
        JsonObject data = new JsonObject();
        data.add("accounts", accounts);
        return data;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
