/*
 * Small view helpers for the UI: hiding the soft keyboard, toggling an agreement image and
 * wrapping a layout in a shown dialog.
 */
package com.valderia.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

public class ViewUtil {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When no view has focus, the decor view's window token still lets the input method
        // manager close the keyboard for this window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Flips the agreement state, shows it on the image and returns the new state.
     */
    public static boolean readProtocol(boolean read, ImageView iv, int unreadResId, int readResId) {
        // The caller keeps the state: it passes in the old value and stores the returned one. For
        // example, false in gives true out, with readResId shown.
        boolean newRead = !read;
        iv.setImageResource(newRead ? readResId : unreadResId);
        return newRead;
    }

    /**
     * Shows the view in a dialog on the activity. The dialog is not cancelable: it closes through
     * its own buttons.
     */
    public static AlertDialog addDialog(View root, Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
