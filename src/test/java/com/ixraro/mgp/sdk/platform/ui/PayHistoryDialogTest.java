/*
 * These tests open PayHistoryDialog the way the game does and drive it against the server's seeded
 * orders. Rows are counted from the adapter wrapped under the list's header and footer. Paging
 * happens through the footer button and refresh through a simulated pull-down drag. The tests also
 * cover the empty and network-error views with their refresh button, and the toast shown in place
 * of the screen when the sdk config's parent flag is set.
 */
package com.ixraro.mgp.sdk.platform.ui;

import static com.ixraro.mgp.sdk.platform.PlatformTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gs2.ttl3dmb.R;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.ixraro.mgp.sdk.platform.api.unity.GameBridge;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.ui.widget.MGPDropDownListView;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.backend.BackendServer;

/** The pay history screen over the server's pages (23 seeded orders for 970001001). */
@RunWith(RobolectricTestRunner.class)
public class PayHistoryDialogTest {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /** Opens the history screen for this game user, as the game's payHistoryView does. */
    private static Dialog open(String uid) {
        // Each open builds a fresh activity and re-initialises the bridge. The callback discards
        // results because only the dialog is checked.
        Robolectric.buildActivity(GameActivity.class).setup();
        GameBridge.setCallback(result -> { });
        GameBridge.initSDK();
        GameBridge.tokenVerify(true, uid, "c1", "token");
        PlatformGame.game().payHistoryView();
        Dialog[] dialog = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The loop keeps the last PayHistoryDialog that is showing, since dialogs from
                // earlier opens may still be in the shown list.
                if (d instanceof PayHistoryDialog && d.isShowing()) dialog[0] = d;
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    private static int rows(Dialog d) {
        // The list's adapter is wrapped because of its header and footer views. The wrapped count
        // includes only order rows.
        return ((HeaderViewListAdapter) list(d).getAdapter()).getWrappedAdapter().getCount();
    }

    private static ListView list(Dialog d) {
        return d.findViewById(R.id.mgp_charge_recorder_lv);
    }

    private static void awaitRows(Dialog d, int n) {
        await(() -> rows(d) == n);
    }

    /** Waits, as a player does, for the pull-down header to close and its list to take taps again. */
    private static void awaitHeaderClosed(Dialog d) {
        // The list's private mState is read by reflection. Both it and the hidden progress bar
        // must hold before the footer is clicked again.
        await(() -> ReflectionHelpers.<Integer>getField(list(d), "mState") == MGPDropDownListView.STATE_IDLE
                && d.findViewById(R.id.pull_fresh_pb).getVisibility() == View.GONE);
    }

    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // All events share the time t. The finger goes down at y 10, moves through 60, 160, 260
        // and 360, and lifts at 360: a 350-pixel drag down.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 360; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 360, 0));
    }

    @Test
    public void pagesOfTenBottomLoadPullDownRefreshAndBack() {
        Dialog d = open("970001001");
        // The first page shows 10 rows, the next click adds 10, and the third page adds the
        // remaining 3, for 23.
        awaitRows(d, 10);
        assertEquals("充值记录", ((TextView) d.findViewById(R.id.mgp_title_tv)).getText().toString());
        Button footer = list(d).findViewById(R.id.mgp_drop_down_list_footer_button);
        footer.performClick();
        awaitRows(d, 20);
        footer.performClick();
        awaitRows(d, 23);
        // A short last page still leaves the footer offering more. Only an empty page changes its
        // text.
        assertEquals("点击加载更多", footer.getText().toString());
        // The page after the last is empty: the rows stay, and the player is told there is no more.
        footer.performClick();
        await(() -> "没有更多了".equals(footer.getText().toString()));
        assertEquals(23, rows(d));
        assertEquals("没有更多记录了", ShadowToast.getTextOfLatestToast());

        pullDown(list(d));
        // Refresh replaces the list with the first page. Position 1 holds the newest order because
        // position 0 is the header.
        awaitRows(d, 10);
        assertEquals("H20260023", ((com.ixraro.mgp.sdk.platform.ui.entity.OrderItem) list(d).getItemAtPosition(1)).getOrderId());
        // The footer is clicked only after the header has closed again.
        awaitHeaderClosed(d);
        footer.performClick();
        awaitRows(d, 20);

        // The title's left button dismisses the dialog.
        d.findViewById(R.id.mgp_title_left_ibtn).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void emptyHistoryAndNetErrorWithItsRefreshButton() {
        // A user with no orders gets the empty layout, and the list is hidden.
        Dialog empty = open("u-no-orders");
        await(() -> empty.findViewById(R.id.mgp_charge_empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(empty).getVisibility());
        empty.dismiss();

        // With the server stopped, the first request fails and the error view shows. The finally
        // block restarts the server so later tests still have a backend.
        BackendServer.stop();
        try {
            Dialog d = open("970001001");
            View error = d.findViewById(R.id.mgp_charge_recorder_net_error);
            await(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list(d).getVisibility());
            BackendServer.start();
            // The error view's refresh button repeats the request. Once it succeeds, the list is
            // shown and the error view is hidden.
            d.findViewById(R.id.mgp_net_error_refresh_btn).performClick();
            awaitRows(d, 10);
            assertEquals(View.GONE, error.getVisibility());
            assertTrue(list(d).getVisibility() == View.VISIBLE);
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void parentPackageShowsTheToastInsteadOfTheScreen() throws Exception {
        // The private config is reached by reflection and its sdk json gets "parent" set to true.
        PlatformConfig config = ReflectionHelpers.getField(PlatformGame.game(), "config");
        ((JSONObject) ReflectionHelpers.getField(config.getSdkConfig(), "json")).put("parent", true);
        PlatformGame.game().payHistoryView();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the parent flag set, only the toast appears and no dialog is shown.
        assertEquals("母包暂时不支持查看充值历史记录", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
