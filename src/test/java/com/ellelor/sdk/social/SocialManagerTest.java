package com.ellelor.sdk.social;

import static com.valderia.ui.BaseViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellelor.core.SimpleselectSDKCallback;
import com.ellelor.core.info.SimpleselectSDKError;
import com.ellelor.core.info.SimpleselectSDKInviteBonusData;
import com.ellelor.sdk.network.SdkUrlManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.SimpleselectCoreCallback;
import com.valderia.core.config.info.SimpleselectCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.activity.MyWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CoreRoutes;
import standin.CustomerRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {

    private StandInServer server;
    private Activity activity;

    /** Keeps what a callback got: the result, or the error. */
    static class Answer<T> implements SimpleselectCoreCallback<T>, SimpleselectSDKCallback<T> {
        /**
         * Holds the last result or error, whichever callback came. It stays null until one is
         * called.
         */
        Object got;

        public void success(T result) {
            got = result;
        }

        public void failure(SimpleselectCoreError error) {
            got = error;
        }

        public void failure(SimpleselectSDKError error) {
            got = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).start();
        CoreUrlManager.setAnalyzeHost(server.getHost());
        SdkUrlManager.setHost_sdk(server.getHost());
        HeaderManager.getInstance().init(ApplicationContextHolder.get(), "10001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SocialManager.getInstance().setAddChatGroupUrl(null);
        SocialManager.getInstance().setWhatsAppChatUrl(null);
        HeaderManager.getInstance().removeHeader(HeaderManager.HEADER_KEY_UID);
        server.stop();
    }

    /**
     * Reads got right after jumpSocialApp returns, with no waiting. This only works because these
     * jumps answer on the calling thread; a null would mean no answer had arrived yet.
     */
    private Object jump(SocialManager.JumpType type) {
        Answer<String> answer = new Answer<>();
        SocialManager.getInstance().jumpSocialApp(type, activity, answer);
        return answer.got;
    }

    @Test
    public void qqAndWhatsAppJumpsNeedTheirUrlAndWhatsApp() throws Exception {
        // With no group URL set, the QQ jump fails with a client-domain error. Neither failing
        // jump starts an activity.
        assertEquals("SimpleselectErrorDomainClient", ((SimpleselectCoreError) jump(SocialManager.JumpType.QQ)).getErrorDomain());
        assertTrue(jump(SocialManager.JumpType.whatsApp) instanceof SimpleselectCoreError);
        assertNull(shadowOf(activity).getNextStartedActivity());

        SocialManager.getInstance().setAddChatGroupUrl("mqqapi://card/show_pslcard?uin=42");
        // A successful jump answers with an empty string and starts an intent whose data is the
        // configured URL.
        assertEquals("", jump(SocialManager.JumpType.QQ));
        assertEquals("mqqapi://card/show_pslcard?uin=42", shadowOf(activity).getNextStartedActivity().getDataString());

        // WhatsApp not installed: the jump fails and the failure event carries the reason
        SocialManager.getInstance().setWhatsAppChatUrl("https://wa.me/42");
        // checkActivities(true) makes startActivity throw when no installed activity resolves the
        // intent. In that mode the WhatsApp package and the QQ scheme both fail.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(jump(SocialManager.JumpType.whatsApp) instanceof SimpleselectCoreError);
        // The WhatsApp failure is also sent as an event to the analytics host. The test polls the
        // received bodies for the event name and the reason text.
        await(() -> server.received().stream().anyMatch(r -> r.body.contains("OpenWhatsappFailed") && r.body.contains("未安装whats app")));
        // no installed app opens the group's address: the QQ jump fails too
        assertTrue(jump(SocialManager.JumpType.QQ) instanceof SimpleselectCoreError);

        // With resolution checks off, the WhatsApp intent goes through and targets the
        // com.whatsapp package.
        shadowOf(activity.getApplication()).checkActivities(false);
        assertEquals("", jump(SocialManager.JumpType.whatsApp));
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        // from the application's context the group opens in a new task
        assertTrue(SocialManager.getInstance().openJoinChatGroup(activity.getApplication()));
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, because a start from a non-activity
        // context needs a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(activity.getApplication()).getNextStartedActivity().getFlags());
    }

    /**
     * Primes the route with sdkParams for game "10001", then fetches online params from the
     * server's "/config/" path. It waits for the answer so that OnlineParams holds the new values
     * before a jump reads them.
     */
    private void onlineParams(JsonObject sdkParams) throws Exception {
        CoreRoutes.setOnlineParams("10001", sdkParams, false);
        Answer<org.json.JSONObject> answer = new Answer<>();
        OnlineParams.getInstance().request(CoreUrlManager.getRetrofitFromUrl(server.getHost() + "/config/"), answer);
        await(() -> answer.got != null);
    }

    @Test
    public void douyinOpensTheFirstSocialEntryAndFailsWithoutOne() throws Exception {
        JsonArray social = new JsonArray();
        for (String url : new String[]{"https://example.org/first", "https://example.org/second"}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("douyin", url);
            social.add(entry);
        }
        JsonObject sdkParams = new JsonObject();
        sdkParams.add("social", social);
        onlineParams(sdkParams);
        // With two social entries, the Douyin jump opens MyWebViewActivity with the first entry's
        // URL.
        assertEquals("", jump(SocialManager.JumpType.DOUYIN));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/first", page.getStringExtra("url"));
        assertFalse(OnlineParams.getInstance().getNotification().isOpen());

        onlineParams(new JsonObject());
        // With no social entries in the params, the Douyin jump fails with a server-domain error
        // and starts nothing.
        assertEquals("SimpleselectErrorDomainServer", ((SimpleselectCoreError) jump(SocialManager.JumpType.DOUYIN)).getErrorDomain());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inviteBonusesListAndAcceptOnceFromTheServer() throws Exception {
        // The uid header selects whose invite data the bonus routes return.
        HeaderManager.getInstance().putHeader(HeaderManager.HEADER_KEY_UID, "u-invite");
        CustomerRoutes.addInviteBonus("u-invite", "friend", "i1", "p1");
        CustomerRoutes.addInviteBonus("u-invite", "friend", "i2", "p2");
        CustomerRoutes.addInviteBonus("u-invite", "guild", "i3", "p3");

        Answer<List<SimpleselectSDKInviteBonusData>> list = new Answer<>();
        SocialManager.getInstance().fetchInviteBonusList(list);
        await(() -> list.got != null);
        List<SimpleselectSDKInviteBonusData> groups = (List<SimpleselectSDKInviteBonusData>) list.got;
        // Three bonuses in two categories give two groups. "friend" comes first with a count of 2,
        // and its bonuses keep the order they were added in, so i2/p2 is at index 1. A fresh bonus
        // is not accepted.
        assertEquals(2, groups.size());
        assertEquals("friend", groups.get(0).getCategory());
        assertEquals(2, groups.get(0).getTotalInviteCount());
        assertEquals("i2", groups.get(0).getBonusBeanList().get(1).getInviteId());
        assertEquals("p2", groups.get(0).getBonusBeanList().get(1).getBonusId());
        assertFalse(groups.get(0).getBonusBeanList().get(0).isAccept());

        Answer<String> accept = new Answer<>();
        // Accepting i1/p1 the first time answers "success". Accepting the same pair again is
        // refused by the server with an SDK server-domain error carrying domain code 1021.
        SocialManager.getInstance().acceptInviteBonus("i1", "p1", accept);
        await(() -> accept.got != null);
        assertEquals("success", accept.got);

        Answer<String> again = new Answer<>();
        SocialManager.getInstance().acceptInviteBonus("i1", "p1", again);
        await(() -> again.got != null);
        SimpleselectSDKError refused = (SimpleselectSDKError) again.got;
        assertEquals(SimpleselectSDKError.SimpleselectSDKErrorDomain.SimpleselectSDKErrorDomainSDKServer, refused.getErrorDomain());
        assertEquals(1021, refused.getDomainCode());
    }
}
