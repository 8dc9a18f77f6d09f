/*
 * Exercises JSBridge's static entry points against a StandInServer that serves every SDK host.
 * Answers to the game are read from standard output: setUp redirects System.out into printed, and
 * awaitCallback idles the main looper until a line for the named callback appears. setUp builds
 * MainActivity first and then clears the isInit flags of the bridge and the SDK core by
 * reflection; after initSdk, awaitInit polls the bridge's flag. tearDown puts the real System.out
 * back.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellelor.core.SimpleselectSDKCore;
import com.ellelor.sdk.network.SdkUrlManager;
import com.valderia.core.network.CoreUrlManager;
import com.welbenia.test.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The game's JavaScript calls on JSBridge, with MainActivity started as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {

    /**
     * Holds everything printed during a test; awaitCallback rescans all of it each round, so the
     * first line for a name wins.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Restored in tearDown; otherwise later output would keep going into this test's buffer.
     */
    private final PrintStream stdout = System.out;
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        SdkUrlManager.setHost_sdk(server.getHost());
        CoreUrlManager.setAnalyzeHost(server.getHost());
        // Autoflush makes each println reach printed before awaitCallback reads it.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge and the SDK keep their init state in statics, which outlive each test here:
        // each test starts as a fresh app does.
        isInit().setBoolean(null, false);
        Field sdkInit = SimpleselectSDKCore.class.getDeclaredField("isInit");
        sdkInit.setAccessible(true);
        // The core's flag is an instance field on its singleton, while the bridge's is static,
        // which is why isInit().setBoolean passes null.
        sdkInit.setBoolean(SimpleselectSDKCore.getInstance(), false);
    }

    private static Field isInit() throws Exception {
        Field field = JSBridge.class.getDeclaredField("isInit");
        field.setAccessible(true);
        return field;
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        server.stop();
    }

    /** Idles the main looper until the callback has come (network answers included). */
    private String awaitCallback(String name) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 s; the sleep gives network threads time to answer
        // between idles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : printed.toString("UTF-8").split("\n")) {
                // Returns the rest of the line after the name and a space; the line CallBackToJS
                // registerVisible {"isVisible":true} gives {"isVisible":true}.
                if (line.startsWith("CallBackToJS " + name + " ")) {
                    return line.substring(("CallBackToJS " + name + " ").length());
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no callback " + name + " in " + printed);
    }

    @Test
    public void splashFollowsTheGame() throws Exception {
        JSBridge.setFontColor("#ff0000");
        JSBridge.setTips(new JSONArray("[\"a\",\"b\"]"));
        JSBridge.bgColor("#00ff00");
        JSBridge.loading(42.7);
        // Idles so that anything the setters posted runs before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        SplashDialog splash = MainActivity.mSplashDialog;
        TextView tips = splash.findViewById(R.id.tv_tips);
        TextView percent = splash.findViewById(R.id.tv_percent);
        assertEquals("a\nb", tips.getText().toString());
        // loading(42.7) shows 42%, so the value is truncated rather than rounded; the font color
        // set above applies to the percent text.
        assertEquals("42%", percent.getText().toString());
        assertEquals(Color.RED, percent.getCurrentTextColor());

        JSBridge.showTextInfo(false);
        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // showTextInfo(false) hides the tips with GONE, not INVISIBLE.
        assertEquals(View.GONE, tips.getVisibility());
        assertFalse(splash.isShowing());
    }

    @Test
    public void appConfigCarriesTheConfigAndTheMetaData() throws Exception {
        JSBridge.initSdk();
        JSONObject config = new JSONObject(JSBridge.getAppConfig(""));
        assertEquals("Welbenia", config.getString("strGameName"));
        assertEquals("10001", config.getString("strGameId"));
        assertEquals("gp", config.getString("strCnId"));
        // getPackageCachePath returns the same path that the config reports as strCachePath.
        assertEquals(config.getString("strCachePath"), JSBridge.getPackageCachePath(""));
    }

    @Test
    public void deviceCallsReachTheSystemAndAnswerTheGame() throws Exception {
        JSBridge.openLink("https://example.org/page");
        // openLink starts an ACTION_VIEW intent from the activity with the url as its data.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/page", view.getDataString());

        JSBridge.copyToClipboard("code-1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Whatever isRunInEmulator returns directly is also sent back as a callback, as true or
        // false.
        assertEquals(JSBridge.isRunInEmulator("") ? "true" : "false", awaitCallback("isRunInEmulator"));
        JSBridge.triggerppVisibleState(true);
        assertEquals("{\"isVisible\":true}", awaitCallback("registerVisible"));
        JSBridge.getKeypadHeight("");
        // The keypad height answer comes only after a global layout, which the test dispatches by
        // hand.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(new JSONObject(awaitCallback("getKeypadHeight")).has("intScreenHeight"));
    }

    @Test
    public void loginWaitsForInitThenChecksTheSessionWithTheGameServerAndLinksFacebook() throws Exception {
        JSBridge.loginSdk(server.getHost() + "/game/login/verify");
        shadowOf(Looper.getMainLooper()).idle();
        // Before initSdk, loginSdk shows no dialog other than the splash.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d != MainActivity.mSplashDialog && d.isShowing()));

        JSBridge.initSdk();
        awaitInit();
        JSBridge.loginSdk(server.getHost() + "/game/login/verify");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = tapGuestLogin();
        JSONObject accepted = new JSONObject(awaitCallback("loginSdk"));
        // After the session check at the given url succeeds, the guest button answers with result
        // code 1 and a non-empty platform id.
        assertEquals(1, accepted.getInt("intResultCode"));
        assertFalse(accepted.getString("strPlatformId").isEmpty());
        assertFalse(login.isShowing());

        JSBridge.linkFacebook("");
        assertEquals("success", awaitCallback("linkFacebook"));
    }

    @Test
    public void aSessionTheGameServerRefusesFailsTheLogin() throws Exception {
        JSBridge.initSdk();
        awaitInit();
        JSBridge.loginSdk(server.getHost() + "/game/no_such_route");
        shadowOf(Looper.getMainLooper()).idle();
        tapGuestLogin();
        // A url the server has no route for makes the session check fail, giving result code 3
        // instead of 1.
        assertEquals(3, new JSONObject(awaitCallback("loginSdk")).getInt("intResultCode"));
    }

    private static Dialog tapGuestLogin() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that have since closed, so only those still
            // showing are searched.
            View button = dialog.isShowing() ? dialog.findViewById(com.valderia.ui.R.id.btn_guest_login) : null;
            if (button != null) {
                button.performClick();
                return dialog;
            }
        }
        throw new AssertionError("no login view");
    }

    private void awaitInit() throws Exception {
        // Gives up silently after about 5 s; a later awaitCallback or tap then fails instead.
        for (int i = 0; i < 500 && !isInit().getBoolean(null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
