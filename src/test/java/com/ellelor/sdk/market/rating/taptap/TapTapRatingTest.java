package com.ellelor.sdk.market.rating.taptap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ellelor.authcore.info.SimpleselectSDKInitResult;
import com.ellelor.core.SimpleselectSDKCore;
import com.ellelor.core.SimpleselectSDKCoreTest;
import com.ellelor.core.info.SimpleselectSDKConfiguration;
import com.ellelor.sdk.network.SdkUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TapTapRatingTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void ratingAfterInitOnAChineseDeviceOpensTheCnLinkOrClientAndNothingWithoutAnAppid() throws Exception {
        // The server is needed only for init and is stopped before the first openRating, so the
        // rating paths below are exercised without it answering.
        StandInServer server = new StandInServer(0).start();
        SdkUrlManager.setHost_sdk(server.getHost());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a fresh app: the SDK keeps its init state in a static that outlives other tests
        ReflectionHelpers.setField(SimpleselectSDKCore.getInstance(), "isInit", false);
        SimpleselectSDKCoreTest.Result<SimpleselectSDKInitResult> init = new SimpleselectSDKCoreTest.Result<>();
        // SDKInit reports through the Result helper. await blocks until that arrives, and the
        // instanceof check turns an error answer into a failure.
        SimpleselectSDKCore.getInstance().SDKInit(activity, new SimpleselectSDKConfiguration("1.0.1"), init);
        assertTrue(init.await() instanceof SimpleselectSDKInitResult);
        server.stop();

        // appid from the settings file, region CN from init's locale header
        SimpleselectSDKCore.getInstance().openRating(activity);
        assertEquals("https://l.taptap.com/5d1NGyET?subc1=100001", shadowOf(activity).getNextStartedActivity().getDataString());

        // Adding a PackageInfo named com.taptap to the shadow package manager is enough for the
        // client to count as installed, which switches openRating to the intent aimed at that
        // package.
        PackageInfo client = new PackageInfo();
        client.packageName = "com.taptap";
        shadowOf(activity.getPackageManager()).installPackage(client);
        SimpleselectSDKCore.getInstance().openRating(activity);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taptap", review.getPackage());
        assertEquals("100001", review.getData().getQueryParameter("app_id"));

        // A space-only appid is treated as missing: openRating starts no activity at all, so the
        // next started activity is null.
        TapTapRating.appid = " ";
        SimpleselectSDKCore.getInstance().openRating(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
