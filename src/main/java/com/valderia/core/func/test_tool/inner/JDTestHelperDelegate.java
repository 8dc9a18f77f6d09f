/*
 * Singleton that turns on verbose file logging, starts and binds LogMonitorService, and streams
 * formatted log lines to it over ILogContentInterface. The lifecycle callbacks from init track the
 * top activity and, on each resume with notifications enabled, start and bind the service and
 * install a crash handler. Lines written before the binder connects wait in logCachePool and go
 * out ahead of the next line. On the service's onStopCollectLog, logging is turned down, storage
 * permission is checked where needed, finishCollectLog makes the service write its file, and its
 * onFinish leads to release, which unbinds and stops it.
 */
package com.valderia.core.func.test_tool.inner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.test_tool.JDTestHelper;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.func.test_tool.ui.LogHandlePanel;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.core.app.NotificationManagerCompat;

public class JDTestHelperDelegate {
    /**
     * Stays null until onServiceConnected; writes made before then go to logCachePool.
     */
    private ILogContentInterface iLogContentInterface;
    /**
     * Holds class names, not instances, so two live activities of the same class add two entries
     * and each destroy removes one; topActivity is cleared only when the list becomes empty.
     * Example: A then B created, B destroyed leaves [A], and topActivity still refers to B until A
     * resumes.
     */
    private static final List<String> activitiesList = new ArrayList<>();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static Activity topActivity;


    private JDTestHelperDelegate() {
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * A subfolder of the public Downloads directory, fixed when the singleton is built.
     */
    private final String logsFileDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "arerepus";


    /**
     * Expects the Application context; any other Context fails the cast below. Turns on full file
     * logging and, by reflection, the debug log of com.ellelor.SIMPLESELECTSDK. If that class
     * or method is absent, the error is only printed.
     */
    public void init(final Context context) {
        // Level 0 and file logging are set here; stopCollectLogNow sets level 2 and turns file
        // logging off.
        LogUtil.setLevel(0);
        LogUtil.setLogInFile(true);
        try {
            Class<?> sdk = Class.forName("com.ellelor.SIMPLESELECTSDK");
            Method method = sdk.getMethod("showDebugLog",boolean.class);
            method.invoke(null,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activitiesList.add(activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityStarted:" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                JDTestHelperDelegate.this.topActivity = activity;
                LogUtil.d("test_tool", "JDTestHelper---onActivityResumed:" + activity.getClass().getName());
                // Checked on every resume, so notifications enabled later start the helper on the
                // next resume; each such resume repeats the start and bind, while
                // startCrashHandler returns early once its handler is installed.
                boolean allow = NotificationManagerCompat.from(context).areNotificationsEnabled();
                if (allow) {
                    openHelper(context);
                } else {
                    if (isFirstCheckNotification) {
                        isFirstCheckNotification = false;
                        NotificationUtils.openSystemNotificationSetting(context);
                    } else {
                        ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_open_notification), context);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityPaused:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityStopped:" + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityDestroyed:" + activity.getClass().getName());
                activitiesList.remove(activity.getClass().getName());
                if (activitiesList.size() == 0) {
                    topActivity = null;
                }
            }
        });
    }

    private void openHelper(final Context context) {
        final Intent target = new Intent(context, LogMonitorService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O the service is started with startForegroundService, below O with a plain
            // startService.
            context.startForegroundService(target);
        } else {
            context.startService(target);
        }
        // Binding delivers the binder to connection; BIND_AUTO_CREATE creates the service if it is
        // not running yet.
        context.bindService(target, connection, Context.BIND_AUTO_CREATE);
        startCrashHandler();
    }

