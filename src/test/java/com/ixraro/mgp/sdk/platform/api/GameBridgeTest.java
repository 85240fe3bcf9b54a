/*
 * These tests drive GameBridge's static entry points against the local BackendServer. Every JSON
 * result sent to the bridge callback is queued in results, and result() consumes the queue in
 * order while checking each state code. Each test starts with the analytics events cleared, the
 * callback installed, a GameActivity set up, and the initSDK answer (400) already consumed, so the
 * queue is empty. The cases cover session calls and their analytics events, the pay forms and pay
 * history, channelExtend filtering, and lifecycle forwarding to the plugins as seen in the log.
 */
package com.ixraro.mgp.sdk.platform.api;

import static com.ixraro.mgp.sdk.platform.PlatformTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.ixraro.mgp.sdk.platform.ui.PayHistoryDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.backend.BackendServer;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;

/** GameBridge calls with a recording OnResultCallback, and the lifecycle through GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    /**
     * Results are kept in arrival order and result() removes them from the head. A test must
     * therefore consume every result it causes, or a later result() or assertNoResult sees a
     * leftover entry.
     */
    private final List<JSONObject> results = new ArrayList<>();
    private ActivityController<GameActivity> game;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void initSdk() {
        // GTAnalytics.events is static and keeps growing across tests. It is cleared here so the
        // session test's exact list comparison sees only its own events.
        GTAnalytics.events.clear();
        // The callback is installed before initSDK so that initSDK's answer is recorded. A result
        // that is not valid JSON fails the test, with the raw text as the message.
        GameBridge.setCallback(result -> {
            try {
                results.add(new JSONObject(result));
            } catch (Exception e) {
                throw new AssertionError(result);
            }
        });
        game = Robolectric.buildActivity(GameActivity.class).setup();
        GameBridge.initSDK();
        // Consuming the 400 init answer here leaves every test starting from an empty queue.
        result(400);
    }

    /** Waits for the next result, which must carry this state code. */
    private JSONObject result(int code) {
        // Polls until at least one result has arrived, failing after ten seconds.
        await(() -> !results.isEmpty());
        JSONObject r = results.remove(0);
        // The assertion message carries the whole result, so a wrong code shows what came back. A
        // missing state_code reads as 0 through optInt.
        assertEquals(r.toString(), code, r.optInt("state_code"));
        return r;
    }

    private void assertNoResult() {
        // Only one idle pass is made, with no waiting. It catches results already posted to the
        // main looper, not ones still pending on network threads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), results);
    }

    @Test
    public void sessionCallsReachChannelAndCallback() throws Exception {
        GameBridge.login();
        JSONObject login = result(300).getJSONObject("data");
        String gtUser = GTSDK.currentUserInfo().userId;
        // userid is the GT user id with the prefix "97000". For example, a GT user "123" becomes
        // "97000123", while oid keeps the bare id.
        assertEquals("97000" + gtUser, login.getString("userid"));
        assertEquals(gtUser, login.getString("oid"));
        assertEquals("10001", login.getString("opcode"));
        assertEquals("4009", login.getString("channel_id"));

        GameBridge.tokenVerify(true, "u1", "c1", "token");
        // The expected login event below carries Level 10 from this gameStarted call, zone 7 from
        // enterServer, and vopenid u1 from tokenVerify.
        GameBridge.gameStarted("r1", "Role", 10, "party", 100, 3, 1700000000L);
        GameBridge.enterServer(7, "S7");
        shadowOf(Looper.getMainLooper()).idle();
        GameBridge.roleCreate("r1", "Role", 10, 1700000000L);
        GameBridge.roleUpgrade(11);
        shadowOf(Looper.getMainLooper()).idle();
        // A game event is passed through under its EventName, with the bundle's keys as the
        // event's fields.
        GameBridge.gameEvent("{\"EventName\":\"vip\",\"bundle\":{\"iZoneAreaID\":\"7\",\"vopenid\":\"u1\",\"vRoleID\":\"r1\"}}");
        // Text that is not JSON adds no event and throws nothing.
        GameBridge.gameEvent("not json");
        // The keys of each recorded event appear in name order. roleCreate contributes no entry to
        // this list.
        assertEquals(List.of("login|Level=10,LoginChannel=Guest,iZoneAreaID=7,vRoleID=r1,vopenid=u1",
                "levelUp|Level=11,iZoneAreaID=7,vRoleID=r1,vopenid=u1",
                "vip|iZoneAreaID=7,vRoleID=r1,vopenid=u1"), GTAnalytics.events);

        // Only supported API codes report true. SWITCH_USER is not supported on this channel, and
        // an unknown code such as 99 is false.
        assertTrue(GameBridge.apiAvailable(ApiCode.LOGOUT.getCode()));
        assertFalse(GameBridge.apiAvailable(ApiCode.SWITCH_USER.getCode()));
        assertFalse(GameBridge.apiAvailable(99));
        // None of these calls, including otherVerify with a blank cyid, produces a callback
        // result. The assertNoResult below checks this.
        GameBridge.switchUser();
        GameBridge.userCenter();
        GameBridge.serviceCenter();
        GameBridge.replaceOrder();
        GameBridge.isAuthention();
        GameBridge.showBindingView();
        GameBridge.fps(30);
        GameBridge.otherVerify("{\"cyid\":\" \",\"cysid\":\"s\"}");
        assertNoResult();

        GameBridge.exit();
        // exit answers 501. logout answers 200 and also clears the GT user.
        result(501);
        GameBridge.logout();
        result(200);
        assertEquals(null, GTSDK.currentUserInfo());
        GameBridge.showToast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The game finishes only once the main looper has run the posted kill.
        GameBridge.killGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void goodsPayFormsAndHistory() throws Exception {
        GameBridge.login();
        result(300);
        // The uid given here, u-pay, is the one echoed in the pay failure data below.
        GameBridge.tokenVerify(true, "u-pay", "c1", "token");
        // Before goodsData nothing can be bought: each form fails at once, with no order.
        GameBridge.payWilful("3001", 5000, "push", 1, 2);
        // Without a goods list, payWilful fails at once. The data holds the uid, an empty order_id
        // and the price as a double string, so the int 5000 becomes "5000.0".
        assertEquals("{\"uid\":\"u-pay\",\"order_id\":\"\",\"price\":\"5000.0\"}", result(101).getJSONObject("data").toString());
        GameBridge.pay("1001", "push", 1, 2);
        assertEquals("", result(101).getJSONObject("data").getString("order_id"));

        GameBridge.goodsData();
        // goodsData answers 800 with the goods array. Prices come back as numbers, and type
        // distinguishes the goods kinds.
        JSONArray goods = result(800).getJSONArray("data");
        assertEquals(4, goods.length());
        assertEquals("com.gs2.ttl3dmb.gold60", goods.getJSONObject(0).getString("goods_register_id"));
        assertEquals(22000, goods.getJSONObject(0).getDouble("goods_price"), 0);
        assertEquals(3, goods.getJSONObject(3).getInt("type"));

        // Unknown ids and non-wilful goods still fail at once; the rest get a server order, then
        // the unpaid GT payment ends in PAY_FAILED for that order.
        GameBridge.pay("9999", "push", 1, 2);
        assertEquals("", result(101).getJSONObject("data").getString("order_id"));
        GameBridge.payWilful("1001", 5000, "push", 1, 2);
        assertEquals("", result(101).getJSONObject("data").getString("order_id"));
        // Server order ids are collected in creation order. The history lists newest first, which
        // is why the check below reads index 2 - i.
        List<String> orders = new ArrayList<>();
        GameBridge.pay("1001", "push", 1, 2);
        orders.add(failedOrder("22000.0"));
        GameBridge.payWilful("3001", 5000, "push", 1, 2);
        orders.add(failedOrder("5000.0"));
        // This long form names the goods by register id. An unknown register id (the next call)
        // fails with the server's message text in order_id instead of an id.
        GameBridge.pay("Month Card", 1, "2001", "com.gs2.ttl3dmb.monthcard", 109000, "", "", "push", 2, 1, 2);
        orders.add(failedOrder("109000.0"));
        GameBridge.pay("Fake", 1, "2001", "com.gs2.ttl3dmb.other", 1, "", "", "push", 2, 1, 2);
        assertEquals("商品不存在", result(101).getJSONObject("data").getString("order_id"));

        GameBridge.payHistory(1, 10);
        JSONArray history = result(700).getJSONArray("data");
        // Only the three orders that reached the server are listed. Failures that ended before an
        // order was created leave no row.
        assertEquals(3, history.length());
        for (int i = 0; i < 3; i++) {
            assertEquals(orders.get(2 - i), history.getJSONObject(i).getString("order_id"));
        }
        GameBridge.getHost();
        // getHost answers 1101 with a servers array of two entries.
        assertEquals(2, result(1101).getJSONObject("data").getJSONArray("servers").length());
        GameBridge.payHistoryView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PayHistoryDialog && d.isShowing()));
    }

    /** The GT payment answers unpaid with an alert; its OK ends the pay in PAY_FAILED. */
    private String failedOrder(String price) throws Exception {
        // The GT payment kit shows an alert for an unpaid payment. Pressing its positive button
        // ends the pay in state 101, carrying the server order id that starts with "O".
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject data = result(101).getJSONObject("data");
        assertEquals(price, data.getString("price"));
        assertTrue(data.toString(), data.getString("order_id").startsWith("O"));
        return data.getString("order_id");
    }

    @Test
    public void channelExtendAnswersOnlyItsChannel() throws Exception {
        // channelExtend answers 101301, and only for channel 4009. openWebView reports isSuccess
        // "1" with a finished message.
        GameBridge.channelExtend("4009", "{\"type\":\"openWebView\",\"url\":\"http://127.0.0.1:18080/news\"}");
        JSONObject done = result(101301).getJSONObject("data");
        assertEquals("{\"type\":\"openWebView\",\"isSuccess\":\"1\",\"result\":\"openWebView finished\"}", done.toString());
        // The type name is spelled exactly as the channel expects it. This type reports isSuccess
        // "2".
        GameBridge.channelExtend("4009", "{\"type\":\"openWevViewInSDKServer\"}");
        assertEquals("2", result(101301).getJSONObject("data").getString("isSuccess"));
        // Another channel id, empty parameters and an unknown type all produce no answer, as
        // assertNoResult confirms.
        GameBridge.channelExtend("1", "{\"type\":\"openWebView\",\"url\":\"http://127.0.0.1:18080/news\"}");
        GameBridge.channelExtend("4009", "");
        GameBridge.channelExtend("4009", "{\"type\":\"other\"}");
        assertNoResult();
    }

    @Test
    public void lifecycleReachesEveryPlugin() {
        GameActivity activity = game.get();
        Bundle state = new Bundle();
        // The controller drives pause, save, stop and restart. The callbacks that follow are
        // called directly on the activity.
        game.pause().saveInstanceState(state).stop().restart();
        activity.onRestoreInstanceState(state);
        activity.onNewIntent(new Intent());
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onConfigurationChanged(new Configuration());
        game.resume().pause().stop().destroy();
        List<String> logs = new ArrayList<>();
        // Each plugin logs "callback:plugin class name" under the MGP_Platform tag. All 13
        // callbacks must appear for both ChannelImpl and CmbiPlugin.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MGP_Platform")) {
            logs.add(item.msg);
        }
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onSaveInstanceState", "onStop",
                "onRestart", "onRestoreInstanceState", "onNewIntent", "onActivityResult", "onRequestPermissionsResult",
                "onConfigurationChanged", "onDestroy"}) {
            for (String plugin : new String[]{"com.ixraro.mgp.sdk.platform.channel.ChannelImpl",
                    "com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin"}) {
                assertTrue(call + ":" + plugin, logs.contains(call + ":" + plugin));
            }
        }
    }
}
