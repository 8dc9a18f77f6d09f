/*
 * Shows a barcode payment screen for one WechatBarCodePayInfo and reports when it closes.
 * startActivity stores the info in a static field and then launches the activity. onCreate takes
 * the info once, clears the field, fills the views and schedules a finish at the expiry time.
 * onDestroy cancels that schedule and passes the payment id to the listener. startActivity must
 * run before the activity is created; otherwise onCreate finds no info and finishes at once.
 */
package com.valderia.ui.chn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellelor.sdk.event_bus.WechatBarCodePayInfo;
import com.valderia.core.utils.view.UrlImageView;
import com.valderia.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 微信扫条形码支付页面：显示商品、价格、条码图片和过期时间；
 * 点完成、返回或到期时关闭，并通知 WechatBarCodePayInfo 的 listener（由支付流程向服务器确认是否已支付）
 */
public class WechatBarcodePayActivity extends Activity {

    /**
     * The payload holds the listener and the owner activity, so it is handed over here, not in
     * the intent.
     */
    private static WechatBarCodePayInfo sPendingInfo;

    private WechatBarCodePayInfo payInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper at the expiry time. Finishing leads into onDestroy, so an expiry is
     * reported the same way as any other close.
     */
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public static void startActivity(Activity activity, WechatBarCodePayInfo info) {
        sPendingInfo = info;
        activity.startActivity(new Intent(activity, WechatBarcodePayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field is cleared right after it is read, so a given info is taken by only one
        // onCreate; a later recreation finds null and finishes.
        payInfo = sPendingInfo;
        sPendingInfo = null;
        if (payInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.uicore_activity_wechat_barcode_pay);
        ((TextView) findViewById(R.id.tv_product_name)).setText(payInfo.getProductName());
        ((TextView) findViewById(R.id.tv_price)).setText(payInfo.getFormattedPrice());
        ((UrlImageView) findViewById(R.id.iv_barcode)).setImageURL(payInfo.getBarCodeUrl());
        // The expire time is read as seconds and turned into milliseconds, e.g. 90 becomes 90000.
        long expireMillis = payInfo.getExpireTime() * 1000;
        ((TextView) findViewById(R.id.tv_expire_time)).setText(getString(R.string.uicore_wechat_barcode_expire,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(expireMillis))));
        // The delay is the time left until expiry, clamped at 0: with 5000 ms left it fires after
        // 5 s, and with -2000 left it fires on the next pass of the looper.
        handler.postDelayed(expire, Math.max(0, expireMillis - System.currentTimeMillis()));
        Button btnFinish = findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed so that a pending expiry cannot call finish after the activity is destroyed.
        handler.removeCallbacks(expire);
        if (payInfo != null && payInfo.getListener() != null) {
            payInfo.getListener().onDismiss(payInfo.getPaymentId());
        }
        payInfo = null;
    }
}
