/*
 * Checks the apk update dialogs as views added to the activity's window manager, not as Dialog
 * objects. post sends each message and idles the main looper. dialogs() then reads the shadow
 * window manager's views minus the activity's decor view, and onlyDialog asserts that exactly one
 * is left. Each shown dialog hands itself to onCreate, which stores it in created; its buttons
 * append to clicks, and tests compare that list as a whole. tearDown unregisters the provider from
 * the shared default EventBus, so a later test's provider is the only one receiving messages.
 */
package com.valderia.ui.chn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;
import com.google.gson.Gson;
import com.valderia.apkupdate.event_bus.OnUpdateUICreateListener;
import com.valderia.apkupdate.event_bus.ShowUIV1Info;
import com.valderia.apkupdate.event_bus.ShowUIV2Info;
import com.valderia.apkupdate.inner.ApkUpdateInfoV2;
import com.valderia.apkupdate.inner.UpdateUI;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.ui.BaseUIProvider;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The update dialogs as the SDK shows them: a SHOW_APK_UPDATE_UI / RESUME_UPDATE_UI message posted
 * to BaseUIProvider, the dialog added to the activity's window manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateDialogTest {

    private Activity activity;
    /**
     * Filled by confirm and cancel in tap order; because the whole list is compared, an extra or
     * missing call fails the test.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Overwritten by every show, so a test that needs an earlier dialog must save it first, as the
     * replacement test does.
     */
    private UpdateUI created;
    /**
     * Set by the dismiss listener that a test installs on created.
     */
    private boolean dismissed;
    private final View.OnClickListener confirm = v -> clicks.add("confirm");
    private final View.OnClickListener cancel = v -> clicks.add("cancel");
    private final OnUpdateUICreateListener onCreate = dialog -> created = dialog;
    /**
     * Only the image test creates one; it stays null otherwise, which is why tearDown checks it.
     */
    private MockWebServer server;
    private BaseUIProvider provider;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider has to be subscribed to the default EventBus by the end of setup, since
        // post relies on it and tearDown unregisters it.
        provider = Robolectric.setupContentProvider(BaseUIProvider.class, "com.welbenia.test.BaseUIProvider");
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(provider);
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void v1ShowsNoticeAndButtonsAndCancelRemovesIt() {
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1, new ShowUIV1Info(activity, true, "http://127.0.0.1/notice", confirm, cancel, onCreate));
        View root = onlyDialog();
        // The v1 notice is a WebView loading the given url; find returns the first WebView in the
        // tree.
        assertEquals("http://127.0.0.1/notice", shadowOf(find(root, WebView.class)).getLastLoadedUrl());
        assertTrue(created.isShow());
        assertSame(activity, created.getViewContext());
        // Installed after show, so it only sees the dismiss caused by the Later tap.
        created.setUIDismissListener(() -> dismissed = true);

        withText(root, "Update").performClick();
        withText(root, "Later").performClick();
        idle();
        // Both listeners run in tap order; once the looper has run, the window is gone and the
        // dismiss listener has fired.
        assertEquals(List.of("confirm", "cancel"), clicks);
        assertTrue(dialogs().isEmpty());
        assertFalse(created.isShow());
        assertTrue(dismissed);
    }

    @Test
    public void v1NotCancelableHasOnlyConfirmAndItsProgressViewShowsSetValues() {
        // shown from the application's context: an overlay that takes touches
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1, new ShowUIV1Info(activity.getApplication(), false, "http://127.0.0.1/notice", confirm, cancel, onCreate));
        View root = onlyDialog();
        // Shown from the application rather than the activity, the view is added as
        // TYPE_APPLICATION_OVERLAY, yet onlyDialog still finds it in the same shadow window list.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) root.getLayoutParams()).type);
        // With cancelable false, no view in the tree has the text Later.
        assertNull(withText(root, "Later"));
        assertNotNull(withText(root, "Update"));

        ApkUpdateUIHelper dialog = (ApkUpdateUIHelper) created;
        // initProgressView adds a ProgressBar to the dialog's tree and setProgress sets its value
        // and label; closeProgressView removes it again, so find returns null.
        dialog.initProgressView(activity);
        dialog.setProgress(42, "42%");
        ProgressBar bar = find(root, ProgressBar.class);
        assertEquals(42, bar.getProgress());
        assertNotNull(withText(root, "42%"));
        dialog.closeProgressView();
        assertNull(find(root, ProgressBar.class));
    }

    @Test
    public void v2NormalImageTextShowsTitleTextAndImageAndConfirmDismisses() throws Exception {
        server = new MockWebServer();
        // Queued before start; it serves the 4x4 PNG to the one image request.
        server.enqueue(new MockResponse().setBody(png()));
        server.start();
        showV2("{'cancelable':true,'title':'New season','btnTitle':'OK','type':'NORMAL',"
                + "'updateInfo':{'method':'STORE'},'displayModule':'LOGIN','displayMethod':'IMGTEXT',"
                + "'content':'line one\\\\nline two','imageUrl':'" + server.url("/a.png") + "'}");
        View root = onlyDialog();
        assertEquals("New season", text(root, "tv_title"));
        assertEquals("line one\nline two", text(root, "tv_content"));
        Button update = view(root, "btn_update_now");
        assertEquals("OK", update.getText().toString());
        // cancelable true leaves btn_close VISIBLE; the FORCE test checks INVISIBLE for false.
        assertEquals(View.VISIBLE, view(root, "btn_close").getVisibility());

        // Blocks up to 10 s for the image fetch; the path proves that imageUrl was requested.
        assertEquals("/a.png", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        ImageView image = view(root, "iv_content");
        // The drawable arrives asynchronously, so each round sleeps and then idles the looper,
        // giving up after about 5 s.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());

        update.performClick();
        idle();
        // For a NORMAL update the button runs the cancel listener, not confirm, and the dialog
        // closes.
        assertEquals(List.of("cancel"), clicks);
        assertTrue(dialogs().isEmpty());
        assertFalse(created.isShow());
    }

    @Test
    public void v1ShownTwiceFromAWorkerShowsOnlyTheSecond() throws Exception {
        // none shown yet, as in a fresh app (the last test's dialog belongs to its own looper)
        ReflectionHelpers.setStaticField(ApkUpdateUIHelper.class, "singleInstance", null);
        List<Throwable> thrown = new ArrayList<>();
        // showDialog runs on a plain thread; anything it throws goes to the handler below instead
        // of failing the test directly.
        Thread worker = new Thread(() -> {
            ApkUpdateUIHelper.showDialog(activity, true, "http://127.0.0.1/first", confirm, cancel, onCreate);
            ApkUpdateUIHelper.showDialog(activity, true, "http://127.0.0.1/second", confirm, cancel, onCreate);
        });
        // Collects the worker's exceptions, so the empty-list assertion turns a throw off the test
        // thread into a failure.
        worker.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
        worker.start();
        worker.join();
        idle();
        assertEquals(List.of(), thrown);
        // After the worker ends and the looper runs, exactly one dialog remains and it loaded the
        // second url, so the second show replaced the first.
        assertEquals("http://127.0.0.1/second", shadowOf(find(onlyDialog(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void v2NormalWithoutCancelActionConfirmDismisses() {
        ApkUpdateInfoV2 info = new Gson().fromJson("{'cancelable':true,'type':'NORMAL','updateInfo':{'method':'APK'},"
                + "'displayMethod':'IMGTEXT','content':'c','imageUrl':''}", ApkUpdateInfoV2.class);
        // A null cancel listener must not stop the update button from dismissing a NORMAL dialog.
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(activity, info, confirm, null, onCreate));
        view(onlyDialog(), "btn_update_now").performClick();
        idle();
        assertTrue(dialogs().isEmpty());
        assertFalse(created.isShow());
    }

    @Test
    public void v2NotCancelableWebViewHidesCloseAndConfirmKeepsTheDialog() {
        showV2("{'cancelable':false,'type':'FORCE','updateInfo':{'method':'APK'},'displayModule':'INIT',"
                + "'displayMethod':'WEBVIEW','webUrl':'http://127.0.0.1/page','imageUrl':''}");
        View root = onlyDialog();
        // cancelable false keeps btn_close in the layout but makes it INVISIBLE.
        assertEquals(View.INVISIBLE, view(root, "btn_close").getVisibility());
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) view(root, "web_view")).getLastLoadedUrl());

        view(root, "btn_update_now").performClick();
        idle();
        assertEquals(List.of("confirm"), clicks);
        // For FORCE, confirm records only confirm and leaves the same view attached and shown.
        assertSame(root, onlyDialog());
        assertTrue(created.isShow());
    }

    @Test
    public void newDialogReplacesThePreviousAndResumeReattachesADetachedOne() {
        String info = "{'cancelable':true,'type':'NORMAL','updateInfo':{'method':'APK'},"
                + "'displayMethod':'IMGTEXT','content':'%s','imageUrl':''}";
        showV2(String.format(info, "first"));
        UpdateUI first = created;
        showV2(String.format(info, "second"));
        View root = onlyDialog();
        assertEquals("second", text(root, "tv_content"));
        // The first dialog reports not shown once the second takes its place, and only one window
        // remains.
        assertFalse(first.isShow());

        // Removing the view straight from the window manager, not through the dialog, leaves it
        // detached while created still refers to it.
        activity.getWindowManager().removeView(root);
        idle();
        assertFalse(root.isShown());
        // The resume message carries only the activity and re-adds the same root view rather than
        // building a new one.
        post(SubSDKEventBusMsgType.RESUME_UPDATE_UI_V2, activity);
        assertSame(root, onlyDialog());
        assertTrue(root.isShown());
    }

    private void showV2(String json) {
        ApkUpdateInfoV2 info = new Gson().fromJson(json, ApkUpdateInfoV2.class);
        post(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(activity, info, confirm, cancel, onCreate));
    }

    /** As the SDK sends it: through the event bus to BaseUIProvider. */
    private void post(int type, Object payload) {
        EventBus.getDefault().post(new SDKEventBusMsgInfo(type, payload));
        // Idling here runs whatever the provider posted to the main looper, so callers can inspect
        // the window list right away.
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The windows added besides the activity's own. */
    private List<View> dialogs() {
        // Copies the shadow's list, so removing the decor view leaves Robolectric's own record
        // untouched.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
        views.remove(activity.getWindow().getDecorView());
        return views;
    }

    private View onlyDialog() {
        List<View> views = dialogs();
        // Zero means nothing was shown; two means a previous dialog was not removed.
        assertEquals(1, views.size());
        return views.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(View root, String id) {
        // Resolves the id by name in the activity's package; getIdentifier returns 0 for an
        // unknown name.
        return (T) root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /**
     * Depth-first over children in index order, the root included; returns the first match or
     * null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView withText(View v, String text) {
        // Matches any TextView, Buttons included, whose text equals the given text exactly; the
        // walk is the same as in find.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Buffer png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4x4 RGB image encoded as PNG with ImageIO, enough for the ImageView to end up
        // with a drawable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return new Buffer().write(out.toByteArray());
    }
}
