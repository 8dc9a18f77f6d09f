/*
 * Connects the game's JavaScript layer to Android and to a login, payment and analytics SDK. The
 * JS side calls public static methods here through the engine's Java export bridge, and results go
 * back through CallBackToJS under a callback name that usually matches the method. Splash-screen,
 * SDK-view and payment work is posted to the main-thread Handler. All classes share static state:
 * mMainActivity must be set before use, isInit is set when SDK init succeeds, and strLoginParam is
 * kept by loginSdk for the second login check. The expected order is initSdk, then loginSdk; the
 * SDK's UI listener then drives the login and logout callbacks.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.ui.SimpleselectSDKUIManager;
import com.valderia.ui.listener.UIListener;
import com.ellelor.authcore.SimpleselectSDKAccessToken;
import com.ellelor.authcore.SimpleselectSDKAccountType;
import com.ellelor.authcore.SimpleselectSDKLoginManager;
import com.ellelor.authcore.SimpleselectSDKThirdPartyAccount;
import com.ellelor.authcore.info.LinkResult;
import com.ellelor.authcore.info.SimpleselectSDKInitResult;
import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.SimpleselectSDKCore;
import com.ellelor.core.SimpleselectSDKEvents;
import com.ellelor.core.info.SimpleselectSDKConfiguration;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.sdk.commond.task.CmdLoggedConfig;
import com.ellelor.sdk.purchase.SimpleselectSDKPaymentCallback;
import com.ellelor.sdk.purchase.SimpleselectSDKPaymentInfo;
import com.ellelor.sdk.purchase.SimpleselectSDKPaymentManager;
import com.snail.antifake.deviceid.AndroidDeviceIMEIUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import layaair.game.Market.GameEngine;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncRequestToServer;
import utils.ClipboardTools;
import utils.IServerRequestCallback;
import utils.LogUtil;
import utils.MetaDataUtils;
import utils.NotchTools;

public class JSBridge {
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread the bridge called from. Errors thrown inside such a Runnable come up on the main
     * thread, not in the caller.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Activity used by every intent, package-manager and SDK call; it stays null until assigned
     * outside these methods, so calling them earlier throws NullPointerException.
     */
    public static Activity mMainActivity = null;
    /**
     * Becomes true only in the SDK init success callback; while it is false, loginSdk just stores
     * its parameter and shows nothing.
     */
    private static boolean isInit = false;
    /**
     * URL for the server-side second login check; when null, a successful SDK login is reported to
     * JS at once with the SDK uid.
     */
    private static String strLoginParam = null;

    /**
     * Last keypad height in pixels worked out by the getKeypadHeight layout listener; starts at 0
     * and is compared with each new measurement.
     */
    private static int intKeyboardHeight = 0;

    /**
     * Dismisses the splash dialog on the main thread; MainActivity.mSplashDialog must already
     * exist when the Runnable runs.
     */
    public static void hideSplash () {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    /**
     * Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException for
     * unknown input; that exception comes up on the main thread, not here.
     */
    public static void setFontColor (final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    /**
     * Copies every array entry into a String array, but only entries 0 and 1 reach the splash
     * dialog as its two tip lines. A JSONException while reading is printed and leaves the tips
     * unchanged.
     */
    public static void setTips (final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] t = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        t[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(t[0], t[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void bgColor (final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    /**
     * The int cast truncates toward zero, so 99.9 shows as 99 and 0.5 shows as 0.
     */
    public static void loading (final double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    public static void showTextInfo (final boolean show) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    /**
     * Single exit point for every result sent to JS; data is a JSON or plain string delivered to
     * the JS handler registered under callbackName for this class.
     */
    public static void CallBackToJS (String callbackName, String data) {
        ExportJavaFunction.CallBackToJS(JSBridge.class, callbackName, data);
    }

    /**
     * The argument is ignored; returns the engine config's cacheRoot property as it stands.
     */
    public static String getPackageCachePath(String args){
        return config.GetInstance().getProperty("cacheRoot");
    }

    /**
     * Runs on the caller's thread and lets any app that handles the URI open it; startActivity
     * throws ActivityNotFoundException when no app matches.
     */
    public static void openLink(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        mMainActivity.startActivity(intent);
    }

    /**
     * Any exception from the clipboard helper is swallowed, and JS gets no result either way.
     */
    public static void copyToClipboard(String text)
    {
        try {
            ClipboardTools.copyTextToClipboard(mMainActivity,text);
        }catch (Exception e){

        }
    }

    /**
     * String-argument overload so the bridge can call it with its usual single argument; the
     * argument is ignored.
     */
    public static void hideSplash(String args)
    {
        hideSplash();
    }

    /**
     * Collects engine config properties and meta-data fields into one JSON string. Key prefixes
     * such as str and bl do not change the stored values, which are whatever getProperty returns,
     * and org.json drops a key whose value is null. Returns "" if building the JSON fails.
     */
    public static String getAppConfig(String args){
        try {
            JSONObject tmpJSObj = new JSONObject();
            tmpJSObj.put("strGameName",config.GetInstance().getProperty("gameName"));
            tmpJSObj.put("blDebugServer",config.GetInstance().getProperty("isTestServer"));
            tmpJSObj.put("blWanNetWork",config.GetInstance().getProperty("isWanNet"));
            tmpJSObj.put("blUseSdk",config.GetInstance().getProperty("isUseSdk"));
            tmpJSObj.put("strCachePath",config.GetInstance().getProperty("cacheRoot"));
            tmpJSObj.put("strPackageId",config.GetInstance().getProperty("packageId"));
            tmpJSObj.put("blMaskMiji",config.GetInstance().getProperty("isOpenMiji"));

            tmpJSObj.put("strShopPrefix",config.GetInstance().getProperty("shopPrefix"));
            tmpJSObj.put("strShopCode",config.GetInstance().getProperty("shopCode"));

            tmpJSObj.put("strGameId",MetaDataUtils.gameId);
            tmpJSObj.put("strCnId",MetaDataUtils.channelId);
            tmpJSObj.put("strGameCnId",MetaDataUtils.gameChannelId);

            return tmpJSObj.toString();
        }catch (JSONException e){
            LogUtil.i("getgameconfig error:"+e.toString());
        }

        return "";
    }

    /**
     * Loads meta-data, sets the SDK UI listener on mMainActivity, reads the app versionName for
     * the SDK configuration, then starts async SDK init. Login can only work after init reports
     * success.
     */
    public static void initSdk(){
        MetaDataUtils.InitMetaData(mMainActivity);

        // 设置sdk使用ui的Activity实例对象
        SimpleselectSDKUIManager.getInstance().getBaseView(mMainActivity).setUIListener(new UIListener() {
            @Override
            public void onCallBack(CallBackType type, String data) {
                // LoginSuccess starts the second login check. Logout sends the same logoutSdk
                // payload as a JS-started logout. LinkSuccessful answers the bind UI callbacks
                // only for data "MOBILE" or "EMAIL". Every other event type, and any other link
                // data, is only logged.
                switch (type) {
                    case Error:
                        LogUtil.i("ui error:" + data);
                        break;
                    case LoginSuccess:
                        _onSecondLoginSdk();
                        break;
                    case Logout:
                        LogUtil.i("登出");
                        _onBackLoginOut();
                        break;
                    case GuidAgree:
                        LogUtil.i("引导页点击同意");
                        break;
                    case Addiction:
                        LogUtil.i("防成谜不在游戏时间内");
                        break;
                    case AddictionNormal:
                        LogUtil.i("防成谜在游戏时间内");
                        break;
                    case LinkSuccessful:
                        LogUtil.i("绑定账号成功:" + data);
                        if ("MOBILE".equals(data)) {
                            CallBackToJS("showBindMobileUI", "success");
                        }
                        else if ("EMAIL".equals(data)) {
                            CallBackToJS("showBindEmailUI", "success");
                        }
                        break;
                }
            }
        });

        // Fallback passed to the SDK when the package lookup throws NameNotFoundException.
        String strVersion = "1.0.1";
        try {
            PackageInfo packageInfo = mMainActivity.getPackageManager().getPackageInfo(mMainActivity.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            strVersion = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        // 初始化sdk
        SimpleselectSDKCore.getInstance().SDKInit(mMainActivity,
                new SimpleselectSDKConfiguration(strVersion),
                new SimpleselectSDKCallback<SimpleselectSDKInitResult>() {
                    @Override
                    public void success(SimpleselectSDKInitResult result) {
                        // The only place isInit turns true; on failure it stays false, and later
                        // loginSdk calls show no login view and send no callback.
                        isInit = true;
                        LogUtil.i("sdkInit:success");
                    }

                    @Override
                    public void failure(SimpleselectSDKError e) {
                        LogUtil.i("sdkInit:failure:" + e);
                    }
                });
        // Logged right after init starts, without waiting for the init result.
        SimpleselectSDKEvents.logCustomEvent("loading_page_show", null);
    }

    /**
     * The argument is ignored; returns the notch height worked out by NotchTools for the current
     * activity.
     */
    public static float getBarHeight(String args)
    {
        return NotchTools.getNotchHeight(mMainActivity);
    }

    // 开始登录sdk
    public static void loginSdk(String strLoginParam) {
        // The parameter is stored before the isInit check, so it is kept even when the SDK is not
        // ready. The try only covers posting the Runnable, not showLoginView, which runs later on
        // the main thread.
        JSBridge.strLoginParam = strLoginParam;
        if (isInit){
            try {
                m_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SimpleselectSDKUIManager.getInstance().getBaseView(mMainActivity).showLoginView();
                        LogUtil.i("showLoginView");
                    }
                });
            }catch (Exception e){
                LogUtil.i("login error:" + e.toString());
            }
        }
    }

    /**
     * Called from the UI listener on LoginSuccess. There are three outcomes: no current token
     * reports failure, a null strLoginParam reports success with the uid at once, and otherwise
     * the session token is sent to strLoginParam and the reply decides.
     */
    private static void _onSecondLoginSdk(){
        SimpleselectSDKAccessToken token = SimpleselectSDKAccessToken.currentAccessToken();
        if (token == null){
            LogUtil.i("请先登录再检验");
            _onBackLoginSdk(false,"fail","");
            return;
        }

        if (strLoginParam == null){
            _onBackLoginSdk(true, "sus", token.getUid());
            return;
        }

        // The request body is "token=" followed by the raw session token, with no encoding done
        // here.
        String strParam = "token=" + token.getSessionToken();
        LogUtil.i("secondLoginUrl: " + strLoginParam);
        AsyncRequestToServer loginReq = new AsyncRequestToServer(strLoginParam, strParam,
                new IServerRequestCallback() {
                    @Override
                    public void onServerCallback(String strResult) {
                        _OnBackSecondLoginSdk(strResult);
                    }
                });
        // The request runs asynchronously; this method returns before the reply and does not
        // report anything itself.
        loginReq.start();
    }

    /**
     * Success needs a "state" object whose "code" reads as 0 through optInt, which also gives 0
     * when the key is missing. So {"state":{"code":0}} and {"state":{}} both succeed,
     * {"state":{"code":5}} or no state fails, and an unparseable reply fails after logging.
     */
    private static void _OnBackSecondLoginSdk(String strRs){
        LogUtil.i("_secondLogin: -> receive data: " + strRs);
        try{
            JSONObject tmpAllJsObj= new JSONObject(strRs);
            JSONObject stateJsObj = tmpAllJsObj.optJSONObject("state");
            if(stateJsObj != null && stateJsObj.optInt("code") == 0){
                _onBackLoginSdk(true, "sus", SimpleselectSDKAccessToken.currentAccessToken().getUid());
            }
            else{
                _onBackLoginSdk(false,"fail","");
            }
        }catch (JSONException e){
            LogUtil.i(e.toString());
            _onBackLoginSdk(false,"fail","");
        }
    }

    /**
     * Maps success to intResultCode 1 and failure to 3. For example, a failed check sends
     * {"intResultCode":3,"strResultMsg":"fail","strPlatformId":""} to the loginSdk callback.
     */
    private static void _onBackLoginSdk(boolean blSuccess, String strResultMsg, String strPlatFormUserId){
        int tmpIntStatus = 3;
        if (blSuccess){
            tmpIntStatus = 1;
        }
        JSONObject tmpJsonObj;
        try {
            tmpJsonObj = new JSONObject();
            tmpJsonObj.put("intResultCode", tmpIntStatus);
            tmpJsonObj.put("strResultMsg", strResultMsg);
            tmpJsonObj.put("strPlatformId", strPlatFormUserId);
            CallBackToJS("loginSdk",tmpJsonObj.toString());
        }catch (JSONException exception){
            LogUtil.e("_onBackLoginSdk error:" + exception.toString());
        }
    }

    /**
     * Logs out only when the argument is exactly "1"; any other value, including null, does
     * nothing and sends no callback. A logout failure is only logged, so JS gets no reply in that
     * case.
     */
    public static void logoutSdk(String strIsOnlyLogout){
        if ("1".equals(strIsOnlyLogout)) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    SimpleselectSDKLoginManager.getInstance().logout(mMainActivity, new SimpleselectSDKCallback<String>() {
                        @Override
                        public void success(String data) {
                            LogUtil.i("logout success");
                            _onBackLoginOut();
                        }

                        @Override
                        public void failure(SimpleselectSDKError e) {
                            LogUtil.i("logout failed:" + e);
                        }
                    });
                }
            });
        }
    }

    /**
     * Always sends intResultCode 1; logout failures never come through here.
     */
    private static void _onBackLoginOut(){
        try {
            JSONObject tmpJsonObj = new JSONObject();
            tmpJsonObj.put("intResultCode", 1);
            CallBackToJS("logoutSdk",tmpJsonObj.toString());
        }catch (JSONException exception){

        }
    }

    /**
     * Parses and starts the payment on the main thread instead of the bridge caller's thread.
     */
    public static void buyGoods(final String strData){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                _buyGoodsInner(strData);
            }
        });
    }

    /**
     * Missing string keys become "" through optString. Role level is read from key "strRoleLv"
     * with optInt, so 12 or "12" give 12 and a missing key gives 0. Malformed strData is logged
     * and no buyGoods callback is sent.
     */
    private static void _buyGoodsInner(String strData){
        try {
            JSONObject tmpJsonObj = new JSONObject(strData);
            String strShopKey = tmpJsonObj.optString("strShopKey");
            String strBillNumber = tmpJsonObj.optString("strOrderId");
            String strRoleName = tmpJsonObj.optString("strRoleName");
            String strRoleId = tmpJsonObj.optString("strRoleId");
            String strServerIds = tmpJsonObj.optString("strServerIds");
            String strServerName = tmpJsonObj.optString("strServerName");
            String strExtra = tmpJsonObj.optString("strExtra");
            int intRoleLv = tmpJsonObj.optInt("strRoleLv");
            SimpleselectSDKPaymentInfo info = new SimpleselectSDKPaymentInfo(strShopKey, strBillNumber, 0, "", strRoleName, strRoleId, strServerIds, strServerName, strExtra,intRoleLv);
            SimpleselectSDKPaymentManager.getInstance().startPayment(mMainActivity, info, new SimpleselectSDKPaymentCallback() {
                @Override
                public void paymentProcessing(SimpleselectSDKPaymentInfo info) {
                    LogUtil.i("paymentProcessing");
                    // The processing state counts as success for JS, so intResultCode 1 is sent
                    // once the SDK reports the payment as processing.
                    _onBackBuy(1, "success");
                }

                @Override
                public void paymentFailed(SimpleselectSDKPaymentInfo info, SimpleselectSDKError error) {
                    _onBackBuy(0, "fail");
                }
            });
        }catch (JSONException exception){
            LogUtil.i(exception.toString());
        }
    }

    /**
     * Payload for the buyGoods callback: intResultCode 1 with "success", or 0 with "fail".
     */
    private static void _onBackBuy(int tmpIntResult, String strMsg){
        try {
            JSONObject tmpJsonObj = new JSONObject();
            tmpJsonObj.put("intResultCode", tmpIntResult);
            tmpJsonObj.put("strResultMsg", strMsg);
            CallBackToJS("buyGoods", tmpJsonObj.toString());
        }catch (JSONException exception){

        }
    }

    /**
     * Runs on the caller's thread, not posted. On success, JS gets intResult 1 with the notice
     * fields; on failure, only intResult 0. Malformed strData is logged and sends no callback.
     */
    public static void getLoggedConfig(String strData){
        try {
            JSONObject tmpJsonObj = new JSONObject(strData);
            String strRoleId = tmpJsonObj.optString("strRoleId");
            String strServerId = tmpJsonObj.optString("strServerIds");
            int intRoleLv = tmpJsonObj.optInt("strRoleLv");
            SimpleselectSDKCore.getInstance().getLoggedConfig(mMainActivity,strRoleId,strServerId,intRoleLv,new SimpleselectCoreCallback<CmdLoggedConfig.LoggedConfigBean>() {
                @Override
                public void success(CmdLoggedConfig.LoggedConfigBean data) {
                    try {
                        JSONObject tmpJsonObj = new JSONObject();
                        tmpJsonObj.put("intResult",1);
                        tmpJsonObj.put("strTitle",data.getTitle());
                        tmpJsonObj.put("strContent",data.getContent());
                        tmpJsonObj.put("strBtnText",data.getBtn_txt());
                        tmpJsonObj.put("strImgLink",data.getImgLink());
                        tmpJsonObj.put("isWebview",data.isWebview());
                        tmpJsonObj.put("strLink",data.getLink());
                        LogUtil.i("getLoggedConfig sus:" + tmpJsonObj.toString());
                        CallBackToJS("getLoggedConfig", tmpJsonObj.toString());
                    }catch (JSONException exception){
                    }
                }

                @Override
                public void failure(SimpleselectCoreError error) {
                    LogUtil.i("getLoggedConfig faile!");
                    try {
                    JSONObject tmpJsonObj = new JSONObject();
                    tmpJsonObj.put("intResult",0);

                    CallBackToJS("getLoggedConfig", tmpJsonObj.toString());
                    }catch (JSONException exception){
                    }
                }
            });
        }catch (JSONException exception){
            LogUtil.i(exception.toString());
        }
    }

    /**
     * Shows the SDK's own notice view on the main thread; nothing is sent back to JS.
     */
    public static void showLoggedConfigView(String args){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleselectSDKUIManager.getInstance().getBaseView(mMainActivity).showLoggedConfigView();
            }
        });
    }

    /**
     * Reports role and server details to the SDK's player-info event. A missing voEventInfo gives
     * a null map, and a missing or non-numeric strRoleLv gives level 0.
     */
    public static void markUserInfo(String strData){
        try{
            JSONObject tmpJsonObj = new JSONObject(strData);
            String strRoleName = tmpJsonObj.optString("strRoleName");
            String strRoleId = tmpJsonObj.optString("strRoleId");
            String strServerId = tmpJsonObj.optString("strServerIds"); // 服id
            String strServerName = tmpJsonObj.optString("strServerName"); //服名

            JSONObject oInfoJsonObj = tmpJsonObj.optJSONObject("voEventInfo");
            Map<String,Object> data = _translateToMap(oInfoJsonObj);

            int intRoleLv = tmpJsonObj.optInt("strRoleLv");

            SimpleselectSDKEvents.logPlayerInfo(mMainActivity, strRoleName, strRoleId, intRoleLv, strServerName, strServerId,data);

        }catch (JSONException exception){
            LogUtil.i(exception.toString());
        }
    }

    /**
     * Logs a custom SDK event; a missing strEventName is sent as "" and a missing voEventInfo as
     * null data.
     */
    public static void markEvent(String strData){
        try{
            JSONObject tmpJsonObj = new JSONObject(strData);
            String strEventName = tmpJsonObj.optString("strEventName");

            JSONObject oInfoJsonObj = tmpJsonObj.optJSONObject("voEventInfo");
            Map<String,Object> data = _translateToMap(oInfoJsonObj);

            SimpleselectSDKEvents.logCustomEvent(strEventName, data);
        }catch (JSONException exception){
            LogUtil.i(exception.toString());
        }
    }

    /**
     * Shallow copy of the top-level keys only. Nested objects and arrays stay org.json types, and
     * JSONObject.NULL is kept as is. For example {"a":1,"b":{"c":2}} gives a→Integer 1 and
     * b→JSONObject. A null input gives null, not an empty map.
     */
    private static Map<String,Object> _translateToMap(JSONObject jsonObj) throws JSONException {
        if(jsonObj != null){
            Map<String,Object> tmpMap = new HashMap<>();
            Iterator<String> keyIter = jsonObj.keys();
            for(;keyIter.hasNext();){
                String strKey = keyIter.next();
                Object objV = jsonObj.get(strKey);
                tmpMap.put(strKey,objV);
            }
            return tmpMap;
        }
        return null;
    }

    /**
     * Acts only when args is exactly "true": finish closes the activity, then System.exit(0) ends
     * the process, so later posted work never runs.
     */
    public static void exitApp(final String args){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if ("true".equals(args)){
                    mMainActivity.finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Reports visibility to the "registerVisible" callback; a JSONException is rethrown unchecked
     * to the caller.
     */
    public static void triggerppVisibleState(boolean isVisible) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("isVisible", isVisible);
            CallBackToJS("registerVisible", obj.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void requestPerssion(String perssion) {
    }

    /**
     * Adds a global layout listener to the engine view, so the height is measured and sent on
     * every later layout pass, not just once. For example, a root height of 2400 with a visible
     * frame from 0 to 1600 gives a keypad height of 800. A nonzero rect.top, such as a status bar,
     * is counted in too.
     */
    public static void getKeypadHeight(String args) {
        View contentView = GameEngine.getInstance().game_plugin_get_view();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取屏幕可见高度
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);

                // 获取窗口高度
                int screenHeight = contentView.getRootView().getHeight();

                // 计算可见高度
                int visibleHeight = rect.bottom - rect.top;

                // 计算键盘高度
                int keypadHeight = screenHeight - visibleHeight;

                // Only affects logging: a height no larger than the last one is logged as closed.
                // The new value is still stored and sent, so going from 800 to 0 still reports 0.
                if (keypadHeight <= intKeyboardHeight) {
                    LogUtil.d("Soft Keyboard Closed");
                }

                intKeyboardHeight = keypadHeight;
                try {
                    JSONObject objBack = new JSONObject();
                    objBack.put("intHeight", intKeyboardHeight);
                    objBack.put("intScreenHeight", screenHeight);
                    LogUtil.d("Soft Keyboard Height: " + intKeyboardHeight);
                    // Posting puts the JS callback after the current layout pass instead of
                    // running it inside the listener.
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CallBackToJS("getKeypadHeight", objBack.toString());
                        }
                    });
                }catch (JSONException exception)
                {
                    throw new RuntimeException(exception);
                }
            }
        });
    }

    public static void registerVisible(String args) {

    }

    /**
     * Opens the SDK account center on the main thread; nothing is sent back to JS from here.
     */
    public static void openAccountCenter(String args) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleselectSDKUIManager.getInstance().getBaseView(mMainActivity).showAccountCenter();
            }
        });
    }

    /**
     * Result comes later through the UI listener's LinkSuccessful event with data "MOBILE", which
     * sends "success" to showBindMobileUI; no failure reply is sent from here.
     */
    public static void showBindMobileUI(String param) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleselectSDKUIManager.getInstance().getBaseView(mMainActivity).showBindMobileUI();
            }
        });
    }

    /**
     * Like showBindMobileUI, but answered by LinkSuccessful with data "EMAIL".
     */
    public static void showBindEmailUI(String param) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleselectSDKUIManager.getInstance().getBaseView(mMainActivity).showBindEmailUI();
            }
        });
    }

    /**
     * Sends the plain string "success" or "failure" to the linkGooglePlayGame callback, depending
     * on which SDK callback fires.
     */
    public static void linkGooglePlayGame(String param) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleselectSDKLoginManager.getInstance().linkGooglePlayGame(mMainActivity, new SimpleselectSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult data) {
                        CallBackToJS("linkGooglePlayGame", "success");
                    }

                    @Override
                    public void failure(SimpleselectSDKError error) {
                        CallBackToJS("linkGooglePlayGame", "failure");
                    }
                });
            }
        });
    }

    /**
     * Same pattern as linkGooglePlayGame, reporting to the linkFacebook callback.
     */
    public static void linkFacebook(String param) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleselectSDKLoginManager.getInstance().linkFacebook(mMainActivity, new SimpleselectSDKCallback<LinkResult>() {
                    @Override
                    public void success(LinkResult data) {
                        CallBackToJS("linkFacebook", "success");
                    }

                    @Override
                    public void failure(SimpleselectSDKError error) {
                        CallBackToJS("linkFacebook", "failure");
                    }
                });
            }
        });
    }

    /**
     * Asks the SDK to open its rating flow on the main thread; no result is sent to JS.
     */
    public static void openRating(String param) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SimpleselectSDKCore.getInstance().openRating(mMainActivity);
            }
        });
    }

    /**
     * Returns null when the linked-account list is null or empty, and "" if JSON building fails.
     * Types other than the four handled are skipped, and a repeated type keeps the last id. For
     * example, Google id g1 plus Email id e1 give {"googleplay":"g1","email":"e1"}.
     */
    public static String getLinkedAccount(String param) {
        List<SimpleselectSDKThirdPartyAccount> thirdPartyAccounts = SimpleselectSDKAccessToken.currentAccessToken()
                .getLinkedAccount().getAccounts();
        if (thirdPartyAccounts == null || thirdPartyAccounts.size() == 0) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            for (SimpleselectSDKThirdPartyAccount thirdPartyAccount : thirdPartyAccounts) {
                if (thirdPartyAccount.getType() == SimpleselectSDKAccountType.Google) {
                    obj.put("googleplay", thirdPartyAccount.getId());
                }
                else if (thirdPartyAccount.getType() == SimpleselectSDKAccountType.Facebook) {
                    obj.put("facebook", thirdPartyAccount.getId());
                }
                else if (thirdPartyAccount.getType() == SimpleselectSDKAccountType.Email) {
                    obj.put("email", thirdPartyAccount.getId());
                }
                else if (thirdPartyAccount.getType() == SimpleselectSDKAccountType.Mobile) {
                    obj.put("mobile", thirdPartyAccount.getId());
                }
            }
            return obj.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Gives the emulator check both as the return value and as "true"/"false" to the
     * isRunInEmulator callback.
     */
    public static boolean isRunInEmulator(String param) {
        boolean isRunOnEmulator = AndroidDeviceIMEIUtil.isRunOnEmulator(mMainActivity);
        CallBackToJS("isRunInEmulator", isRunOnEmulator ? "true" : "false");
        return isRunOnEmulator;
    }

    /**
     * Logs the Base64 of the SHA-1 digest of each signing certificate at error level under
     * "KeyHash:". The argument is unused, every Exception and Error is swallowed, and nothing is
     * sent to JS.
     */
    public static void getKeyHash(final String strTips){
        try {
            PackageInfo info = mMainActivity.getPackageManager().getPackageInfo(mMainActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {

        } catch (Error e) {

        }

    }
}
