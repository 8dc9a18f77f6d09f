package standin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stands in for the Facebook login SDK: it logs in the Facebook user of this install (an id made
 * once and kept in the app's preferences) and answers on the main thread, as the SDK does.
 */
public class FacebookSignIn {

    public interface Listener {
        void onSignedIn(String userId);
    }

    /**
     * Always succeeds without a login screen, unlike the Facebook SDK, whose login can also be
     * cancelled or fail.
     */
    public static void logIn(final Activity activity, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = activity.getSharedPreferences("standin_facebook", Activity.MODE_PRIVATE);
                String userId = sp.getString("user_id", null);
                if (userId == null) {
                    userId = "fb" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    sp.edit().putString("user_id", userId).apply();
                }
                listener.onSignedIn(userId);
            }
        });
    }
}
