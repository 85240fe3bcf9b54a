/*
 * Robolectric test that starts the local BackendServer once for the class, then checks the
 * Application's start-up logs and a full sign-in. Robolectric creates GameApplication itself, so
 * Core has already started before the test body runs, and ShadowLog supplies the MGP_Platform
 * lines. The sign-in part creates a GameActivity and initialises the SDK with a callback that
 * collects JSON results. It then polls with await until a result with state_code 300 carries the
 * loopback address.
 */
package com.ixraro.mgp.sdk.platform;

import static com.ixraro.mgp.sdk.platform.PlatformTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.tencent.tmgp.tstl.GameApplication;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import host.backend.BackendServer;
import vng.com.gtsdk.GTSDK;

/** The Application starts Core (config, plugins, NetCenter, IP lookup). */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void applicationStartsCore() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // The channel is loaded once, and the cmbi plugin joins it.
        List<String> created = new ArrayList<>();
        // Only onAppCreate lines are kept, in logged order, so the assertion fixes both the set of
        // names and their order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MGP_Platform")) {
            if (item.msg.startsWith("onAppCreate:")) created.add(item.msg);
        }
        assertEquals(List.of("onAppCreate:com.ixraro.mgp.sdk.platform.channel.ChannelImpl",
                "onAppCreate:com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin"), created);

        // Once the IP lookup through NetCenter has answered, a sign-in carries the address the
        // back end saw, with the config's keys.
        List<JSONObject> results = new ArrayList<>();
        Robolectric.buildActivity(GameActivity.class).setup();
        // Each callback string must parse as JSON; otherwise the test fails with that string.
        PlatformGame.game().initSDK(result -> {
            try {
                results.add(new JSONObject(result));
            } catch (Exception e) {
                throw new AssertionError(result);
            }
        });
        JSONObject[] info = new JSONObject[1];
        // Each poll scans the collected results, clears them and calls login again, so sign-ins
        // repeat until the IP lookup has answered and userip is 127.0.0.1.
        await(() -> {
            try {
                for (JSONObject r : results) {
                    // The object that validateInfo returns for a state_code 300 result is the one
                    // the assertions below check.
                    if (r.getInt("state_code") == 300) info[0] = PlatformTests.validateInfo(r);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            results.clear();
            PlatformGame.game().login();
            return info[0] != null && info[0].optString("userip").equals("127.0.0.1");
        });
        // The token must equal the session id GTSDK holds for the current user; the other fields
        // must match the fixed values, and deviceid must not be empty.
        assertEquals(GTSDK.currentUserInfo().sessionId, info[0].getString("token"));
        assertEquals("1548812645372", info[0].getString("appid"));
        assertEquals("2017462001", info[0].getString("gamechannel"));
        assertEquals("3.2.0", info[0].getString("sdkversion"));
        assertFalse(info[0].getBoolean("isdebug"));
        assertFalse(info[0].getString("deviceid").isEmpty());
    }
}
