package standin;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in routes of the test tool's log storage: the STS token server that the OSS SDK's
 * OSSAuthCredentialsProvider asks for a temporary key, and the object storage the SDK puts each
 * saved log into (on an IP endpoint the SDK puts to "//<key>" and names the bucket in the Host
 * header, "<bucket>.<storage host>").
 */
public class LogStorageRoutes {

    private static final Map<String, String> objects = new ConcurrentHashMap<>();

    /** The text put under bucket and key, null when none was. */
    public static String object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public static void register(StandInServer server) {
        // settings log_sts_cn / log_sts_intl: a temporary key valid for an hour
        server.route("/log/sts", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                JsonObject token = new JsonObject();
                token.addProperty("StatusCode", 200);
                token.addProperty("AccessKeyId", "STS." + UUID.randomUUID());
                token.addProperty("AccessKeySecret", UUID.randomUUID().toString());
                token.addProperty("SecurityToken", UUID.randomUUID().toString());
                token.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
                return token;
            }
        });
        // setting log_oss_endpoint: PUT //<key>, signed in the Authorization header. Below Android
        // Q off a device the SDK can't tell an IP endpoint: it takes it for the bucket's own
        // domain and puts to /<key> (the logs' keys start with sdk/).
        StandInServer.Route put = new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                // Only checks that an Authorization header is there and never verifies its
                // signature, unlike OSS, which refuses a put whose signature does not match.
                if (request.header("Authorization") == null) {
                    throw new IllegalArgumentException("unsigned put " + request.path);
                }
                objects.put(request.header("Host").split("\\.")[0] + "/" + request.path.replaceFirst("^//?", ""), request.body);
                return new JsonObject();
            }
        };
        server.route("//*", put);
        server.route("/sdk/*", put);
    }
}
