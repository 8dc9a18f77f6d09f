/*
 * Static helpers for the permission flow: they check whether all permissions are held, build
 * dialog text from purpose texts and adjust dialog buttons for Spanish.
 */
package com.valderia.core.func.permission.inner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.valderia.core.func.permission.PermissionPurposeBean;

import java.util.LinkedHashSet;
import java.util.Set;

public class PermissionHelper {

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean hasAllPermission(Context context, PermissionPurposeBean[] beans) {
        for (PermissionPurposeBean bean : beans) {
            if (ContextCompat.checkSelfPermission(context, bean.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The purpose texts, each once, joined by " / ".
     */
    public static String getTitle(Context context, PermissionPurposeBean[] beans) {
        return join(beans, " / ");
    }

    /**
     * The purpose texts, each once, one per line.
     */
    public static String getContent(Context context, PermissionPurposeBean[] beans) {
        return join(beans, "\r\n");
    }

    private static String join(PermissionPurposeBean[] beans, String separator) {
        // LinkedHashSet drops repeated texts and keeps first-seen order. Texts A, B, A joined with
        // " / " give "A / B"; no beans give an empty string.
        Set<String> texts = new LinkedHashSet<>();
        for (PermissionPurposeBean bean : beans) {
            texts.add(bean.getPurposeText());
        }
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            // The separator goes only between texts, never before the first.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * Spanish button labels run long: in Spanish the shown dialog's buttons keep their own case
     * and may wrap to two lines instead of being cut.
     */
    @SuppressWarnings("deprecation")
    public static void fixXibanya(Context context, AlertDialog dialog) {
        // Only the language is compared, so every Spanish region matches; the deprecated locale
        // field is the reason for the warning suppression.
        if (!"es".equals(context.getResources().getConfiguration().locale.getLanguage())) {
            return;
        }
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            // getButton gives null before the dialog is created, so calling this before show
            // changes nothing.
            if (button != null) {
                button.setAllCaps(false);
                button.setSingleLine(false);
                button.setMaxLines(2);
            }
        }
    }
}
