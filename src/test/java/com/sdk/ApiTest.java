/*
 * Drives the com.sdk API entry points one call at a time and checks what each produces: a Unity
 * message on the SDKCallB channel, a recorded GTAnalytics event, or nothing. Every test starts
 * from a freshly set-up GameActivity with PlatformSdk and API initialised and the shared message
 * and event lists emptied. The message helper consumes Unity messages in arrival order, so each
 * assertion must read them in the order the calls produce them.
 */
package com.sdk;

import static com.ixraro.mgp.sdk.platform.PlatformTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.backend.BackendServer;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;

/** The com.sdk.API calls and the Unity messages the result switch maps them to. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Rebuilt before every test; one test finishes it to reach the cancelled-login path.
     */
    private GameActivity activity;

    @BeforeClass
    public static void backend() {
        // Started once for the whole class, before any activity exists.
        BackendServer.start();
    }

    @Before
    public void init() {
        // Both lists are static and keep entries across tests, so they are emptied before Init can
        // add to them.
        UnityPlayer.messages.clear();
        GTAnalytics.events.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        PlatformSdk.init(activity);
        API.Init();
        // Init sends exactly two messages; waiting for both keeps them from landing in the middle
        // of a test's own assertions.
        await(() -> UnityPlayer.messages.size() == 2);
    }

    /** Waits for the next Unity message, which must go to this method; returns its text. */
    private String message(String method) {
        // Removing rather than peeking means each call of this helper consumes exactly one
        // message, in order.
        await(() -> !UnityPlayer.messages.isEmpty());
        String m = UnityPlayer.messages.remove(0);
        assertTrue(m, m.startsWith("SDKCallB|" + method + "|"));
        // "SDKCallB|" is 9 characters, so the search for '|' from index 9 finds the end of the
        // method name; "SDKCallB|InitSuccess|{...}" returns "{...}".
        return m.substring(m.indexOf('|', 9) + 1);
    }

    private void assertNoMessage() {
        // Runs everything posted to the main looper first, so a late message still shows up as a
        // failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), UnityPlayer.messages);
    }

    @Test
    public void initThenLoginAndFailedLogin() throws Exception {
        // The two messages Init left queued, read in the order they were sent.
        assertEquals("2017462001", message("GetCmbiChannelId"));
        assertEquals(400, new JSONObject(message("InitSuccess")).getInt("state_code"));
        API.Login();
        JSONObject data = new JSONObject(message("LoginCallBcakFromAndroid")).getJSONObject("data");
        // The user id reported to Unity is the signed-in user's id with "97000" in front.
        assertEquals("97000" + GTSDK.currentUserInfo().userId, data.getString("userid"));
        assertEquals("10001", data.getString("opcode"));
        assertFalse(data.getString("validateInfo").isEmpty());
        API.AutoLogin();
        message("LoginCallBcakFromAndroid");
        // With the activity finishing, Login answers CancelLogin instead of a login callback.
        activity.finish();
        API.Login();
        assertEquals(301, new JSONObject(message("CancelLogin")).getInt("state_code"));
    }

    @Test
    public void tokenVerifyTracksLoginSwitchUserAndExitSendNothing() throws Exception {
        // Drops the two Init messages so the first message read is the login callback.
        UnityPlayer.messages.clear();
        API.Login();
        message("LoginCallBcakFromAndroid");
        API.TokenVerifyBack("u-api", "c1", 5);
        API.BeginGameBack("{\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"partyName\":\"p\","
                + "\"balance\":\"5\",\"viplevel\":\"2\",\"roleCreateTime\":\"1700000000\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The login event joins TokenVerifyBack's arguments (first as vopenid, third as
        // iZoneAreaID) with the role's roleLevel and roleId, keys in sorted order.
        assertEquals("login|Level=12,LoginChannel=Guest,iZoneAreaID=5,vRoleID=r9,vopenid=u-api", GTAnalytics.events.get(0));

        // Switching user only signs out; exit and back key show no dialog on this channel.
        API.SwitchUser();
        API.Exit();
        activity.onBackPressed();
        assertNoMessage();
        // SwitchUser signed the user out even though it sent nothing to Unity.
        assertNull(GTSDK.currentUserInfo());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void socialCallsMapToUnityCodes() throws Exception {
        UnityPlayer.messages.clear();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so ShareBigImage gets decodable bytes together with their length.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        API.ShareBigImage(0, png.toByteArray(), png.size());
        assertEquals("0", message("ShareCallBack"));
        API.FbInvite("title", "come play", "");
        assertEquals("0", message("FB_InviteCallBack"));
        API.FbInvite("title", "", "");
        // The same invite with an empty message answers 7 instead of 0.
        assertEquals("7", message("FB_InviteCallBack"));
        API.GetFriends(1, 5);
        JSONObject friends = new JSONObject(message("FlatFormFriendsDataBackFromAdroid")).getJSONObject("data");
        assertEquals(8001, friends.getInt("yn_shared_platform"));
        API.GetFriends(2, 5);
        // Type 2 sends nothing, unlike type 1 above.
        assertNoMessage();
    }

    @Test
    public void channelExtendAndEvents() throws Exception {
        UnityPlayer.messages.clear();
        API.BeginGameBack("{\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"partyName\":\"p\","
                + "\"balance\":\"5\",\"viplevel\":\"2\",\"roleCreateTime\":\"1700000000\"}");
        API.ChannelExtend("{\"type\":\"openWevViewInSDKServer\"}");
        assertEquals("1", new JSONObject(message("ChannelExtendCallBackFromAndroid")).getJSONObject("data").getString("isSuccess"));
        API.ChannelExtend("");
        // An empty request gets no callback at all.
        assertNoMessage();

        // Clears whatever BeginGameBack recorded, so index 0 is the tutorial event.
        GTAnalytics.events.clear();
        Map<String, Object> values = new HashMap<>();
        values.put("step", 3);
        values.put("skip", true);
        values.put("name", "intro");
        API.TrackEvent("tutorial", new HashMap<>(values));
        API.FirebaseFirstCharge(3, "o1", "r9");
        API.FirebaseLogin(3, "r9", 12, "Guest", "o1");
        API.FirebaseLevelUp(3, "o1", "r9", 20);
        shadowOf(Looper.getMainLooper()).idle();
        // The map is written sorted by key, with its number and boolean values as text.
        assertEquals("tutorial|name=intro,skip=true,step=3", GTAnalytics.events.get(0));
        assertEquals("firstcharge|iZoneAreaID=3,vRoleID=r9,vopenid=o1", GTAnalytics.events.get(1));
        assertTrue(GTAnalytics.events.get(2), GTAnalytics.events.get(2).startsWith("levelUp|Level=20,"));
        // Four calls give three events: FirebaseLogin records none, so levelUp is third.
        assertEquals(3, GTAnalytics.events.size());
    }
}
