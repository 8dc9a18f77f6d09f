/*
 * Opens social destinations and forwards share and invite-bonus work to other components, all
 * through one shared instance. QQ group and WhatsApp jumps use URLs that must first be stored
 * through the two setters. The Douyin jump instead reads a URL from the online SDK parameters and
 * hands it to MyWebViewActivity. Each jump reports its outcome through the given callback, and
 * toasts appear only when an Activity is available. Share parsing, share launching and
 * invite-activity lookup go to AppShareManager, while the two invite-bonus requests run command
 * objects and relay their results.
 */
package com.ellelor.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.text.StringUtil;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.SimpleselectSDKEvents;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.core.info.SimpleselectSDKInviteBonusData;
import com.ellelor.core.info.SimpleselectSDKInviteShareActivityBean;
import com.ellelor.core.info.SimpleselectSDKQQShareData;
import com.ellelor.core.info.SimpleselectSDKWeChatShareData;
import com.ellelor.sdk.commond.task.CmdAcceptInviteBonus;
import com.ellelor.sdk.commond.task.CmdFetchInviteBonusList;
import com.ellelor.sdk.social.share.AppShareManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialManager {

    /**
     * Created on the first getInstance call. The URL fields below are instance state, so setters
     * and jumps only see each other's values through this one object.
     */
    private static SocialManager manager;

    /**
     * Both stay null until their setter runs; a blank value makes the matching jump fail.
     */
    private String whatsAppChatUrl;
    private String addChatGroupUrl;

    /**
     * Each constant carries a string key, and the DOUYIN key is also the field name read from the
     * online "social" object.
     */
    public enum JumpType {
        DOUYIN("douyin"), whatsApp("whatsApp"),QQ("qq_group");

        private String type;

        JumpType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Matches exactly and case-sensitively, so "WhatsApp" or "QQ" return null. A null argument
         * throws NullPointerException, because a Java switch on a String calls hashCode.
         */
        public static JumpType parseInfo(String info) {
            switch (info) {
                case "douyin":
                    return DOUYIN;
                case "whatsApp":
                    return whatsApp;
                case "qq_group":
                    return QQ;
            }
            return null;
        }
    }

    private SocialManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SocialManager getInstance() {
        if (manager == null) {
            manager = new SocialManager();
        }
        return manager;
    }

    /**
     * QQ and WhatsApp are handled first and return early, so only DOUYIN reaches the
     * online-parameter lookup. Each path calls callback.success or callback.failure, and callback
     * is used without a null check.
     */
    public void jumpSocialApp(JumpType type, Activity activity,
                              final SimpleselectCoreCallback<String> callback) {
        if (type == JumpType.QQ) {
            if (openJoinChatGroup(activity)) {
                callback.success("");
            } else {
                // These failures use the client error domain. The Douyin path reports missing
                // configuration in the server domain instead.
                callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainClient").
                        setDomainCode(-1).setDomainMessage("请检查在线参数配置").build());
            }
            return;
        }
        if (type == JumpType.whatsApp) {
            if (openJoinWhatsappChatting(activity)) {
                callback.success("");
            } else {
                callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainClient").
                        setDomainCode(-1).setDomainMessage("请检查在线参数配置").build());
            }
            return;
        }

        // Expected shape is a "social" array whose first object holds a "douyin" string. For
        // example, {"social":[{"douyin":"<url>"}]} yields <url>.
        JSONObject sdkJson = OnlineParams.getInstance().getSdkParamsJson();
        String jumpUrl = "";
        if (sdkJson.has("social")) {
            try {
                // getJSONArray and getJSONObject(0) throw JSONException when "social" is not an
                // array or is empty, and getString throws when the "douyin" key is absent. Those
                // cases land in the client-domain catch, not in the blank-URL branch.
                JSONObject socialObj = sdkJson.getJSONArray("social").getJSONObject(0);
                switch (type) {
                    case DOUYIN:
                        jumpUrl = socialObj.getString(JumpType.DOUYIN.getType());
                        break;
                }

                // Reached when the key exists but StringUtil.isBlank judges its value blank.
                if (StringUtil.isBlank(jumpUrl)) {
                    ReflectUtil.getBaseViewShowToast(activity, "跳转失败:" + "请检查在线参数配置");
                    callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").
                            setDomainCode(-1).setDomainMessage("请检查在线参数配置").build());
                    return;
                }

                // The success toast and callback follow immediately after the launch call, without
                // waiting for the page.
                MyWebViewActivity.startActivityWithTitle(activity, jumpUrl);
                ReflectUtil.getBaseViewShowToast(activity, "跳转成功");
                callback.success("");
            } catch (JSONException e) {
                e.printStackTrace();
                ReflectUtil.getBaseViewShowToast(activity, "跳转失败:" + e);
                callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainClient").
                        setDomainCode(-1).setDomainMessage(e.toString()).build());
            }
        } else {
            // With no "social" key at all, the result matches the blank-URL case: a toast and a
            // server-domain failure.
            ReflectUtil.getBaseViewShowToast(activity, "跳转失败:" + "请检查在线参数配置");
            callback.failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainServer").
                    setDomainCode(-1).setDomainMessage("请检查在线参数配置").build());
        }
    }

    /**
     * Only stores the value, which openJoinChatGroup reads on its next call.
     */
    public void setAddChatGroupUrl(String addChatGroupUrl) {
        LogUtil.i("SocialManager---setAddChatGroupUrl:"+addChatGroupUrl);
        this.addChatGroupUrl = addChatGroupUrl;
    }

    public void setWhatsAppChatUrl(String whatsAppChatUrl) {
        LogUtil.i("SocialManager---setWhatsAppChatUrl:"+whatsAppChatUrl);
        this.whatsAppChatUrl = whatsAppChatUrl;
    }


    /**
     * 发起添加QQ群流程。
     *
     * @return 已配置加群地址并发起跳转时返回true，否则返回false
     */
    public boolean openJoinChatGroup(Context context) {
        // The toast helper takes an Activity, so other contexts fail silently and only get false.
        if (StringUtil.isBlank(addChatGroupUrl)) {
            if (context instanceof Activity) {
                ReflectUtil.getBaseViewShowToast((Activity) context, "跳转失败");
            }
            return false;
        } else {
            Uri uri = Uri.parse(addChatGroupUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A context other than an Activity can start an activity only in a new task. A URL
            // that no installed app can handle fails the jump.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                if (context instanceof Activity) {
                    ReflectUtil.getBaseViewShowToast((Activity) context, "跳转失败");
                }
                return false;
            }

            if (context instanceof Activity) {
                ReflectUtil.getBaseViewShowToast((Activity) context, "跳转成功");
            }
            return true;
        }
    }


    /**
     * Opens the stored WhatsApp URL and records the outcome as the custom event
     * OpenWhatsappSuccess, or OpenWhatsappFailed with a reason; it shows no toasts.
     */
    public boolean openJoinWhatsappChatting(Context context) {
        boolean success = false;
        String errorMsg = null;
        if (StringUtil.isBlank(whatsAppChatUrl)) {
            errorMsg = "后台未配置whats app信息";
            success = false;
        } else {
            Uri uri = Uri.parse(whatsAppChatUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // setPackage limits resolution to that one app. Any launch exception, including a
            // missing app, is recorded with the not-installed reason.
            intent.setPackage("com.whatsapp");
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                errorMsg = "未安装whats app";
            }
        }
        if (success) {
            SimpleselectSDKEvents.logCustomEvent("OpenWhatsappSuccess", null);
        } else {
            // errorMsg is reassigned above, so the anonymous class below cannot capture it; this
            // final copy can. It holds either the unset-URL or the not-installed message.
            final String reason = errorMsg;
            // Double-brace initialization builds an anonymous HashMap subclass holding the single
            // "reason" entry.
            SimpleselectSDKEvents.logCustomEvent("OpenWhatsappFailed", new HashMap<String, String>() {{
                put("reason", reason);
            }});
        }
        return success;
    }

    /**
     * 解析SDK Android（跳转到其他App中）分享数据，交给AppShareManager处理
     */
    public void parseAppSharedData(JSONObject data) throws JSONException {
        // JSONException from AppShareManager's parsing propagates to the caller.
        AppShareManager.getInstance().parseAppSharedData(data);
    }

    /**
     * 微信好友分享
     */
    public void openShareChat( Context context,String activityName, SimpleselectSDKWeChatShareData data, SimpleselectSDKCallback<String> callback){
        AppShareManager.getInstance().openShareChat(context,activityName,data,callback);
    }

    public void openShareQQ(Context context,String activityName, SimpleselectSDKQQShareData data, SimpleselectSDKCallback<String> callback){
        AppShareManager.getInstance().openShareQQ(context,activityName,data,callback);
    }

    /**
     * 获取邀请活动信息
     */
    public SimpleselectSDKInviteShareActivityBean getInviteShareActivity(SimpleselectSDKInviteShareActivityBean.ActivityType type){
        return AppShareManager.getInstance().getInviteShareActivity(type);
    }

    /**
     * 请求，有没有新的邀请奖励待领取
     */
    public void fetchInviteBonusList(final SimpleselectSDKCallback<List<SimpleselectSDKInviteBonusData>> callback) {
        // Each call runs a new command object and only forwards its result, so a null callback
        // silently drops it.
        new CmdFetchInviteBonusList().fetch(new CmdFetchInviteBonusList.InviteBonusListCallback() {
            @Override
            public void onSuccess(List<SimpleselectSDKInviteBonusData> datum) {
                if(callback!=null){
                    callback.success(datum);
                }
            }

            @Override
            public void onFail(SimpleselectSDKError error) {
                if(callback!=null){
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * 请求，领取邀请奖励
     */
    public void acceptInviteBonus(String inviteId, String bonusId,final SimpleselectSDKCallback<String> callback) {
        new CmdAcceptInviteBonus().accept(inviteId,bonusId, new CmdAcceptInviteBonus.AcceptInviteBonusCallback() {

            @Override
            public void onSuccess() {
                if(callback!=null){
                    // Success carries the fixed string "success" rather than any data from the
                    // command.
                    callback.success("success");
                }
            }

            @Override
            public void onFail(SimpleselectSDKError error) {
                if(callback!=null){
                    callback.failure(error);
                }
            }
        });
    }



}
