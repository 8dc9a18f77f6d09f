/*
 * Describes an SDK error as a client code and message, plus an optional domain with its own code
 * and message, and an optional cause. Instances come from Builder, whose setters write straight
 * into the one object that build returns. parseSimpleselectCoreError converts a core error into
 * this form according to its domain. showErrorToast draws nothing itself; it posts the error on
 * the default EventBus for a subscriber to display.
 */
package com.ellelor.core.info;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.listener.SDKUIDismissListener;
import org.greenrobot.eventbus.EventBus;
import com.ellelor.sdk.event_bus.ShowSDKErrorUIInfo;
import com.ellelor.sdk.event_bus.SubSDKEventBusMsgType;

import java.util.Locale;

@Deprecated
public class SimpleselectSDKError implements IPublic {
    public static class SimpleselectSDKErrorDomain implements IPublic {
        /**
         * SDK内部错误
         */
        public static final String SimpleselectSDKErrorDomainSDKClient = "SDKErrorDomainSDKClient";

        /**
         * 服务器错误
         */
        public static final String SimpleselectSDKErrorDomainSDKServer = "SDKErrorDomainSDKServer";

        /**
         * 平台SDK或者系统内部错误
         */
        public static final String SimpleselectSDKErrorDomainSDKSystem = "SDKErrorDomainSDKSystem";
    }

    /**
     * 错误Domain
     */
    private String errorDomain;

    /**
     * 异常错误码
     */
    private int clientCode;

    /**
     * 异常错误描述
     */
    private String clientMessage;

    /**
     * 错误Domain对应错误码
     */
    private int domainCode;

    /**
     * 错误Domain错误描述
     */
    private String domainMessage;

    /**
     * 捕获的异常，异常信息实例对象
     */
    private Throwable exception;

    /**
     * Only Builder calls this here. Until set, domainCode stays 0 and the strings and exception
     * stay null.
     */
    private SimpleselectSDKError(int clientCode) {
        this.clientCode = clientCode;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        // The last slot shows the exception when present and the domain message otherwise. E.g.
        // message "x", code 5, with nothing else set, prints "Error: x (code: 5, domain: null,
        // domainCode: 0, domainMsg: null)".
        return String.format(Locale.getDefault(), "Error: %s (code: %d, domain: %s, domainCode: %d, domainMsg: %s)",
                clientMessage,
                clientCode,
                errorDomain,
                domainCode,
                exception != null ? exception.toString() : domainMessage
        );
    }

    public static Builder newBuilder(int clientCode) {
        return new Builder(clientCode);
    }

    public static class Builder implements IPublic {

        /**
         * Every setter mutates this one instance, and build returns it without copying. So setters
         * called after build still change the returned error, and repeated build calls return the
         * same object.
         */
        SimpleselectSDKError error = null;

        public Builder(int clientCode) {
            this.error = new SimpleselectSDKError(clientCode);
        }

        /**
         * 设置clientMessage
         *
         * @param clientMessage SDK 内部错误，错误信息
         * @return Builder实例
         */
        public Builder setClientMessage(String clientMessage) {
            error.clientMessage = clientMessage;
            return this;
        }

        /**
         * 设置domainCode
         *
         * @param domainCode 错误Domain内部错误码
         * @return Builder实例
         */
        public Builder setDomainCode(int domainCode) {
            error.domainCode = domainCode;
            return this;
        }

        /**
         * 设置domainMessage
         *
         * @param domainMessage 错误Domain返回内部错误信息
         * @return Builder实例
         */
        public Builder setDomainMessage(String domainMessage) {
            error.domainMessage = domainMessage;
            return this;
        }

        /**
         * 设置exception
         *
         * @param exception 表示错误的异常对象
         * @return Builder实例
         */
        public Builder setException(Throwable exception) {
            error.exception = exception;
            return this;
        }

        /**
         * 设置errorDomain
         *
         * @param errorDomain 错误Domain
         * @return Builder实例
         */
        public Builder setErrorDomain(String errorDomain) {
            error.errorDomain = errorDomain;
            return this;
        }

        /**
         * 创建SimpleselectSDKError实例对象
         *
         * @return error 本类型实例对象
         */
        public SimpleselectSDKError build() {
            return error;
        }
    }

    /**
     * Does nothing unless the context is an Activity, e.g. an application context is ignored. The
     * dismiss listener discards its message.
     */
    public static void showErrorToast(SimpleselectSDKError error, Context context) {
        if (context instanceof Activity) {
            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SDKERRORTOAST, new ShowSDKErrorUIInfo((Activity) context, new SDKUIDismissListener() {
                @Override
                public void onDismiss(String msg) {

                }
            }, error)));
        }
    }

    public static SimpleselectSDKError parseSimpleselectCoreError(SimpleselectCoreError error) {
        // Calls equals on the core error's domain, so that domain must be non-null. A
        // server-domain error gets client code 0 and keeps the core domain code and message in the
        // domain fields, e.g. core domain code 401 stays domainCode 401.
        if (error.getErrorDomain().equals("SimpleselectErrorDomainServer")) {
            return SimpleselectSDKError.newBuilder(0)
                    .setDomainCode(error.getDomainCode())
                    .setDomainMessage(error.getDomainMessage())
                    .setErrorDomain(SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKServer)
                    .build();
        }
        // Any other domain becomes a client error: the core domain code becomes the client code
        // and the domain message the client message. The domain code and message are left at 0 and
        // null.
        return SimpleselectSDKError.newBuilder(error.getDomainCode()).setClientMessage(error.getDomainMessage()).setErrorDomain(SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKClient).build();
    }


}
