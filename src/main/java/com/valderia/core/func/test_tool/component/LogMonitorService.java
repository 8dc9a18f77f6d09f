/*
 * Bound service that receives log text from its client over the ILogContentInterface binder,
 * caches it through LogMonitorDelegate, and writes the cache to a file when collection stops.
 * Collection stops through the binder's finishCollectLog or through a broadcast with action
 * ACTION_FINISH_RECEIVER and type TYPE_OF_GRANT; a TYPE_OF_STOP broadcast is only passed on to the
 * client's onStopCollectLog. The write result comes back through OnWriteFileResultCallback, is
 * shown as a toast and is forwarded to the single registered ILogContentCallback, whose onFinish
 * the client answers by unbinding and stopping this service.
 */
package com.valderia.core.func.test_tool.component;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.R;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.inner.LogMonitorDelegate;
import com.valderia.core.utils.ui.ToastUtil;

public class LogMonitorService extends Service {
    /**
     * 是否已停止收集日志
     */
    private volatile boolean stopCollectFlag;
    /**
     * Only the most recently registered client callback is kept; volatile because binder calls run
     * on binder threads while the receiver runs on the main thread.
     */
    private volatile ILogContentCallback callback;

    private final Binder mBinder = new ILogContentInterface.Stub() {
        @Override
        public void sendLogContent(String content) {
            // Runs on a binder thread; the content is dropped once collection has stopped.
            executeWrite(content);
        }

        @Override
        public void finishCollectLog() {
            // Takes the service out of the foreground and removes its notification before the
            // final write.
            stopForeground(true);
            stopCollectAndExecuteWrite();
        }

        @Override
        public void registerCallback(ILogContentCallback iLogContentCallback) {
            callback = iLogContentCallback;
        }

        @Override
        public void checkPermissionWithCrash() {
            Intent intent = new Intent(LogMonitorService.this, CrashPermissionGrantActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public String getLogContent() {
            return null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with release in onDestroy, so the delegate is set up for exactly the life of this
        // service instance.
        LogMonitorDelegate.getInstance().init(this);
        Log.i("test_tool", LogMonitorService.class.getName() + "---onCreate");
        IntentFilter finishFilter = new IntentFilter(LogMonitorDelegate.ACTION_FINISH_RECEIVER);
        // From Tiramisu a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, finishFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, finishFilter);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("test_tool", "onTaskRemoved");
        // Removing the task from recents tells the client to finish, which makes it unbind and
        // stop this service.
        executeFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("test_tool", LogMonitorService.class.getName() + "---onDestroy");
        LogMonitorDelegate.getInstance().release();
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("test_tool", LogMonitorService.class.getName() + "---onStartCommand");
        // The OR of the two flags is 1 | 2 = 3, the same value as START_REDELIVER_INTENT, so the
        // system handles the return as that mode.
        return (START_FLAG_REDELIVERY | START_FLAG_RETRY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * stopCollectFlag is never cleared in this class, so after a stop every later line is dropped
     * for the life of this instance.
     */
    public void executeWrite(String content) {
        if (stopCollectFlag) {
            return;
        }
        LogMonitorDelegate.getInstance().cacheLog(content);
    }

    private void executeSuccess() {
        ToastUtil.center(getResources().getString(R.string.mobile_log_handle_save_succ_title), this);
        if (callback != null) {
            try {
                callback.onSuccess();
            } catch (RemoteException e) {
                // A DeadObjectException means the client process is gone and there is nobody to
                // notify, so it ends silently; other remote errors are shown as a toast.
                if (e.getClass().getName().contains("DeadObject")) {
                    return;
                }
                ToastUtil.center("onSuccess---remote error:" + e, this);
            }
        }
    }

    private void executeFail(Exception e) {
        ToastUtil.center(getResources().getString(R.string.mobile_log_handle_save_fail_title), this);
        if (callback != null) {
            try {
                callback.onFail(e.toString());
            } catch (RemoteException e1) {
                if (e1.getClass().getName().contains("DeadObject")) {
                    return;
                }
                ToastUtil.center("onFail---remote error:" + e1, this);
            }
        }
    }

    private void executeFinish() {
        if (callback != null) {
            try {
                callback.onFinish();
            } catch (RemoteException e) {
                if (e.getClass().getName().contains("DeadObject")) {
                    return;
                }
                ToastUtil.center("onFinish---remote error:" + e, this);
            }
        }
    }

    /**
     * Intents without the type extra, or with an unknown type, are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra(LogMonitorDelegate.TYPE_KEY);
            Log.i("test_tool", "onReceive---type:" + type);
            if (type == null) {
                return;
            }
            switch (type) {
                // Only forwards the request; the client answers by turning logging down, asking
                // for storage permission where needed, and then calling finishCollectLog.
                case LogMonitorDelegate.TYPE_OF_STOP:
                    if (callback != null) {
                        try {
                            callback.onStopCollectLog();
                        } catch (RemoteException e) {
                            Log.i("test_tool", LogMonitorService.class.getName() + "---onReceive---stop error");
                        }
                    }
                    break;
                case LogMonitorDelegate.TYPE_OF_GRANT:
                    stopCollectAndExecuteWrite();
                    break;
                default:
            }
        }
    };


    /**
     * The flag is set before the write starts, so content arriving while the file is written no
     * longer reaches the cache. Each write result is routed to its matching toast and client
     * callback.
     */
    private void stopCollectAndExecuteWrite() {
        Log.d(JDTestHelperDelegate.class.getName(), "stopCollectAndExecuteWrite");
        stopCollectFlag = true;
        LogMonitorDelegate.getInstance().writeToFile(this, new LogMonitorDelegate.OnWriteFileResultCallback() {
            @Override
            public void onFail(Exception e) {
                executeFail(e);
            }

            @Override
            public void onSuccess() {
                executeSuccess();
            }

            @Override
            public void onFinish() {
                executeFinish();
            }
        });
    }
}
