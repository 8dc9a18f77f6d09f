/*
 * Short-lived activity that exists only to run the storage permission ask and report back to
 * LogMonitorService's receiver.
 */
package com.valderia.core.func.test_tool.component;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.test_tool.inner.LogMonitorDelegate;

/**
 * Started by LogMonitorService after a crash below Android Q: asks for the storage permission,
 * then tells the service to write the log and closes.
 */
public class CrashPermissionGrantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionPurposeBean bean = new PermissionPurposeBean(getString(R.string.mobile_permission_for_save_log), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity passes itself as the context, which meets askPermission's need for an
        // Activity.
        PermissionFactory.create(this, bean).askPermission(this, new IPermRequestCallBack() {
            @Override
            public void onFinishPermissionAsk() {
                // Sent at every end of the ask, so it signals that the ask is over, not that
                // access was given.
                Intent intent = new Intent(LogMonitorDelegate.ACTION_FINISH_RECEIVER);
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra(LogMonitorDelegate.TYPE_KEY, LogMonitorDelegate.TYPE_OF_GRANT);
                sendBroadcast(intent);
                // Closes only after the broadcast, since there is nothing left to show.
                finish();
            }
        });
    }
}
