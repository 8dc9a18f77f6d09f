/*
 * Keeps one process-wide map of HTTP header values for SDK requests. init fills in fixed device
 * and app values, putHeader and removeHeader add or drop the account and device fields, and
 * updateGameId replaces the game id. getHeadersMap refreshes the locale entry and returns the
 * shared map itself. getHeaderSign returns a copy carrying an MD5 "sign" computed over a fixed,
 * sorted subset of headers plus the request body.
 */
package com.valderia.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 通用Header 信息管理器
 */
public class HeaderManager {

    /**
     * Header names for the account UID and session token; getHeaderSign includes the token in the
     * signature only when it is non-empty.
     */
    public static final String HEADER_KEY_UID = "game-account-id";//账户UID
    public static final String HEADER_KEY_SESSION_TOKEN = "session-token";//账户Token

    /**
     * ConcurrentHashMap rejects null keys and null values, so putting a null game id, value or key
     * throws NullPointerException.
     */
    Map<String, String> headers = new ConcurrentHashMap<>();

    /**
     * The holder class is initialised on its first use, and the JVM makes that initialisation
     * thread-safe, so every caller gets the same instance.
     */
    public static HeaderManager getInstance() {
        return Instance.instance;
    }

    /**
     * 初始化每次提交信息需要的固定 Header 参数
     * @param context 上下文
     * @param gameId 游戏 ID
     */
    public void init(Context context, String gameId) {
        // With a null context nothing is stored, and later signatures will contain "null" for the
        // missing fields.
        if (null == context) {
            return;
        }
        // 该类包使用配置中的 game_id
        if (AppUtils.isWDGooglePackage(context)) {
            // When AppUtils.isWDGooglePackage reports true, the "game_id" config value is used
            // instead of the argument.
            gameId = SDKConfigManager.getInstance().getStringConfig("game_id", context);
        }
        headers.put("game-id", gameId);
        headers.put("package-name", context.getPackageName());
        headers.put("pn", context.getPackageName());
        headers.put("system", "android");
        headers.put("os", "android");
        // The version code is stored as a decimal string, e.g. 42 becomes "42".
        headers.put("package_version", String.valueOf(PackageUtil.getAppVersionCode(context)));
        headers.put("brand", Build.MANUFACTURER);
        headers.put("model", Build.MODEL);
        headers.put("system_vn", Build.VERSION.RELEASE);
    }

    private HeaderManager() {
    }

    private static class Instance {
        static HeaderManager instance = new HeaderManager();
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public void removeHeader(String key) {
        if (null == key) {
            return;
        }
        headers.remove(key);
    }

    public Map<String, String> getHeadersMap() {
        String refreshLanguage = PreferencesUtil.getString(ApplicationContextHolder.get(), "refresh_language");
        String refreshLanguageValue ;
        // A non-blank "refresh_language" preference wins. Otherwise the default locale is used as
        // language-country, e.g. "en-US", or "en-" when the locale has no country.
        if(StringUtil.isBlank(refreshLanguage)){
            refreshLanguageValue=Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
        }else {
            refreshLanguageValue=refreshLanguage;
        }
        // Writing the locale into the shared map means every holder of the map sees it. The map is
        // returned live, so callers that change it change the SDK-wide headers.
        headers.put("game-locale", refreshLanguageValue);
        return headers;
    }

    /**
     * 按 Key 排序拼接签名参数并加上密钥，计算 MD5 签名，返回附带 sign 的 Header
     * @param body 请求体
     * @return 带签名的 Header
     */
    public Map<String, String> getHeaderSign(String body) {
        // TreeMap orders keys by their characters, and "_" sorts before lowercase letters. A full
        // set therefore signs as
        // "_body=B&device-id=D&game-id=G&package-name=P&session-token=T&system=S&" followed by the
        // secret pair.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("game-id", headers.get("game-id"));
        treeMap.put("package-name", headers.get("package-name"));
        // "device-id" is never set by init, so it has a value only after putHeader adds it.
        treeMap.put("device-id", headers.get("device-id"));
        treeMap.put("system", headers.get("system"));
        if (!TextUtils.isEmpty(body)) {
            treeMap.put("_body", body);
        }
        if (!TextUtils.isEmpty(headers.get(HEADER_KEY_SESSION_TOKEN))) {
            treeMap.put("session-token", headers.get("session-token"));
        }
        Set<String> keySet = treeMap.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            // A missing header is null in the TreeMap, and StringBuilder appends it as the text
            // "null".
            sb.append(key).append("=").append(treeMap.get(key)).append("&");
        }
        // The secret pair is appended after the sorted pairs rather than sorted with them, so it
        // always comes last in the signed string.
        sb.append("secret").append("=").append("YOUR_SIGN_SECRET");
        // The result is a fresh copy, so "sign" never enters the shared map. The copy holds
        // whatever "game-locale" getHeadersMap wrote last, or none if it has not been called yet.
        Map<String, String> headerMap = new HashMap<>(headers);
        headerMap.put("sign", MD5Util.getMD5String(sb.toString()));
        return headerMap;
    }

    /**
     * Replaces the stored game id; later signatures use the new value.
     */
    public void updateGameId(String gameId) {
        headers.put("game-id", gameId);
    }

}
