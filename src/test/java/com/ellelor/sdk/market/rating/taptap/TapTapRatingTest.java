package com.ellelor.sdk.market.rating.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ellelor.core.SimpleselectSDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapTapRatingTest {

    @Test
    public void ratingOpensTheBrowserLinkOrTheClientAndNothingWithoutAnAppid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // appid from the settings file; no region before init: the global store
        assertEquals("100001", TapTapRating.appid);
        SimpleselectSDKCore.getInstance().openRating(activity);
        assertEquals("https://l.taptap.io/GNYwFaZr?subc1=100001", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo client = new PackageInfo();
        client.packageName = "com.taptap.global";
        shadowOf(activity.getPackageManager()).installPackage(client);
        SimpleselectSDKCore.getInstance().openRating(activity);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taptap.global", review.getPackage());
        assertEquals("100001", review.getData().getQueryParameter("app_id"));

        TapTapRating.appid = " ";
        SimpleselectSDKCore.getInstance().openRating(activity);
        TapTapRating.appid = "100001";
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
