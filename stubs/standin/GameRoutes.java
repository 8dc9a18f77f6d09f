package standin;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in route of the game's own login-verify server, which JSBridge.loginSdk is given as its
 * URL: the body is "token=<session token>"; state code 0 for a token the SDK's account routes
 * issued, else a refusal.
 */
public class GameRoutes {

    public static void register(StandInServer server) {
        server.route("/game/login/verify", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) throws Exception {
                String token = null;
                for (String pair : request.body.split("&")) {
                    if (pair.startsWith("token=")) {
                        token = URLDecoder.decode(pair.substring("token=".length()), StandardCharsets.UTF_8.name());
                    }
                }
                String uid = SdkCoreRoutes.uidOfToken(token);
                if (uid == null) {
                    return StandInServer.fail(4001, "invalid token");
                }
                JsonObject data = new JsonObject();
                data.addProperty("uid", uid);
                return StandInServer.ok(data);
            }
        });
    }
}
