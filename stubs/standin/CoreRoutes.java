package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in routes of the core area: the SDK gateway's online params and the analytics collector.
 */
public class CoreRoutes {

    private static final Map<String, JsonObject> onlineParams = new ConcurrentHashMap<>();

    /**
     * Sets what the online-params route answers to this game id (by default: no sdk params,
     * notification open).
     */
    public static void setOnlineParams(String gameId, JsonObject sdkParams, boolean notificationOpen) {
        JsonObject notification = new JsonObject();
        notification.addProperty("open", notificationOpen);
        JsonObject data = new JsonObject();
        data.add("sdk_params", sdkParams);
        data.add("notification", notification);
        onlineParams.put(gameId, data);
    }

    public static void register(StandInServer server) {
        // OnlineParams.request: POST <sdk host>/config/online_params, signed headers
        server.route("/config/online_params", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                String gameId = request.header("game-id");
                if (gameId == null || gameId.isEmpty()) {
                    return StandInServer.fail(1001, "missing game-id");
                }
                if (!signValid(request)) {
                    return StandInServer.fail(1002, "sign error");
                }
                JsonObject data = onlineParams.get(gameId);
                if (data == null) {
                    setOnlineParams(gameId, new JsonObject(), true);
                    data = onlineParams.get(gameId);
                }
                data = data.deepCopy();
                data.addProperty("game_id", gameId);
                return StandInServer.ok(data);
            }
        });
        // JMData.onEvent: POST <analyze host>/clientlog/<flow>
        server.route("/clientlog/*", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                JsonObject event = request.json();
                if (!event.has("event") || event.get("event").getAsString().isEmpty()) {
                    return StandInServer.fail(1001, "missing event");
                }
                JsonObject data = new JsonObject();
                data.addProperty("flow", request.path.substring("/clientlog/".length()));
                data.addProperty("event", event.get("event").getAsString());
                return StandInServer.ok(data);
            }
        });
    }

    /**
     * Checks the "sign" header as HeaderManager.getHeaderSign makes it: MD5 of the sorted
     * key=value pairs (game-id, package-name, device-id, system, _body, session-token when set)
     * joined by "&" plus "secret=...".
     */
    static boolean signValid(StandInServer.Request request) throws Exception {
        String sign = request.header("sign");
        if (sign == null) {
            return true;
        }
        TreeMap<String, String> signed = new TreeMap<>();
        for (String key : new String[]{"game-id", "package-name", "device-id", "system"}) {
            signed.put(key, request.header(key) == null ? "null" : request.header(key));
        }
        if (!request.body.isEmpty()) {
            signed.put("_body", request.body);
        }
        String token = request.header("session-token");
        if (token != null && !token.isEmpty()) {
            signed.put("session-token", token);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
        }
        sb.append("secret=YOUR_SIGN_SECRET");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(sign);
    }
}
