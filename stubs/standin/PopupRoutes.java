package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in routes of the popup area: the SDK gateway's active-code check and its pay routes
 * (order, methods, verify).
 * The active-code check is an access check with no codes issued here, so it always refuses.
 * Orders are kept in memory; nothing can be paid through a WeChat barcode here, and a store
 * receipt is accepted only when it names the order and item it was made for (only a test can
 * make the store stand-in issue one).
 */
public class PopupRoutes {

    private static class Order {
        String uid;
        String itemId;
        String currency;
        String formattedPrice;
    }

    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicLong orderCount = new AtomicLong();

    public static void register(StandInServer server) {
        // TestNoticePopup: POST <sdk host>/activeCode/verify {activeCode, distributor, timestamp, sign}
        server.route("/activeCode/verify", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                JsonObject body = request.json();
                if (!signValid(body) || text(body, "activeCode").isEmpty()) {
                    return StandInServer.fail(5019, "bad request");
                }
                return StandInServer.fail(5210, "active code error");
            }
        });
        // SimpleselectSDKPaymentManager: POST <sdk host>/pay/order
        server.route("/pay/order", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                JsonObject body = request.json();
                if (!signValid(body)) {
                    return StandInServer.fail(5301, "sign error");
                }
                if (text(body, "uid").isEmpty() || text(body, "itemId").isEmpty()) {
                    return StandInServer.fail(5302, "missing uid or itemId");
                }
                Order order = new Order();
                order.uid = text(body, "uid");
                order.itemId = text(body, "itemId");
                order.currency = text(body, "currency").isEmpty() ? "USD" : text(body, "currency");
                double price = text(body, "price").isEmpty() ? 0 : Double.parseDouble(text(body, "price"));
                order.formattedPrice = String.format(Locale.ROOT, "%s %.2f", order.currency, price);
                String sdkOrderId = "SO" + System.currentTimeMillis() + "-" + orderCount.incrementAndGet();
                orders.put(sdkOrderId, order);
                JsonObject data = new JsonObject();
                data.addProperty("sdkOrderId", sdkOrderId);
                data.addProperty("itemId", order.itemId);
                data.addProperty("productName", order.itemId);
                data.addProperty("formattedPrice", order.formattedPrice);
                return StandInServer.ok(data);
            }
        });
        // POST <sdk host>/pay/methods {uid, sdkOrderId}
        server.route("/pay/methods", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                JsonObject body = request.json();
                String sdkOrderId = text(body, "sdkOrderId");
                Order order = orders.get(sdkOrderId);
                if (!signValid(body)) {
                    return StandInServer.fail(5301, "sign error");
                }
                if (order == null || !order.uid.equals(text(body, "uid"))) {
                    return StandInServer.fail(5303, "no such order");
                }
                JsonArray methods = new JsonArray();
                JsonObject store = new JsonObject();
                store.addProperty("paymentMethod", "google");
                store.addProperty("name", "Google Play");
                methods.add(store);
                // WeChat takes yuan only. This server can make no barcode image, so none is named.
                if ("CNY".equals(order.currency)) {
                    JsonObject barcode = new JsonObject();
                    barcode.addProperty("paymentMethod", "wechat_barcode");
                    barcode.addProperty("name", "WeChat Pay");
                    barcode.addProperty("paymentId", "WX" + sdkOrderId);
                    barcode.addProperty("expireTime", System.currentTimeMillis() / 1000 + 15 * 60);
                    methods.add(barcode);
                }
                JsonObject data = new JsonObject();
                data.add("methods", methods);
                return StandInServer.ok(data);
            }
        });
        // POST <sdk host>/pay/verify {uid, sdkOrderId, paymentMethod, paymentId, receipt}
        server.route("/pay/verify", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                JsonObject body = request.json();
                Order order = orders.get(text(body, "sdkOrderId"));
                if (!signValid(body)) {
                    return StandInServer.fail(5301, "sign error");
                }
                if (order == null || !order.uid.equals(text(body, "uid"))) {
                    return StandInServer.fail(5303, "no such order");
                }
                if (!"google".equals(text(body, "paymentMethod"))) {
                    return StandInServer.fail(5304, "not paid");
                }
                JsonObject receipt = text(body, "receipt").isEmpty() ? new JsonObject()
                        : StandInServer.GSON.fromJson(text(body, "receipt"), JsonObject.class);
                if (!text(body, "sdkOrderId").equals(text(receipt, "orderId")) || !order.itemId.equals(text(receipt, "productId"))) {
                    return StandInServer.fail(5305, "receipt does not match the order");
                }
                JsonObject data = new JsonObject();
                data.addProperty("title", "Payment received");
                data.addProperty("content", order.itemId + " (" + order.formattedPrice + ") will be delivered to your role shortly.");
                return StandInServer.ok(data);
            }
        });
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /**
     * Checks the "sign" field as WebUtil.encryptSHA256 makes it: SHA-256 of the other fields
     * sorted by key as "key=value&..." plus "secret=...".
     */
    static boolean signValid(JsonObject body) throws Exception {
        TreeSet<String> keys = new TreeSet<>(body.keySet());
        keys.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append("=").append(body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : body.get(key).toString()).append("&");
        }
        sb.append("secret=YOUR_SIGN_SECRET");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(text(body, "sign"));
    }
}
