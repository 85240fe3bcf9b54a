/*
 * These tests follow a pay from the Unity entry point API.Pay to the server's verdict, as Unity
 * sees it. Unity sees it as "SDKCallB|method|json" strings in UnityPlayer.messages. Setup signs in
 * through API.Init, API.Login and TokenVerifyBack, waiting for each Unity message in turn.
 * StorePayment.setPaid decides whether the store reports a payment; it is reset to unpaid after
 * every test because the setting outlives the test.
 */
package com.ixraro.mgp.sdk.platform.core;

import static com.ixraro.mgp.sdk.platform.PlatformTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.sdk.API;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import host.backend.BackendServer;
import vng.com.gtsdk.gtpaymentkit.process.StorePayment;

/** Orders from the game's Pay call to the server's verdict, as Unity sees them. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * The goods JSON in the shape API.Pay takes. Its register price 22000 comes back in PayFail as
     * "22000.0".
     */
    private static final String GOLD60 = "{\"goods_name\":\"60 Gold\",\"goods_num\":\"60\",\"goods_id\":\"1001\","
            + "\"goods_register_id\":\"com.gs2.ttl3dmb.gold60\",\"goods_register_price\":\"22000\",\"goods_desc\":\"gold\"}";

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        // UnityPlayer.messages is static, so it is cleared to keep earlier tests' messages from
        // matching.
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        API.Init();
        message("InitSuccess");
        API.Login();
        message("LoginCallBcakFromAndroid");
        API.TokenVerifyBack("u-order", "c1", 7);
    }

    @After
    public void unpaid() {
        StorePayment.setPaid(false);
    }

    /** Waits for the next Unity message to SDKCallB with this method, and returns its data. */
    private static JSONObject message(String method) {
        String prefix = "SDKCallB|" + method + "|";
        // A one-element array lets the lambda hand the matching message back.
        String[] found = new String[1];
        await(() -> {
            // The list is locked while it is scanned. The matching entry is removed and the loop
            // returns at once, so iteration never continues over the changed list.
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    if (m.startsWith(prefix)) {
                        UnityPlayer.messages.remove(m);
                        found[0] = m.substring(prefix.length());
                        return true;
                    }
                }
                return false;
            }
        });
        try {
            // Returns the data object. It is null when the payload is not JSON or has no data
            // object.
            return new JSONObject(found[0]).optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    /** The player confirms the store's alert, after which the payment kit answers the channel. */
    private static void tapOk() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void unpaidOrderFailsPaidOrderIsVerifiedByServer() throws Exception {
        // The store defaults to unpaid, so after the alert the game hears PayFail with a server
        // order id.
        API.Pay(GOLD60, "push-1");
        tapOk();
        JSONObject failed = message("PayFail");
        assertTrue(failed.toString(), failed.getString("order_id").startsWith("O"));
        assertEquals("22000.0", failed.getString("price"));

        // Once the store reports paid, the server verifies the order and the game hears PaySuccess
        // for uid u-order.
        StorePayment.setPaid(true);
        API.Pay(GOLD60, "push-2");
        tapOk();
        JSONObject paid = message("PaySuccess");
        assertEquals("u-order", paid.getString("uid"));

        // The server now holds both orders, only the verified one as paid.
        String[] history = new String[1];
        // The history is queried directly. onFailed also fills the slot so the await ends, and the
        // JSONArray parse then fails on the message.
        NetCenter.getInstance().requestBuyHistory(new GameInfo().setGameUid("u-order"), 1, 10, new OnRequestListener<String>() {
            public void onSuccess(String result) {
                history[0] = result;
            }

            public void onFailed(String message) {
                history[0] = message;
            }

            public void onFinish() {
            }
        });
        await(() -> history[0] != null);
        JSONArray orders = new JSONArray(history[0]);
        // Newest first: the verified order is at index 0 with status 1, and the earlier unpaid
        // order has status 0.
        assertEquals(2, orders.length());
        assertEquals(paid.getString("order_id"), orders.getJSONObject(0).getString("order_id"));
        assertEquals(1, orders.getJSONObject(0).getInt("order_status"));
        assertEquals(0, orders.getJSONObject(1).getInt("order_status"));
    }

    @Test
    public void orderPaidWhileSignedOutOfTheSdkFails() throws Exception {
        // After logging out of the SDK, Pay still creates a server order but fails without any
        // alert to tap.
        PlatformGame.game().logout();
        API.Pay(GOLD60, "push-3");
        assertTrue(message("PayFail").getString("order_id").startsWith("O"));
    }

    @Test
    public void refusedServerVerifyIsRetriedTwiceThenFails() throws Exception {
        // The store said paid, but the server knows no such order: it is asked again after 2 s
        // and 4 s (looper time) before the game hears PayFail.
        long start = SystemClock.uptimeMillis();
        // A success is reported directly for an order the server has never seen.
        ChannelHandle.getHandle().paySuccess("O-unknown", "com.gs2.ttl3dmb.gold60", 22000);
        String prefix = "SDKCallB|PayFail|";
        await(() -> {
            // Each poll advances the looper clock by 250 ms, so the 2 s and 4 s retry delays, 6000
            // ms in all, pass without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(prefix));
        });
        assertTrue(SystemClock.uptimeMillis() - start >= 6000);
        // message() removes the PayFail entry that the poll above only detected.
        assertEquals("O-unknown", message("PayFail").getString("order_id"));
    }
}
