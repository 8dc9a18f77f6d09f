/*
 * Collects log lines in memory and, on request, encrypts them, writes them to a file in a
 * subfolder of the public Downloads directory, uploads that file to an OSS bucket and deletes it.
 * init must run first. It builds the single-thread executor and the caches, fixes the file name
 * and puts the service in the foreground with a stop-button notification. cacheLog feeds the
 * shared set from any thread. writeToFile drains that set on the caller's thread, then does the
 * file and network work on the executor and reports through the callback. After release, cacheLog
 * and writeToFile must not be called until init runs again.
 */
package com.valderia.core.func.test_tool.inner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.valderia.core.R;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.io.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.core.app.NotificationCompat;

public class LogMonitorDelegate {

    public static final String TYPE_KEY = "type";
    public static final String TYPE_OF_STOP = "test_tool_stop";
    public static final String TYPE_OF_GRANT = "test_tool_grant";
    public static final String ACTION_FINISH_RECEIVER = "com.zbm.test_tool.action_finish_receiver";
    /**
     * The Android Q+ branch never writes through this path, but it still uploads from this folder
     * plus fileName and ".txt". That relies on MediaStore giving the inserted entry that name in
     * the same folder, which it was given as RELATIVE_PATH.
     */
    private final String logsFileDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + "arerepus";
    private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    /**
     * One worker thread, so writes and uploads from several writeToFile calls run one at a time,
     * in the order they were submitted.
     */
    private ExecutorService executorService;
    /**
     * Reused buffer that is touched only on the thread calling writeToFile; it is emptied at the
     * start of each call.
     */
    private StringBuilder stringCache;
    /**
     * A copy-on-write set lets cacheLog add from other threads while writeToFile iterates. It
     * keeps insertion order, and a line equal to one still waiting is dropped.
     */
    private Set<String> logCache;
    private String fileName;
    /**
     * Set and cleared on the worker thread. Null means no MediaStore entry exists yet, so the next
     * Q+ write inserts one.
     */
    private volatile Uri uri;


    /**
     * The instance is built on the first getInstance call; the JVM's class initialisation makes
     * that creation happen once across threads.
     */
    private static class Holder {
        static LogMonitorDelegate delegate = new LogMonitorDelegate();
    }

    public static LogMonitorDelegate getInstance() {
        return Holder.delegate;
    }

    private LogMonitorDelegate() {

    }


    /**
     * Resets uri so that the first write of this session creates a fresh MediaStore entry.
     */
    public void init(Service service) {
        executorService = Executors.newFixedThreadPool(1);
        stringCache = new StringBuilder();
        logCache = new CopyOnWriteArraySet<>();
        // Gives "ext_", the Puid, "_" and the start time as 8 digits, "_", 6 digits, with no
        // extension; ".txt" is added when the file is written and uploaded.
        fileName = "ext_" + Puid.getPuid(service) + "_" + format.format(new Date());
        uri = null;
        startForeground(service);
    }

    public void release() {
        executorService.shutdown();
        stringCache = null;
        logCache.clear();
        logCache = null;
    }

    public void cacheLog(final String log) {
        logCache.add(log);
    }

