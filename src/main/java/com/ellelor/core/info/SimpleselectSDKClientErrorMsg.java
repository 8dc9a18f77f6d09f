/*
 * Fixed English message strings. The two ending in a colon get no space before appended text, so
 * "Param Error:" + "id" gives "Param Error:id".
 */
package com.ellelor.core.info;

import com.IPublic;

public class SimpleselectSDKClientErrorMsg implements IPublic {
    public static final String SimpleselectSDKErrorCodeParamError = "Param Error:";
    public static final String SimpleselectSDKErrorCodeUnknown = "Unknow Error";

    public static final String SimpleselectSDKErrorCodeLoginError = "Login Error:";
    public static final String SimpleselectSDKErrorCodeUserCanceled = "Operate Canceled";


}