    /**
     * Read by release to decide whether unbindService is needed.
     */
    private volatile boolean isBound;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBound = true;
            iLogContentInterface = ILogContentInterface.Stub.asInterface(service);
            //注册callback
            try {
                // These methods run on binder threads when the service calls them.
                // onStopCollectLog shuts logging down and shows the loading view until onSuccess
                // or onFail closes it, and onFinish tears the service down.
                iLogContentInterface.registerCallback(new ILogContentCallback.Stub() {
                    @Override
                    public void onSuccess() {
                        LogHandlePanel.dismissLoadingView();
                    }

                    @Override
                    public void onFail(String ex) {
                        LogHandlePanel.dismissLoadingView();
                    }

                    @Override
                    public void onStopCollectLog() {
                        stopCollectLogNow();
                        LogHandlePanel.showLoadingView();
                    }

                    @Override
                    public void onFinish() {
                        release();
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    /**
     * Uses the context from ApplicationContextHolder for both calls; any exception is only
     * printed, and since both share one try, a failing unbind skips stopService.
     */
    private void release() {
        try {
            Log.i("test_tool", "release---close service---isBound:" + isBound);
            if (isBound) {
                ApplicationContextHolder.get().unbindService(connection);
            }
            ApplicationContextHolder.get().stopService(new Intent(ApplicationContextHolder.get(), LogMonitorService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder creates the instance when it is first used, under the usual class-initialisation
     * rules.
     */
    public static JDTestHelperDelegate getInstance() {
        return Holder.instance;
    }

    private volatile boolean collectLogcatFlag = true;
    private volatile int stopCollectCode = -2;

    /**
     * Needs a connected service: only RemoteException is caught and shown as a bottom toast.
     */
    public void finishCollectByRemote(Context context) {
        try {
            Log.i("test_tool", "finishCollectByRemote");
            iLogContentInterface.finishCollectLog();
        } catch (RemoteException e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---stopCollectAndExecuteWrite---error:" + e, context.getApplicationContext());
        }
    }

    private static class Holder {
        static JDTestHelperDelegate instance = new JDTestHelperDelegate();
    }


    /**
     * Keeps the previous default handler, so the crash is passed on after it is logged; once
     * installed, later resumes keep it as it is.
     */
    private void startCrashHandler() {
        // Compared by identity, so a repeated call does not store crashHandler itself in
        // mDefaultHandler, which would make the handler call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * 处理uncaughtException
     */
    private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            LogUtil.e("test_tool", "uncaughtException:" + e);
            // Cached lines go out first so they come before the crash marker; off the main thread
            // this waits for the connection.
            executeSendLogToRemote();
            try {
                iLogContentInterface.sendLogContent("\n------begin of crash------\n");
                iLogContentInterface.sendLogContent(getStackTrace(e));
                // Below Q the service opens CrashPermissionGrantActivity for the storage grant;
                // from Q on, collection finishes at once. checkPermission tests > Q instead, so on
                // Q itself a normal stop asks for the permission while a crash does not.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    iLogContentInterface.checkPermissionWithCrash();
                } else {
                    finishCollectByRemote(ApplicationContextHolder.get());
                }
            } catch (Exception ex) {
                LogUtil.e("test_tool", "uncaughtException error:" + ex);
            }
            // Passing the crash on keeps the platform's usual handling, such as ending the
            // process, after the log has been sent.
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, e);
            }
        }
    };

    public String getLogsFileDirPath() {
        return logsFileDirPath;
    }

    public void stopCollectLogcat(int undoCode) {
        // stopCollectCode starts at -2, and only a stored code of 0 from the previous call
        // triggers checkPermission. Example: calling with 0 checks nothing, then calling with 5
        // checks permission and leaves 5 stored.
        if (stopCollectCode == 0) {
            checkPermission(getTopActivity());
        }
        collectLogcatFlag = false;
        stopCollectCode = undoCode;
    }

    /**
     * 紧急停止抓取
     */
    public void stopCollectLogNow() {
        // Level 2 and file logging off are set before the reflective call, so they hold even when
        // the SDK class is missing; checkPermission below runs whatever the reflection outcome.
        try {
            LogUtil.setLevel(2);
            LogUtil.setLogInFile(false);
            Class<?> sdk = Class.forName("com.ellelor.SIMPLESELECTSDK");
            Method method = sdk.getMethod("showDebugLog",boolean.class);
            method.invoke(null,false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test_tool", "stopCollectLogNow---error:" + e);
        }
        Log.i("test_tool", "stopCollectLogNow");
        // The top activity is the context for the permission dialog; it is null once no tracked
        // activity is alive.
        checkPermission(getTopActivity());
    }

    /**
     * 日志格式化后发送到服务，服务未连接时先缓存
     *
     * @param log
     * @param appendTime
     */
    public synchronized void executeWrite(String log, boolean appendTime) {
        String format;
        if (appendTime) {
            // appendTime true gives "\n", a timestamp in the yyyy-MM-dd_HH_mm_ss_SSS pattern, ": "
            // and the log; false gives only "\n" and the log. Being synchronized also limits the
            // shared SimpleDateFormat, which is not thread-safe, to one caller at a time.
            format = String.format("\n%s: %s", this.format.format(new Date()), log);
        } else {
            format = String.format("\n%s", log);
        }

        if (iLogContentInterface == null) {
            // The pool is a set, so identical formatted lines collapse: two untimed "\nready"
            // writes before connection are sent only once. Insertion order is kept.
            logCachePool.add(format);
            return;
        }

        try {
            // Cached lines go out before the current one, keeping their order. On a
            // RemoteException the pool is not cleared, so lines already sent are sent again next
            // time, and the current line only appears in the toast.
            for (String content : logCachePool) {
                iLogContentInterface.sendLogContent(content);
            }
            logCachePool.clear();
            Log.i("test_tool", "executeWrite---sendLogContent");
            iLogContentInterface.sendLogContent(format);
        } catch (RemoteException e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + format, ApplicationContextHolder.get());
        }

    }

    /*首次发现通知未开启时跳转到系统设置，之后只做提示*/
    private boolean isFirstCheckNotification = true;

    private void checkPermission(final Context context) {
        // Above Q, collection finishes without asking; at Q and below, the storage permission is
        // requested first and finishing waits for the asker's onFinishPermissionAsk.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            finishCollectByRemote(context.getApplicationContext());
        } else {
            PermissionPurposeBean bean = new PermissionPurposeBean(context.getResources().getString(R.string.mobile_permission_for_save_log), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionFactory.create(context, new PermissionPurposeBean[]{bean}).askPermission(context, new IPermRequestCallBackExt() {
                @Override
                public void onCancel() {
                    // On cancel finishCollectByRemote is not called, so the service keeps its
                    // cache unwritten; the tip is shown, the loading view closed and the panel
                    // shown again.
                    ToastUtil.center(context.getResources().getString(R.string.mobile_log_handle_no_permission_tip), context.getApplicationContext());
                    LogHandlePanel.dismissLoadingView();
                    JDTestHelper.showPanel();
                }

                @Override
                public void onFinishPermissionAsk() {
                    finishCollectByRemote(context.getApplicationContext());
                }


            });
        }
    }

    /**
     * 服务未连接期间缓存的日志
     */
    private final Set<String> logCachePool = new CopyOnWriteArraySet<>();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault());

    private void filterLog(String currentLog) {
        String format = String.format("\n%s", currentLog);
        logCachePool.add(format);
    }

    /**
     * Blocks the calling thread, checking every 1000 ms, until the service interface is set, then
     * flushes the cache. The main thread does not wait: the connection needs it.
     */
    private void executeSendLogToRemote() {
        try {
            // Example: a crash on a worker thread before connection sleeps in 1000 ms steps until
            // onServiceConnected sets the binder; on the main thread the loop is skipped, the
            // flush hits the null binder and the catch shows a toast.
            while (iLogContentInterface == null && Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            for (String content : logCachePool) {
                iLogContentInterface.sendLogContent(content);
            }
            // Cleared only after the whole loop, so a failure partway leaves every entry,
            // including those already sent, for the next flush.
            logCachePool.clear();
        } catch (Exception e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + e, ApplicationContextHolder.get());
        }
    }

    private String getStackTrace(Throwable throwable) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        try {
            // Prints the full trace, causes included, into the string buffer; closing the
            // PrintWriter in finally flushes it before the text is read.
            throwable.printStackTrace(printWriter);
        } finally {
            printWriter.close();
        }
        return result.toString();
    }

}