    /**
     * The callback runs on the worker thread. Each outcome calls onSuccess or onFail, then
     * onFinish.
     */
    public void writeToFile(final Context context, final OnWriteFileResultCallback callback) {
        stringCache.delete(0, stringCache.length());
        // The iterator walks a snapshot, so removing while iterating is allowed and each line is
        // appended once. Lines added after the snapshot stay in the set for the next call.
        for (String item : logCache) {
            stringCache.append(item);
            logCache.remove(item);
        }
        // The text is fixed here, so later cacheLog calls cannot change what this task writes. An
        // empty set still produces an empty string, which is encrypted and written.
        final String text = stringCache.toString();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("test_tool", LogMonitorService.class.getName() + "---start write to file");
                String e_text = encryptedLogText(text);
                // A null result means encryption threw. The task reports the failure and stops
                // before touching any file.
                if (e_text == null) {
                    callback.onFail(new RuntimeException("create text fail"));
                    callback.onFinish();
                    return;
                }

                OutputStream outputStream = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getApplicationContext().getContentResolver();
                    if (uri == null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "arerepus");
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                        uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    try {
                        // Mode "wa" appends. If an earlier upload failed, uri is still set and
                        // this write adds to the same entry.
                        outputStream = resolver.openOutputStream(uri, "wa");
                        outputStream.write(e_text.getBytes(StandardCharsets.UTF_8));
                        File file = new File(logsFileDirPath + File.separator + fileName + ".txt");
                        // If the upload throws, the catch skips the delete and the uri reset. The
                        // file stays in place and is appended to next time.
                        sendFileToOss(context, file.getAbsolutePath(), fileName + ".txt");
                        boolean result = file.delete();
                        // the entry's file is gone: a later write makes a new one
                        uri = null;
                        FileUtils.deleteFile(logsFileDirPath);
                        Log.d("test_tool", "delete file:" + result);
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onFail(e);
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Before Q, the file is written directly: the folder is created if needed and
                    // opened in append mode.
                    BufferedWriter writer = null;
                    try {
                        String file = logsFileDirPath + File.separator + fileName + ".txt";
                        new File(logsFileDirPath).mkdirs();
                        writer = new BufferedWriter(new FileWriter(file, true));
                        writer.write(e_text);
                        // make sure the buffered text is on disk before uploading the file
                        writer.flush();
                        File file_ = new File(file);
                        sendFileToOss(context, file, fileName + ".txt");
                        boolean result = file_.delete();
                        FileUtils.deleteFile(logsFileDirPath);
                        Log.d("test_tool", "delete file:" + result);
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onFail(e);
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                callback.onFinish();
            }
        });
    }

    /**
     * Any encryption error turns into null, which writeToFile reports as "create text fail".
     */
    private String encryptedLogText(String oriText) {
        try {
            return AESUtil.encryptAesEcbP5_128_hex("YOUR_AES_KEY_16B", oriText);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The notification channel exists only on O and later; below O the empty channel id is passed
     * to the builder. The stop button sends the ACTION_FINISH_RECEIVER broadcast with type
     * TYPE_OF_STOP. On S and later FLAG_IMMUTABLE is used, which those versions require for a
     * PendingIntent; older versions use FLAG_UPDATE_CURRENT. The notification id is 1.
     */
    private void startForeground(Service service) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(service, "log_am", "log_help_tool");
        }
        RemoteViews remoteViews = new RemoteViews(service.getPackageName(), R.layout.mobile_test_tool_panel);
        Intent intent = new Intent(ACTION_FINISH_RECEIVER);
        intent.putExtra(TYPE_KEY, TYPE_OF_STOP);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_stop, pendingIntent);
        NotificationCompat.Builder buidler = new NotificationCompat.Builder(service, channelId)
                .setOngoing(true)
                .setContentText(service.getResources().getString(R.string.mobile_log_handle_notification_title))
                .setSmallIcon(R.drawable.bg_handle_panel)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCustomContentView(remoteViews)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);

        Notification notification = buidler.build();
        service.startForeground(1, notification);
    }

    /**
     * IMPORTANCE_NONE keeps the channel silent and unobtrusive. The id is returned unchanged so
     * the caller can hand it to the builder.
     */
    private String createNotificationChannel(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager service = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(notificationChannel);
        }
        return channelId;
    }

    /**
     * Region, bucket and STS config key depend on AppUtils.isCNGame; the endpoint comes from
     * shared config. The provider gets temporary credentials from the STS URL, and putObject
     * uploads synchronously on the calling worker thread. Errors are logged, then rethrown so
     * writeToFile reports onFail.
     */
    private void sendFileToOss(Context context, String path, String fileName) throws ClientException, ServiceException {
        final String endpoint;
        final String bucket;

        final String STS_SERVER_URL;

        final String region;

        if (AppUtils.isCNGame(context)) {
            region = "hangzhou";
            bucket = "log-client-hz";
            STS_SERVER_URL = SDKConfigManager.getInstance().getStringConfig("log_sts_cn", context);
        } else {
            region = "hongkong";
            bucket = "log-client-hk";
            STS_SERVER_URL = SDKConfigManager.getInstance().getStringConfig("log_sts_intl", context);
        }

        endpoint = SDKConfigManager.getInstance().getStringConfig("log_oss_endpoint", context);

        // For an app name "Demo" and fileName "ext_p_20000101_000000.txt", the object key is
        // "sdk/player_logs/Demo/ext_p_20000101_000000.txt".
        String timeKey = "sdk/player_logs/" + context.getResources().getString(R.string.app_name) + "/" + fileName;

        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(STS_SERVER_URL);

        ClientConfiguration conf = new ClientConfiguration();
        // on an IP endpoint the SDK names no bucket in the URL: this Host header names it
        conf.setIpWithHeader(bucket + ".oss-cn-" + region + ".aliyuncs.com");
        OSS oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);

        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucket, timeKey, path);
        try {
            oss.putObject(put);
        } catch (ClientException e) {
            Log.e("test_tool", "Upload client error:" + e.getMessage());
            throw e;
        } catch (ServiceException e) {
            Log.e("test_tool", "Upload service error:" + e);
            throw e;
        }
    }

    /**
     * All three methods are called from the executor thread, not the thread that called
     * writeToFile.
     */
    public interface OnWriteFileResultCallback {
        void onSuccess();

        void onFail(Exception e);

        void onFinish();
    }

}
