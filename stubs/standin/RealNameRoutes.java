package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in routes of the real-name check (RealNameUIManager) on the SDK gateway, per logged-in
 * uid, computed from what was submitted: nothing yet is not verified (realname_status 0); a
 * submission is pending (1) for the first query after it, then verified (2); a verified adult may
 * play (play_status 0), a minor (under 18 by the id number's birth date) may not log in (1).
 */
public class RealNameRoutes {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** uid -> {"adult": boolean, "pending": boolean} */
    private static final Map<String, JsonObject> submitted = new ConcurrentHashMap<>();

    public static void register(StandInServer server) {
        server.route("/addictionPrevent/query", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                String uid = SdkCoreRoutes.uidOfToken(request.header("session-token"));
                if (uid == null) {
                    return StandInServer.fail(5001, "token invalid");
                }
                JsonObject data = new JsonObject();
                JsonObject state = submitted.get(uid);
                if (state == null) {
                    data.addProperty("realname_status", 0);
                } else if (state.get("pending").getAsBoolean()) {
                    state.addProperty("pending", false);
                    data.addProperty("realname_status", 1);
                } else {
                    data.addProperty("realname_status", 2);
                    data.addProperty("play_status", state.get("adult").getAsBoolean() ? 0 : 1);
                }
                return StandInServer.ok(data);
            }
        });
        server.route("/addictionPrevent/auth", new StandInServer.Route() {
            @Override
            public JsonObject answer(StandInServer.Request request) {
                String uid = SdkCoreRoutes.uidOfToken(request.header("session-token"));
                if (uid == null) {
                    return StandInServer.fail(5001, "token invalid");
                }
                JsonObject body = request.json();
                String name = body.has("name") ? body.get("name").getAsString().trim() : "";
                String id = body.has("id_number") ? body.get("id_number").getAsString().trim().toUpperCase() : "";
                if (name.isEmpty() || id.isEmpty()) {
                    return StandInServer.fail(5301, "请输入姓名和身份证号");
                }
                LocalDate birth = birthDate(id);
                if (birth == null) {
                    // A wrong id number waits a little before the next try.
                    JsonObject answer = StandInServer.fail(5302, "身份证号不正确");
                    JsonObject data = new JsonObject();
                    data.addProperty("cooling_time", 10);
                    answer.add("data", data);
                    return answer;
                }
                JsonObject state = new JsonObject();
                state.addProperty("adult", Period.between(birth, LocalDate.now()).getYears() >= 18);
                state.addProperty("pending", true);
                submitted.put(uid, state);
                return StandInServer.ok(null);
            }
        });
    }

    /** The birth date of a valid 18-character id number (check digit included), else null. */
    private static LocalDate birthDate(String id) {
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
