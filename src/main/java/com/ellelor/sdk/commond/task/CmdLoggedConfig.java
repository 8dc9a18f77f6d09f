/*
 * Fetches the notice to show after login for one role. The role id, server id and level go in a
 * signed JSON body to the config host, and Gson maps the data text onto LoggedConfigBean. The
 * result is kept in a static field and also passed to the caller. That static copy is shared by
 * all instances and is replaced only by a successful fetch, so a failure leaves the last one in
 * place.
 */
package com.ellelor.sdk.commond.task;

import com.IPublic;
import com.ellelor.sdk.network.SdkUrlManager;
import com.ellelor.sdk.network.routers.ConfigRequest;
import com.google.gson.Gson;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后配置：按角色向 SDK 服务器获取登录后展示的公告（标题、内容、按钮、图片、链接或网页）
 */
public class CmdLoggedConfig {

    /**
     * Gson fills these fields by name, so they must match the JSON keys, e.g. btn_txt. A key
     * absent from the data leaves the field null, or false for webview.
     */
    public static class LoggedConfigBean implements IPublic {
        private String title;
        private String content;
        private String btn_txt;
        private String imgLink;
        private boolean webview;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public String getImgLink() {
            return imgLink;
        }

        /**
         * true: link opens in a web view; false: the notice shows the image and the text.
         */
        public boolean isWebview() {
            return webview;
        }

        public String getLink() {
            return link;
        }
    }

    private static LoggedConfigBean loggedConfigBean;

    /**
     * @return the config of the last successful fetch (shown by the logged config view), null before
     */
    public static LoggedConfigBean getLoggedConfigBean() {
        return loggedConfigBean;
    }

    public void fetch(String roleId, String serverId, int roleLevel, final SimpleselectCoreCallback<LoggedConfigBean> callback) {
        String body;
        try {
            body = new JSONObject().put("role_id", roleId).put("server_id", serverId).put("role_level", roleLevel).toString();
        } catch (JSONException e) {
            // Falls back to an empty object, which is then signed and sent as is.
            body = "{}";
        }
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getConfigRetrofit().create(ConfigRequest.class)
                        .loggedConfig(HeaderManager.getInstance().getHeaderSign(body), body),
                new SdkServerCallback("CmdLoggedConfig", new SimpleselectCoreCallback<String>() {
                    @Override
                    public void success(String data) {
                        LoggedConfigBean bean;
                        try {
                            // Gson throws on malformed JSON and returns null for empty or "null"
                            // data; both cases become a failure below.
                            bean = new Gson().fromJson(data, LoggedConfigBean.class);
                        } catch (Exception e) {
                            bean = null;
                        }
                        if (bean == null) {
                            failure(SimpleselectCoreError.newBuilder("SimpleselectErrorDomainClient")
                                    .setDomainCode(-1).setDomainMessage("logged config: bad data " + data).build());
                            return;
                        }
                        // Stored before the callback, so getLoggedConfigBean already returns the
                        // new bean inside it.
                        loggedConfigBean = bean;
                        callback.success(bean);
                    }

                    @Override
                    public void failure(SimpleselectCoreError error) {
                        // The core error is passed on unchanged, not mapped to an SDK error.
                        callback.failure(error);
                    }
                }), SdkServerCallback.RETRY_COUNT);
    }
}
