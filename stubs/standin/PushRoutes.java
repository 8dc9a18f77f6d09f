package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in routes of the push area: the push server's sdk init, pass-through init, alias and
 * tags. The device id is the MD5 of "package:openDeviceId"; each package's device is kept in
 * memory, and the later routes find it by the "package-name" (or "pn") header, or without one
 * take the only device registered.
 */
public class PushRoutes {

    private static class Device {
        String deviceId;
        String alias;
        final Set<String> tags = new TreeSet<>();
    }

    private static final Map<String, Device> devices = new ConcurrentHashMap<>();

    public static void register(StandInServer server) {
        // CmdSdkInit: POST <push host>/push/v1/sdk/init {openDeviceId, pn, cgi, platform, regId, ...}
        server.route("/push/v1/sdk/init", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                JsonObject body = request.json();
                String pn = text(body, "pn");
                String openDeviceId = text(body, "openDeviceId");
                if (pn.isEmpty() || openDeviceId.isEmpty()) {
                    return StandInServer.fail(1001, "missing pn or openDeviceId");
                }
                Device device = devices.computeIfAbsent(pn, k -> new Device());
                device.deviceId = md5(pn + ":" + openDeviceId);
                JsonObject data = new JsonObject();
                data.addProperty("deviceId", device.deviceId);
                return StandInServer.ok(data);
            }
        });
        // CmdPassThroughInit: POST <push host>/push/v1/pass_through/init {platform, regId}
        server.route("/push/v1/pass_through/init", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                Device device = device(request);
                if (device == null) {
                    return StandInServer.fail(1004, "device not registered");
                }
                if (text(request.json(), "regId").isEmpty()) {
                    return StandInServer.fail(1001, "missing regId");
                }
                JsonObject data = new JsonObject();
                data.addProperty("deviceId", device.deviceId);
                return StandInServer.ok(data);
            }
        });
        // CmdSetAlias: POST <push host>/push/v1/alias {aliasName}
        server.route("/push/v1/alias", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                Device device = device(request);
                String alias = text(request.json(), "aliasName");
                if (device == null) {
                    return StandInServer.fail(1004, "device not registered");
                }
                if (alias.isEmpty()) {
                    return StandInServer.fail(1001, "missing aliasName");
                }
                device.alias = alias;
                JsonObject data = new JsonObject();
                data.addProperty("deviceId", device.deviceId);
                data.addProperty("aliasName", alias);
                return StandInServer.ok(data);
            }
        });
        // CmdSetTags: POST <push host>/push/v1/tags {tagName}, one tag per request
        server.route("/push/v1/tags", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                Device device = device(request);
                String tag = text(request.json(), "tagName");
                if (device == null) {
                    return StandInServer.fail(1004, "device not registered");
                }
                if (tag.isEmpty()) {
                    return StandInServer.fail(1001, "missing tagName");
                }
                JsonArray tags = new JsonArray();
                synchronized (device) {
                    device.tags.add(tag);
                    for (String t : device.tags) {
                        tags.add(t);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("deviceId", device.deviceId);
                data.add("tags", tags);
                return StandInServer.ok(data);
            }
        });
    }

    private static Device device(StandInServer.Request request) {
        String pn = request.header("package-name");
        if (pn == null) {
            pn = request.header("pn");
        }
        if (pn == null) {
            return devices.size() == 1 ? devices.values().iterator().next() : null;
        }
        return devices.get(pn);
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
