/*
 * Robolectric tests for the JDTestHelper log tool. setUp clears the tool's static state and binds
 * a LogMonitorService instance through the shadow application. It also allows overlays and
 * captures the stream the saved log goes to. Then it initialises the tool and logs a line before
 * an activity exists and another after the service is bound. Saves are triggered in four ways:
 * clicking the floating panel, a worker-thread crash, a main-thread crash before the connection,
 * and a stop broadcast below Q that needs the storage permission. awaitRelease waits until the
 * client has unbound and stopped the service and the "Log saved" toast has shown. tearDown puts
 * the previous crash handler back and clears SDKConfigManager's config.
 */
package com.valderia.core.func.test_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.ui.LogHandlePanel;
import com.valderia.core.utils.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JDTestHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName name = new ComponentName(app, LogMonitorService.class);
    private ByteArrayOutputStream file;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Captured when the test instance is built, before init installs the tool's own crash handler,
     * so tearDown can restore it.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The server is started in setUp, and its host is handed to the log storage helper.
     */
    private final StandInServer server = new StandInServer(0);

    @After
    public void tearDown() {
        // the tool's crash handler stays in this JVM otherwise
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        server.stop();
        ReflectionHelpers.setField(SDKConfigManager.getInstance(), "config", null);
    }

    @Before
    public void setUp() throws Exception {
        // Starts the server and passes its host to LogMonitorServiceTest.logStorageAt before the
        // tool is initialised.
        LogMonitorServiceTest.logStorageAt(app, server.start().getHost());
        // each test starts as a fresh app process would: tool unbound, panel never shown
        ReflectionHelpers.setField(JDTestHelperDelegate.getInstance(), "iLogContentInterface", null);
        ReflectionHelpers.setStaticField(LogHandlePanel.class, "isShowedPanel", false);
        ReflectionHelpers.<List<String>>getStaticField(JDTestHelperDelegate.class, "activitiesList").clear();
        LogMonitorService service = Robolectric.buildService(LogMonitorService.class).create().get();
        // Makes any bind to this component name receive the real service's binder, so the tool
        // connects within the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        // Overlays are allowed so the tool can add its floating panel window.
        ShadowSettings.setCanDrawOverlays(true);
        file = LogMonitorServiceTest.captureSavedFile(app);

        JDTestHelper.init(app);
        // Logged before any activity or binding exists. The panel test expects it in the saved
        // file, so lines from before the connection must be kept and written later.
        LogUtil.d("game", "before bind");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Creating the first activity is what makes the tool start the service and hold exactly
        // one bound connection.
        assertEquals(name, shadowOf(app).getNextStartedService().getComponent());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        LogUtil.d("game", "after bind");
    }

    /** The service writes on its own thread; its onFinish makes the client unbind and stop it. */
    private void awaitRelease() throws InterruptedException {
        // Waits up to 300 rounds of 200 ms, about a minute of real time, and stops as soon as any
        // connection has been unbound. Each round idles the main looper so the service's finish
        // callback can run.
        for (int i = 0; i < 300 && shadowOf(app).getUnboundServiceConnections().isEmpty(); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the service posts its toast before it finishes: show it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, shadowOf(app).getNextStoppedService().getComponent());
        assertEquals("Log saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelClickSavesTheLinesCachedBeforeBindAndAfter() throws Exception {
        // The window manager's views, minus the activity's decor view, must be exactly one: the
        // tool's panel.
        List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews());
        windows.remove(activity.getWindow().getDecorView());
        assertEquals(1, windows.size());
        windows.get(0).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // While the save runs, the content view holds one added child. After the release it holds
        // none.
        assertEquals(1, content.getChildCount());
        awaitRelease();

        String saved = LogMonitorServiceTest.decrypt(file.toString("UTF-8"));
        // The saved text starts with a newline and a timestamp made of digits, underscores and
        // hyphens. The "before bind" line comes first and "after bind" follows later.
        assertTrue(saved, saved.matches("(?s)\n[\\d_-]+: D/game: before bind\n.*: D/game: after bind.*"));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void aCrashAfterTwoResumesAndWithNoActivityLeftIsSavedAndReachesThePreviousHandlerOnce() throws Exception {
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        // A second activity goes through two resumes and is destroyed, and then the first one is
        // destroyed too. No activity is left alive when the worker crashes.
        Robolectric.buildActivity(Activity.class).setup().pause().resume().pause().stop().destroy();
        controller.pause().stop().destroy();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash on a worker");
        });
        worker.start();
        worker.join();
        awaitRelease();

        // The crash is saved and also passed on to the handler installed before, exactly once.
        assertEquals(1, passedOn.size());
        String saved = LogMonitorServiceTest.decrypt(file.toString("UTF-8"));
        assertTrue(saved, saved.contains("------begin of crash------\njava.lang.IllegalStateException: crash on a worker"));
    }

    @Test
    public void aCrashOnTheMainThreadBeforeTheToolConnectsReachesThePreviousHandler() {
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        Robolectric.buildActivity(Activity.class).setup();
        // the service is started and bound, its connection not yet delivered
        JDTestHelperDelegate tool = JDTestHelperDelegate.getInstance();
        // Keeps the live connection and clears it, so the tool behaves as if it were still waiting
        // for its service. The watchdog puts it back after 10 seconds.
        Object connected = ReflectionHelpers.getField(tool, "iLogContentInterface");
        ReflectionHelpers.setField(tool, "iLogContentInterface", null);
        // the connection needs this thread: were the crash to wait for it, a watchdog ends the wait
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(10_000);
                ReflectionHelpers.setField(tool, "iLogContentInterface", connected);
            } catch (InterruptedException e) {
                // the crash went on in time
            }
        });
        watchdog.start();
        // Calls the installed handler directly on the test thread. If it waited for the
        // connection, it would return only after the watchdog's 10 seconds. A still-running
        // watchdog shows that it did not wait; the interrupt then makes the watchdog exit without
        // restoring anything.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash on main"));
        assertTrue(watchdog.isAlive());
        watchdog.interrupt();
        assertEquals(1, passedOn.size());
    }

    @Test
    public void belowQTheStopButtonSavesAfterTheStoragePermission() throws Exception {
        // Forces SDK_INT to P so the stop path asks for WRITE_EXTERNAL_STORAGE before saving. The
        // finally block sets it back whether or not the test passes.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // The package-restricted broadcast with type "test_tool_stop" tells the tool to stop
            // and save.
            app.sendBroadcast(new Intent("com.zbm.test_tool.action_finish_receiver")
                    .setPackage(app.getPackageName()).putExtra("type", "test_tool_stop"));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
            // Grants the requested permissions and returns a granted result, after which the save
            // goes ahead and the service is released.
            shadowOf(app).grantPermissions(asked);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
            awaitRelease();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
