/*
 * Opens a store rating page for the app id held in the static appid field. It logs a click event,
 * then picks the mainland or overseas store from the core SDK's region. When the matching store
 * app is installed it opens the review there, and otherwise it falls back to a browser link. The
 * static isCN flag written in openRating decides which link openBrowser builds, so openBrowser
 * depends on openRating having run first.
 */
package com.ellelor.sdk.market.rating.taptap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.ellelor.core.SimpleselectSDKCore;
import com.ellelor.core.SimpleselectSDKEvents;
import com.tds.common.utils.TapGameUtil;

import java.util.HashMap;

public class TapTapRating {

    /**
     * Set by each openRating call before any fallback, and false until the first call.
     */
    private static boolean isCN = false;

    public static String appid;
    /**
     * Returns false rather than throwing when parsing or starting the view intent fails.
     */
    private static boolean openBrowser(Context context,String appId){
        String url = isCN ? "https://l.taptap.com/5d1NGyET?subc1=" : "https://l.taptap.io/GNYwFaZr?subc1=";

        try{
            Uri uri = Uri.parse(url+appId);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    public static boolean openRating(Context context){
        LogUtil.d("taptap appid:"+appid);
        if(StringUtil.isBlank(appid))return false;
        //事件打点
        SimpleselectSDKEvents.logCustomEvent("SDK_RatingClickRate", new HashMap() {{
            put("shop","TAPTAP");
            put("appid",appid);
        }});
        if("CN".equals(SimpleselectSDKCore.getInstance().getRegion())){
            isCN = true;
            //中国:
            LogUtil.d("打开中国大陆taptap商店评分");
            if(TapGameUtil.isTapTapInstalled(context)){
                // The context is cast to Activity here, so callers reaching an installed store app
                // must pass an Activity.
                return TapGameUtil.openReviewInTapTap((Activity) context,appid);
            }
        }else{
            isCN = false;
            //非中国:
            LogUtil.d("打开非中国大陆taptap商店评分");
            if(TapGameUtil.isTapGlobalInstalled(context))
            return TapGameUtil.openReviewInTapGlobal((Activity) context,appid);
        }

        return openBrowser(context,appid);
    }
}
