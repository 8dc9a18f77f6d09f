/*
 * One local HTTP server records every request and answers it from a registered route: handle()
 * lower-cases header names and keeps only each header's first value, reads the body as UTF-8,
 * appends the Request to received, then asks find() for an exact path before the longest matching
 * "*" prefix. A missing route gives status 404, and any exception while reading or answering gives
 * 500, both as fail() envelopes. start() registers the area routes before binding the loopback
 * address, and getPort() and getHost() need start() to have run.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the servers the SDK and the game talk to (the SDK gateway, the analytics
 * collector, customer service, the game's login verify): one local HTTP server on 127.0.0.1
 * answering {"state":{"code":0,"msg":""},"data":...} computed from each request.
 *
 * The settings file (src/main/assets/simpleselect_sdk_config.json) points every host at
 * DEFAULT_PORT, which the start command uses. Tests start a server on port 0 and point the code
 * at it through its host setters: CoreUrlManager.setAnalyzeHost, SdkUrlManager.setHost_sdk /
 * setHost_customer, PushUrlManager.setSdkHost, the deprecated UrlManagers' setSdkHost.
 *
 * Each area adds its routes in its own file beside this one (XxxRoutes with a static
 * register(StandInServer)) and one line in start().
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 38766;

    /** Answers one request with the whole envelope, see ok() and fail(). */
    public interface Route {
        JsonObject answer(Request request) throws Exception;
    }

    /** One request as the server received it. */
    public static class Request {
        public final String path;
        /** header names in lower case */
        public final Map<String, String> headers;
        public final String body;

        Request(String path, Map<String, String> headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** The body parsed as a JSON object (empty for an empty body). */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    public static final Gson GSON = new Gson();

    private final int requestedPort;
    private HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();

    public StandInServer(int port) {
        this.requestedPort = port;
    }

    public StandInServer start() throws IOException {
        CoreRoutes.register(this);
        SdkCoreRoutes.register(this);
        PopupRoutes.register(this);
        CustomerRoutes.register(this);
        RealNameRoutes.register(this);
        PushRoutes.register(this);
        GameRoutes.register(this);
        LogStorageRoutes.register(this);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port" (no trailing slash, as the settings write hosts) */
    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Adds a route: an exact path, or a path ending in "*" for every path with that prefix
     * (the longest prefix wins).
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Every request answered so far, oldest first. */
    public List<Request> received() {
        return new ArrayList<>(received);
    }

    public static JsonObject ok(JsonElement data) {
        return envelope(0, "", data == null ? JsonNull.INSTANCE : data);
    }

    public static JsonObject fail(int code, String msg) {
        return envelope(code, msg, JsonNull.INSTANCE);
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("state", state);
        answer.add("data", data);
        return answer;
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Map<String, String> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            URI uri = exchange.getRequestURI();
            // a path starting "//" (the OSS SDK's on an IP endpoint) parses as an authority
            String path = uri.getAuthority() == null ? uri.getPath() : "//" + uri.getAuthority() + uri.getPath();
            Request request = new Request(path, headers, read(exchange.getRequestBody()));
            received.add(request);
            Route route = find(request.path);
            if (route == null) {
                status = 404;
                answer = GSON.toJson(fail(404, "no route " + request.path));
            } else {
                answer = GSON.toJson(route.answer(request));
            }
        } catch (Exception e) {
            status = 500;
            answer = GSON.toJson(fail(500, String.valueOf(e)));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
