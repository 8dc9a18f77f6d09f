package standin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stands in for the Google Play Games sign-in SDK: it signs in the player of this install (an id
 * made once and kept in the app's preferences) and answers on the main thread, as the SDK does.
 */
public class GooglePlayGamesSignIn {

    public interface Listener {
        void onSignedIn(String playerId);
    }

    /**
     * Always succeeds without a sign-in screen, unlike Google Play Games sign-in, which can be
     * cancelled or fail.
     */
    public static void signIn(final Activity activity, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = activity.getSharedPreferences("standin_play_games", Activity.MODE_PRIVATE);
                String playerId = sp.getString("player_id", null);
                if (playerId == null) {
                    playerId = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
                    sp.edit().putString("player_id", playerId).apply();
                }
                listener.onSignedIn(playerId);
            }
        });
    }
}
