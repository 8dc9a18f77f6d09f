/*
 * Exercises the log monitor service through its AIDL binder. setUp creates and binds the service
 * with Robolectric, then registers a callback that records each event into a shared list and
 * releases a latch on onFinish. Each test sends log text, calls finishCollectLog, waits on the
 * latch, then drains the main looper so toasts and posted callbacks exist before the asserts run.
 * The static helpers point the SDK's log storage hosts at a local StandInServer, capture what the
 * tool writes to Downloads, and decrypt the saved hex so the content can be compared as plain
 * text.
 */
package com.valderia.core.func.test_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.func.test_tool.inner.LogMonitorDelegate;
import com.valderia.core.utils.device.Puid;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.LogStorageRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogMonitorServiceTest {
    private LogMonitorService service;
    private ILogContentInterface log;
    private final List<String> events = new ArrayList<>();
    /**
     * Only onFinish counts this down, so a test that waits on it fails after 60 seconds if the
     * finish never comes, instead of hanging.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    @After
    public void tearDown() {
        // the settings, with the hosts a test pointed elsewhere, are read again
        ReflectionHelpers.setField(SDKConfigManager.getInstance(), "config", null);
    }

    @Before
    public void setUp() throws Exception {
        service = Robolectric.buildService(LogMonitorService.class).create().get();
        // In the same process asInterface returns the Stub itself, so every call below is a direct
        // call into the service object.
        log = ILogContentInterface.Stub.asInterface(service.onBind(new Intent(service, LogMonitorService.class)));
        // Registered before any test sends content, so no success, fail or stop event can arrive
        // unrecorded.
        log.registerCallback(new ILogContentCallback.Stub() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFail(String ex) {
                events.add("fail " + ex);
            }

            @Override
            public void onFinish() {
                events.add("finish");
                // Counting down after the add means that once await returns, every event added
                // before the finish is visible to the test thread.
                finished.countDown();
            }

            @Override
            public void onStopCollectLog() {
                events.add("stop");
            }
        });
    }

    /** The saved log: AES/ECB/PKCS5 with the tool's key, hex. */
    static String decrypt(String hex) throws Exception {
        // The saved content is hex text; an odd length or a non-hex character throws here and
        // fails the test.
        byte[] bytes = java.util.HexFormat.of().parseHex(hex);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of the key string are the raw AES key, and ECB takes no IV, so the key
        // alone decrypts the file.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        // doFinal removes the PKCS5 padding; wrong bytes or a wrong key make it throw rather than
        // return garbled text.
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    /**
     * Where the write lands: the first Downloads entry it inserts, which the device's media
     * provider keeps as the file Downloads/arerepus/<file name>.txt that the tool uploads (in the
     * Downloads its singleton found first: Robolectric gives each test its own storage directory).
     */
    static ByteArrayOutputStream captureSavedFile(android.content.Context context) {
        // Keeps every written byte in memory for the asserts and also copies it to the on-disk
        // path that the tool later reads and uploads.
        ByteArrayOutputStream file = new ByteArrayOutputStream() {
            @Override
            public void write(byte[] bytes) throws IOException {
                super.write(bytes);
                File onDisk = savedFile();
                // Robolectric's fresh per-test storage lacks the directory; if it already exists,
                // mkdirs just returns false.
                onDisk.getParentFile().mkdirs();
                // CREATE with APPEND makes repeated writes accumulate, so the disk file always
                // matches the in-memory copy.
                Files.write(onDisk.toPath(), bytes, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        };
        // This must run before the tool inserts its entry, because the shadow resolver hands out
        // this stream only for the URI with id 1.
        shadowOf(context.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), file);
        return file;
    }

    /** Downloads/arerepus/<file name>.txt, the file the tool writes and uploads. */
    static File savedFile() {
        LogMonitorDelegate tool = LogMonitorDelegate.getInstance();
        // Reads the tool's private fields, so the path is only meaningful after the tool has
        // chosen fileName.
        return new File(ReflectionHelpers.<String>getField(tool, "logsFileDirPath"), ReflectionHelpers.getField(tool, "fileName") + ".txt");
    }

    /** Points the settings' log storage hosts at host. */
    static void logStorageAt(android.content.Context context, String host) throws Exception {
        // This read exists only to make the manager load its settings, so the "config" field is
        // non-null when it is read by reflection below.
        SDKConfigManager.getInstance().getStringConfig("log_sts_cn", context);
        JSONObject settings = ReflectionHelpers.getField(SDKConfigManager.getInstance(), "config");
        // Edits the loaded JSONObject in place, so the tool's later lookups get the local server:
        // the STS URL is host plus "/log/sts" and the endpoint is the bare host.
        settings.put("log_sts_cn", host + "/log/sts").put("log_oss_endpoint", host);
    }

    @Test
    public void cachedLinesAreWrittenEncryptedThenLaterLinesAreDropped() throws Exception {
        StandInServer server = new StandInServer(0).start();
        logStorageAt(service, server.getHost());
        ByteArrayOutputStream file = captureSavedFile(service);
        log.sendLogContent("\nfirst line");
        log.sendLogContent("\nsecond line");
        log.finishCollectLog();
        // Sent after finishCollectLog, so this line must not appear in the decrypted text checked
        // below.
        log.sendLogContent("\nafter the stop");
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // Both sends are joined exactly as given, each with its leading newline, and nothing
        // follows them.
        assertEquals("\nfirst line\nsecond line", decrypt(file.toString("UTF-8")));
        assertEquals("[success, finish]", events.toString());
        assertEquals("Log saved", ShadowToast.getTextOfLatestToast());
        String name = ReflectionHelpers.getField(LogMonitorDelegate.getInstance(), "fileName");
        // The name must be "ext_", the device puid, an underscore, eight digits, an underscore and
        // six digits.
        assertTrue(name, name.matches("ext_" + Puid.getPuid(service) + "_\\d{8}_\\d{6}"));
        // The object stored in bucket "log-client-hz" under sdk/player_logs/<app name>/<name>.txt
        // must equal the encrypted hex written locally, byte for byte.
        assertEquals(file.toString("UTF-8"), LogStorageRoutes.object("log-client-hz",
                "sdk/player_logs/" + service.getString(R.string.app_name) + "/" + name + ".txt"));
        server.stop();
    }

    @Test
    public void aFailedUploadIsReportedAndKeepsTheSavedFile() throws Exception {
        StandInServer server = new StandInServer(0).start();
        // The server is stopped before its host is handed to the settings, so the upload cannot
        // connect and has to fail.
        server.stop();
        logStorageAt(service, server.getHost());
        captureSavedFile(service);
        log.sendLogContent("\nonly line");
        log.finishCollectLog();
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one failure event followed by the finish; no success event is recorded.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("fail "));
        assertEquals("Saving the log failed", ShadowToast.getTextOfLatestToast());
        // The local file survives the failed upload.
        assertTrue(savedFile().exists());
    }

    @Test
    public void stopBroadcastAsksTheClientToStop() {
        // An explicit package plus the action and a "type" extra of "test_tool_stop" is what the
        // service turns into onStopCollectLog; idling the looper delivers the broadcast.
        service.sendBroadcast(new Intent("com.zbm.test_tool.action_finish_receiver")
                .setPackage(service.getPackageName()).putExtra("type", "test_tool_stop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[stop]", events.toString());
    }
}
