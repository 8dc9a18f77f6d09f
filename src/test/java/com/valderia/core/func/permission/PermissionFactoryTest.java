/*
 * Robolectric tests for PermissionFactory asking for POST_NOTIFICATIONS. askAndAnswer makes the
 * request, captures the system permission screen's intent, optionally grants, and feeds the answer
 * back the way that screen would. The tests cover four outcomes. A grant finishes the ask and
 * removes "delegateFragment". A refusal shows a settings dialog whose message starts with the
 * purpose; cancelling it calls onCancel on an Ext callback, or onFinishPermissionAsk on a plain
 * one. The settings button opens the app's details, and a grant found on return finishes the ask.
 * A permission already held finishes at once. The calls array counts each callback kind.
 */
package com.valderia.core.func.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFactoryTest {
    private static final String PERM = Manifest.permission.POST_NOTIFICATIONS;
    private static final String PURPOSE = "Notifications bring the daily reward";
    private ActivityController<Activity> controller;
    private Activity activity;
    /** [0] onFinishPermissionAsk, [1] onCancel */
    private final int[] calls = new int[2];

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * true gives an IPermRequestCallBackExt that counts both callbacks. false gives a plain
     * callback, implemented as a lambda, that only counts the finish in calls[0].
     */
    private IPermRequestCallBack callBack(boolean ext) {
        if (ext) {
            return new IPermRequestCallBackExt() {
                @Override
                public void onCancel() {
                    calls[1]++;
                }

                @Override
                public void onFinishPermissionAsk() {
                    calls[0]++;
                }
            };
        }
        return () -> calls[0]++;
    }

    /** Asks, then the system's permission screen answers. */
    private void askAndAnswer(IPermRequestCallBack callBack, boolean grant) {
        PermissionFactory.create(activity, new PermissionPurposeBean(PURPOSE, PERM)).askPermission(activity, callBack);
        // Idling lets the delegate attach and issue its permission request before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PERM, request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        if (grant) {
            // Granting in the shadow application before the result arrives keeps later permission
            // checks consistent with the answer that is fed back.
            shadowOf(activity.getApplication()).grantPermissions(PERM);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PERM})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // receiveResult hands the crafted answer back to the component that started the request,
        // as the system screen would on closing.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedFinishesTheAskAndRemovesTheFragment() {
        askAndAnswer(callBack(false), true);
        assertEquals(1, calls[0]);
        assertNull(activity.getFragmentManager().findFragmentByTag("delegateFragment"));
    }

    @Test
    public void refusedShowsTheSettingsDialogAndCancelEndsTheAsk() {
        askAndAnswer(callBack(true), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is the purpose, then "\r\n", then further text.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(PURPOSE + "\r\n"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[1]);
        assertEquals(0, calls[0]);

        // a caller without onCancel is told the ask has finished
        askAndAnswer(callBack(false), false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, calls[0]);
    }

    @Test
    public void refusedThenGrantedInSettingsFinishesOnReturn() {
        askAndAnswer(callBack(true), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // The dialog stays up while the user is in settings, so a return without a grant can still
        // use it.
        assertTrue(dialog.isShowing());

        shadowOf(activity.getApplication()).grantPermissions(PERM);
        // Pausing and resuming stands for coming back from settings. With the permission now held,
        // the dialog closes and the ask finishes exactly once, without a cancel.
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }

    @Test
    public void settingsTwiceThenCancelLeavesNothingToFinishLater() {
        askAndAnswer(callBack(true), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Two trips to settings without granting leave the dialog up each time; the cancel that
        // follows ends the ask.
        for (int i = 0; i < 2; i++) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            controller.pause().resume();
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, calls[1]);

        // granted later, the cancelled ask is not finished on the next return
        shadowOf(activity.getApplication()).grantPermissions(PERM);
        controller.pause().resume();
        assertEquals(0, calls[0]);
    }

    @Test
    public void alreadyHeldFinishesAtOnceWithoutFragment() {
        shadowOf(activity.getApplication()).grantPermissions(PERM);
        // With the permission already held, the finish callback runs inside askPermission, before
        // any idling. No fragment is added and no request screen is started.
        PermissionFactory.create(activity, new PermissionPurposeBean(PURPOSE, PERM)).askPermission(activity, callBack(false));
        assertEquals(1, calls[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("delegateFragment"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
