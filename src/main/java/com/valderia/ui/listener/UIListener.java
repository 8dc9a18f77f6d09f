/*
 * Declares the single callback that the UI layer uses to report events to the game, with the event
 * kinds in a nested enum.
 */
package com.valderia.ui.listener;

/**
 * The game's listener for what happens in the SDK screens. data is "" unless the type carries a
 * value, such as the account kind ("MOBILE", "EMAIL") of LinkSuccessful or the message of Error.
 */
public interface UIListener {

    void onCallBack(CallBackType type, String data);

    enum CallBackType {
        Error,
        LoginSuccess,
        Logout,
        GuidAgree,
        Addiction,
        AddictionNormal,
        LinkSuccessful
    }
}
