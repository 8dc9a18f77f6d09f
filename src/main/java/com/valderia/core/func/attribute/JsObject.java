/*
 * Exposes Java methods to JavaScript running in a WebView once an instance is registered as a
 * script interface. The two methods that receive data parse the string into a LandReadInfo, pass
 * it to the SDK singleton's success callback, then finish the hosting activity. They need the
 * two-argument constructor, since the no-argument one leaves the activity null.
 */
package com.valderia.core.func.attribute;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valderia.core.utils.LogUtil;

public class JsObject {
    private Activity ctxContext;
    private WebView web_content;

    public JsObject() {
    }

    public JsObject(Activity ctxContext, WebView web_content) {
        this.ctxContext = ctxContext;
        this.web_content = web_content;
    }

    /**
     * js调用java，无参无返回值
     */
    @JavascriptInterface
    public void jsCallJavaNoParam() {
    }

    /**
     * js调用java，有参无返回值
     *
     * @param param 参数
     */
    @JavascriptInterface
    public void jsCallJavaHaveParam(String param) {
    }

    /**
     * js调用java，无参有返回值
     */
    @JavascriptInterface
    public String jsCallJavaHaveReturn() {
        // Yields a random double in [0, 1) as text, for example "0.5731...".
        return Math.random() + "";
    }


    /**
     * js调用java，带参有返回值
     *
     * @param info 参数
     */
    @JavascriptInterface
    public String jsCallJavaHaveReturnAndParam(String info) {
        LogUtil.i("jsCallJavaHaveReturnAndParam info:" + info);
        LandReadInfo landReadInfo = LandReadInfo.parseInfo(info);
        //调用简单接口
        SEAttributeSDK.getInstance().landReadInfoSimpleselectSDKCallback.success(landReadInfo);
        // Closes the screen only after the callback has received the parsed result.
        ctxContext.finish();
        // The script receives an empty string rather than any data.
        return "";
    }

    /**
     * sendWebMessage
     *
     * @param info 参数
     */
    @JavascriptInterface
    public void sendWebMessage(String msgType, String info) {
        LogUtil.i("sendWebMessage info:" + info);
        // msgType is not read; every message takes the same parse-and-finish path.
        LandReadInfo landReadInfo = LandReadInfo.parseInfo(info);
        //调用简单接口
        SEAttributeSDK.getInstance().landReadInfoSimpleselectSDKCallback.success(landReadInfo);
        ctxContext.finish();
    }
}
