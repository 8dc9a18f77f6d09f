/*
 * Dispatches a push broadcast by its action. Pass-through messages and notification clicks are
 * read into a SimpleselectPushMessage from their title and content extras and given to the game's
 * receiver; any other action is only logged. The single instance is made lazily by its holder
 * class.
 */
package com.ellelor.push.core.internal;

import android.content.Context;
import android.content.Intent;

import com.ellelor.push.core.SimpleselectPushHandler;
import com.ellelor.push.core.SimpleselectPushMessage;
import com.ellelor.push.core.SimpleselectPushMessageReceiver;

/**
 * Reads the push broadcasts that reach the game's SimpleselectPushMessageReceiver.
 */
public class ActionHelper {
    public static final String ACTION_PASS_THROUGH = "com.ellelor.push.core.action.PASS_THROUGH";
    public static final String ACTION_NOTIFICATION_CLICK = "com.ellelor.push.core.action.NOTIFICATION_CLICK";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    private ActionHelper() {
    }

    public static ActionHelper getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        static ActionHelper instance = new ActionHelper();
    }

    /**
     * A pass-through broadcast goes to onPassThroughMessageArrived, a notification click to
     * onNotificationClick; when the receiver leaves the click unhandled (false) the app is opened.
     */
    public void onJPushMessageReceive(Context context, SimpleselectPushMessageReceiver receiver, Intent intent) {
        // A null intent gives a null action, which falls through to the ignored branch, so
        // readMessage only ever sees a real intent.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PASS_THROUGH.equals(action)) {
            receiver.onPassThroughMessageArrived(context, readMessage(intent));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            if (!receiver.onNotificationClick(context, readMessage(intent))) {
                // Null when the package has no launcher activity; then nothing is opened and
                // openAppCallback is not called.
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    // Android requires this flag when an activity is started from a context that
                    // is not an activity, such as a receiver's.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                    SimpleselectPushHandler.getInstance().getPushReceiver().openAppCallback(context);
                }
            }
        } else {
            SimpleselectPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "ignored broadcast: " + action);
        }
    }

    private SimpleselectPushMessage readMessage(Intent intent) {
        return new SimpleselectPushMessage(intent.getStringExtra(KEY_TITLE), intent.getStringExtra(KEY_CONTENT));
    }
}
