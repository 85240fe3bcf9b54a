/*
 * These tests exercise the network rules under NetCenter against BackendServer: header signing
 * checked by the gateway, query text signed plain but sent encoded, and client-side checking of
 * the order sign. Outcome records one request's success, failure and finish, and done() waits for
 * the finish. sign() re-initialises the shared CYSecurity singleton from the app's config file
 * with an overridden channel id or secret. Those settings then apply to every later request in the
 * run.
 */
package com.ixraro.mgp.sdk.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixraro.mgp.sdk.platform.PlatformTests;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.security.CYSecurity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import host.backend.BackendServer;

/** The network rules under every NetCenter call: signed headers, signed query text, answer parsing. */
@RunWith(RobolectricTestRunner.class)
public class NetCenterTest {

    private static final NetCenter NET = NetCenter.getInstance();

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Records one request's outcome; onFinish must follow either result. */
    static class Outcome<T> implements OnRequestListener<T> {
        /**
         * These fields are written by the listener callbacks and read only after done() returns.
         */
        T result;
        String failed;
        boolean finished;

        public void onSuccess(T r) {
            result = r;
        }

        public void onFailed(String message) {
            failed = message;
        }

        public void onFinish() {
            finished = true;
        }

        /**
         * Waiting for onFinish means result and failed are already settled when they are read.
         */
        Outcome<T> done() {
            PlatformTests.await(() -> finished);
            return this;
        }
    }

    /** Signs as the app would, but with these channel id and secret. */
    private static void sign(String channelId, String secret) throws Exception {
        // The config is read from the project's asset path relative to the working directory. A
        // null argument keeps the file's value.
        JSONObject c = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/mgp_platform_config.json")), "UTF-8"));
        CYSecurity.getInstance().init(c.getString("appKey"), secret == null ? c.getString("appSecret") : secret,
                c.getString("cmbiChannelId"), channelId == null ? c.getString("channelId") : channelId, false);
    }

    @Test
    public void gatewayTakesOnlyCorrectlySignedHeaders() throws Exception {
        Outcome<GoodsList> ok = new Outcome<>();
        NET.goodsList(ok);
        // A correctly signed request gets the four goods and no failure.
        assertEquals(4, ok.done().result.getData().size());
        assertNull(ok.failed);

        // A wrong secret makes the request sign not match what the gateway computes.
        sign(null, "not-the-secret");
        Outcome<GoodsList> refused = new Outcome<>();
        NET.goodsList(refused);
        // The gateway refuses with its message as the failure, and no result is delivered.
        assertEquals("签名验证失败", refused.done().failed);
        assertNull(refused.result);
    }

    @Test
    public void queryIsSignedAsPlainTextAndSentEncoded() throws Exception {
        // Characters that would split or change a query unless the sent URL is encoded while the
        // signed text stays plain.
        Outcome<String> odd = new Outcome<>();
        // The uid holds a space, &, =, +, a non-ASCII letter and %. The server finds no orders for
        // it, so the answer is "[]" rather than an error.
        NET.requestBuyHistory(new GameInfo().setGameUid("a b&c=d+é%"), 1, 10, odd);
        assertEquals("[]", odd.done().result);

        Outcome<String> page = new Outcome<>();
        // With 23 orders for this user, page 3 of size 10 holds rows 21 to 23. Because the list is
        // newest first, its last row is the oldest order.
        NET.requestBuyHistory(new GameInfo().setGameUid("970001001"), 3, 10, page);
        JSONArray rows = new JSONArray(page.done().result);
        assertEquals(3, rows.length());
        assertEquals("H20260001", rows.getJSONObject(2).getString("order_id"));
    }

    @Test
    public void orderWhoseSignDoesNotCheckOutFailsAsParseError() throws Exception {
        GameInfo user = new GameInfo().setGameUid("u-sign").setServerId(3);
        Goods goods = new Goods("60 Gold", 60, "1001", "com.gs2.ttl3dmb.gold60", 22000).setPushInfo("p");
        Outcome<String> ok = new Outcome<>();
        NET.requestCreateOrder(user, goods, ok);
        // The assertion message is the result itself. A created order id starts with "O".
        assertTrue(ok.done().result, ok.result.startsWith("O"));

        // The server signs the order for the channel in the headers; the client checks it against
        // its own channel, so a sign made for another channel is refused.
        sign("4010", null);
        Outcome<String> forged = new Outcome<>();
        NET.requestCreateOrder(user, goods, forged);
        assertNull(forged.done().result);
        assertTrue(forged.failed, forged.failed.contains("ParseError"));
    }
}
