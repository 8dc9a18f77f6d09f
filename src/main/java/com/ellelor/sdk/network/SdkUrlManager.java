/*
 * Holds the base hosts for the SDK gateway and the customer endpoint, and builds Retrofit
 * instances from them. The static block starts from a test gateway chosen by whether the game is
 * domestic, plus a test customer host. Non-blank config values then replace both. setDebugHost and
 * the two setters can change them later, and each Retrofit getter reads the current host at call
 * time and appends a fixed path.
 */
package com.ellelor.sdk.network;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.CoreUrlManager;
import retrofit2.Retrofit;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.ellelor.sdk.config.SubSDKConfigManager;

public class SdkUrlManager {

    private static String host_sdk  ;
    private static String host_customer  = "https://crm-client-test.example"; //默认为调试地址，配置中有值时在下面覆盖
    /**
     * Set only through setHost_customer; once it is non-empty it takes priority over config
     * whenever setDebugHost(false) runs.
     */
    private static String customCustomerUrl;

    static {

        host_sdk = debugHostSet(); //先使用调试地址，配置中有值时覆盖
        if(!StringUtil.isBlank( SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))){
            host_sdk = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
        }
        if(!StringUtil.isBlank( SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))){
            host_customer = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
        }

    }

    //按是否为国内游戏选择调试地址
    private static String debugHostSet(){

        if(!AppUtils.isCNGame(ApplicationContextHolder.get())) {
            //国外
            host_sdk = "http://gateway-overseas-test.example";
        }else{
            //国内
            host_sdk = "https://sdk-gateway-test.example";
        }

        // Writes host_sdk as a side effect as well as returning it, which is why setDebugHost can
        // call it and ignore the result.
        return host_sdk;
    }

    public static void setDebugHost(boolean isDebug) {
        if(isDebug){
            //debug优先级最高
            debugHostSet();
            host_customer = DEBUG_Customer;
        }else{
            //release的优先级是 自定义地址 > 配置 > 当前值
            if(!StringUtil.isBlank( SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))){
                host_sdk = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
            }
            if(!TextUtils.isEmpty(customCustomerUrl)){
                host_customer = customCustomerUrl;
            }else if(!StringUtil.isBlank( SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))){
                host_customer = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
            }

        }
    }

    /**
     * Unlike the customer host, this value is not remembered, so a later setDebugHost call with a
     * configured sdk_host overwrites it.
     */
    public static void setHost_sdk(String host_sdk) {
        SdkUrlManager.host_sdk = host_sdk;
    }

    public static void setHost_customer(String host_customer) {
        SdkUrlManager.host_customer = host_customer;
        SdkUrlManager.customCustomerUrl = host_customer;
    }

    public static String getCustomerHost(){
        return host_customer;
    }


    public static Retrofit getCustomerHost2(){
        return CoreUrlManager.getRetrofitFromUrl(host_customer);
    }


    private final static String DEBUG_Customer = "https://crm-client-test.example"; //测试环境客服地址

    public static Retrofit getConfigRetrofit() {
        // Each suffix ends in a slash as a Retrofit base URL requires, and a host that already
        // ends in a slash yields two slashes.
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/config/");
    }

    public static Retrofit getAccountRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/account/");
    }

    public static Retrofit getPurchaseRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/pay/");
    }

    public static Retrofit getOriginRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/");
    }

    public static Retrofit getAddictionHost() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/addictionPrevent/");
    }

}
