/*
 * Keeps share and invite activity settings by type, and hands shares over to installed chat apps.
 * parseAppSharedData fills an enum-keyed map that getInviteShareActivity reads, both synchronized
 * on the single instance. The two public share methods pull the link and images out of their typed
 * data and call one share routine. That routine checks the data and the target app, builds an
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent and reports to the optional callback. Success means
 * only that the target screen was launched.
 */
package com.ellelor.sdk.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKBaseShareData;
import com.ellelor.core.info.SimpleselectSDKClientErrorCode;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.core.info.SimpleselectSDKInviteShareActivityBean;
import com.ellelor.core.info.SimpleselectSDKQQShareData;
import com.ellelor.core.info.SimpleselectSDKWeChatShareData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享（跳转到微信、QQ 的分享页面）与分享/邀请活动配置
 */
public class AppShareManager {

    private static final String TAG = "AppShareManager";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Entries are only added or replaced, never removed, so a type missing from later data keeps
     * its old value.
     */
    private final Map<SimpleselectSDKInviteShareActivityBean.ActivityType, SimpleselectSDKInviteShareActivityBean> activityMap =
            new EnumMap<>(SimpleselectSDKInviteShareActivityBean.ActivityType.class);

    public static AppShareManager getInstance() {
        return Instance.instance;
    }

    private AppShareManager() {
    }

    private static class Instance {
        static AppShareManager instance = new AppShareManager();
    }

    /**
     * data holds one object per activity type under its name, e.g. {"share":{...},"invite":{...}}.
     * A type that is present replaces the one kept before; a present value that is not an object
     * throws.
     */
    public synchronized void parseAppSharedData(JSONObject data) throws JSONException {
        // Only the names of the enum constants are looked up; any other key in data is ignored.
        for (SimpleselectSDKInviteShareActivityBean.ActivityType type : SimpleselectSDKInviteShareActivityBean.ActivityType.values()) {
            if (data.has(type.name())) {
                activityMap.put(type, new SimpleselectSDKInviteShareActivityBean(type, data.getJSONObject(type.name())));
            }
        }
    }

    /**
     * @return the activity of that type from the last parsed data, null when there is none
     */
    public synchronized SimpleselectSDKInviteShareActivityBean getInviteShareActivity(SimpleselectSDKInviteShareActivityBean.ActivityType type) {
        return activityMap.get(type);
    }

    public void openShareChat(Context context, String activityName, SimpleselectSDKWeChatShareData data, SimpleselectSDKCallback<String> callback) {
        // Null data still reaches share(), which reports the data error; the checks here only
        // avoid dereferencing it.
        share(context, WECHAT_PACKAGE, activityName, data,
                data == null ? null : data.getTargetUrl(), data == null ? null : data.getImageList(), callback);
    }

    public void openShareQQ(Context context, String activityName, SimpleselectSDKQQShareData data, SimpleselectSDKCallback<String> callback) {
        share(context, QQ_PACKAGE, activityName, data,
                data == null ? null : data.getTargetUrl(), data == null ? null : data.getImageList(), callback);
    }

    /**
     * Sends the share to the app's share page: activityName names that page inside the app, blank
     * lets the app choose. Image shares send the images, others the description and link as text.
     */
    private void share(Context context, String packageName, String activityName, SimpleselectSDKBaseShareData data,
                       String targetUrl, List<String> imageList, SimpleselectSDKCallback<String> callback) {
        if (data == null) {
            fail(callback, SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeAppShareDataError, "share data is null");
            return;
        }
        // The lookup can also fail when Android's package visibility rules hide the package from
        // this app.
        if (!isInstalled(context, packageName)) {
            fail(callback, SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeAppShareNotInstall, packageName + " is not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A blank activityName only restricts the intent to the package. A named one targets that
        // exact component, and if it cannot be started, startActivity throws and the share fails.
        if (StringUtil.isBlank(activityName)) {
            intent.setPackage(packageName);
        } else {
            intent.setClassName(packageName, activityName);
        }
        // The text is the description, then the link on its own line: description "Play" with link
        // "u" gives "Play\nu". Either one alone is sent alone, and with both blank the text is an
        // empty string.
        StringBuilder text = new StringBuilder();
        if (!StringUtil.isBlank(data.getDescription())) {
            text.append(data.getDescription());
        }
        if (!StringUtil.isBlank(targetUrl)) {
            text.append(text.length() > 0 ? "\n" : "").append(targetUrl);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Images are sent only for Image media with a non-empty list; anything else, including
        // Image with no list, falls back to plain text.
        if (data.getMediaType() == SimpleselectSDKBaseShareData.MediaType.Image && imageList != null && !imageList.isEmpty()) {
            ArrayList<Uri> images = new ArrayList<>();
            for (String image : imageList) {
                images.add(Uri.parse(image));
            }
            // One image goes as a single EXTRA_STREAM on ACTION_SEND; two or more switch to
            // ACTION_SEND_MULTIPLE with a list, which that action expects.
            if (images.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            }
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any launch exception, such as a missing component, becomes an AppShareFail failure
        // instead of reaching the caller.
        try {
            context.startActivity(intent);
            LogUtil.d(TAG, "share to " + packageName + ": " + data);
            if (callback != null) {
                callback.success("success");
            }
        } catch (Exception e) {
            fail(callback, SimpleselectSDKClientErrorCode.SimpleselectSDKErrorCodeAppShareFail, e.toString());
        }
    }

    /**
     * Returns false only on NameNotFoundException; other exceptions from the package manager
     * propagate.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Every failure is logged, but the callback is optional, so with a null callback the log is
     * the only trace.
     */
    private static void fail(SimpleselectSDKCallback<String> callback, int code, String message) {
        LogUtil.e(TAG, code + " " + message);
        if (callback != null) {
            callback.failure(SimpleselectSDKError.newBuilder(code).setClientMessage(message)
                    .setErrorDomain(SimpleselectSDKError.SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKClient).build());
        }
    }
}
