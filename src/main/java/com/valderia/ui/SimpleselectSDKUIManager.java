/*
 * Holds one process-wide base view and swaps it when asked for a different activity.
 */
package com.valderia.ui;

import android.app.Activity;

import com.valderia.ui.adapter.BaseViewUIHelper;

public class SimpleselectSDKUIManager {

    private static SimpleselectSDKUIManager instance;

    private BaseView baseView;

    /**
     * Made lazily; the method is synchronized so concurrent first calls get the same instance.
     */
    public static synchronized SimpleselectSDKUIManager getInstance() {
        if (instance == null) {
            instance = new SimpleselectSDKUIManager();
        }
        return instance;
    }

    /**
     * The base view of that activity, made when the activity is not the current one's. The game's
     * listener carries over to the new base view.
     */
    public BaseView getBaseView(Activity activity) {
        // The compare is by identity: calling with A, then B, then A again makes three base views,
        // and each new one takes the previous one's listener.
        if (baseView == null || baseView.getActivity() != activity) {
            BaseView previous = baseView;
            baseView = new BaseViewUIHelper(activity);
            if (previous != null) {
                baseView.setUIListener(previous.uiListener);
            }
        }
        return baseView;
    }

    /**
     * The current base view, or null before any was made.
     */
    public BaseView getBaseView() {
        return baseView;
    }
}
