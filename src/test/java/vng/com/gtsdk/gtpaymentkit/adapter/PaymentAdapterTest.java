/*
 * Drives purchases through GTPaymentManager.pay, and reward checks through PaymentAdapter, on a
 * plain Robolectric activity, recording every listener callback as a string in results.
 * StorePayment keeps the store's answer (paid or not) and its owned purchases in static state,
 * which resetStore clears before and after each test. online() switches the shadow network off and
 * back on. dismissAlert() runs the looper, reads the latest alert and presses OK, and
 * pendingReceipts() reads the receipts awaiting verification from shared preferences. Each test
 * then checks the alert text, the callbacks, what stays owned and what stays pending.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;
import vng.com.gtsdk.gtpaymentkit.process.StorePayment;

/** The Google-Play PaymentAdapter on the payment kit's stand-ins (store unpaid unless set paid here). */
@RunWith(RobolectricTestRunner.class)
public class PaymentAdapterTest {
    private static final String GOLD = "com.gs2.ttl3dmb.gold60";
    /**
     * Callbacks in call order, as success, processing, cancel, or fail followed by the message.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private NetworkInfo network;

    private final PaymentListener listener = new PaymentListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onProcessing() { results.add("processing"); }
        @Override public void onCancel() { results.add("cancel"); }
        @Override public void onFail(String message) { results.add("fail " + message); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Static, so each test points it at its own new activity.
        Utils.activity = activity;
        // The default active network is kept so online(true) can restore it after online(false)
        // has set none.
        network = connectivity().getActiveNetworkInfo();
    }

    /** The store's state is static: no test finds or leaves it paid or with purchases. */
    @Before
    @After
    public void resetStore() {
        StorePayment.setPaid(false);
        StorePayment.owned.clear();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void online(boolean on) {
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    private void pay(String itemID) {
        PaymentInfo info = new PaymentInfo();
        info.setUserID("u1");
        info.setItemID(itemID);
        // User and amount are fixed; only the item changes between tests.
        info.setAmount(22000);
        GTPaymentManager.pay(activity, info, listener);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert shown last; its OK button is pressed. */
    private String dismissAlert() {
        // The purchase flow runs on the main looper, so the alert exists only after idling. Idling
        // again after the click lets work queued by the dismissal, such as a listener callback,
        // finish before the caller checks results.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    private String pendingReceipts() {
        // Receipts awaiting verification, stored as a JSON array under gtVerifyReceipt; "[]" when
        // nothing was ever stored.
        return activity.getSharedPreferences("gtpaymentkit", Context.MODE_PRIVATE).getString("gtVerifyReceipt", "[]");
    }

    @Test
    public void storeAnsweringUnpaidShowsAlertAndFails() throws Exception {
        // a purchase left owned from before, with no receipt pending: the history step consumes it
        StorePayment.owned.add(new Purchase("{\"orderId\":\"GPA.0\",\"productId\":\"" + GOLD + "\",\"purchaseState\":0,\"purchaseToken\":\"t0\"}", ""));
        // The store answers unpaid, so the flow ends in error -2002, shown in the alert and passed
        // to onFail with the same text.
        pay(GOLD);
        assertEquals("(-2002) The purchase was not completed", dismissAlert());
        assertEquals(List.of("fail (-2002) The purchase was not completed"), results);
        assertTrue(StorePayment.owned.isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndSucceeds() {
        StorePayment.setPaid(true);
        // A paid purchase ends with the success alert and one success callback, is consumed, and
        // leaves no receipt pending.
        pay(GOLD);
        assertEquals(activity.getString(vng.com.gtsdk.gtiapkit.R.string.purchaseSuccessfullyMessage), dismissAlert());
        assertEquals(List.of("success"), results);
        assertTrue("consumed", StorePayment.owned.isEmpty());
        assertEquals("[]", pendingReceipts());
    }

    @Test
    public void itemUnknownToTheStoreOrWithoutOneTimeOfferFails() {
        StorePayment.setPaid(true);
        // An id the store does not know fails with -2001 naming the item. The month card item
        // fails with the network error -1001, and neither attempt leaves a purchase owned.
        pay("com.gs2.ttl3dmb.unknown");
        assertEquals("(-2001) Item com.gs2.ttl3dmb.unknown is not in the store", dismissAlert());
        pay("com.gs2.ttl3dmb.monthcard");
        String networkError = "(-1001) " + activity.getString(vng.com.gtsdk.gtiapkit.R.string.networkErrorMessage);
        assertEquals(networkError, dismissAlert());
        assertEquals(List.of("fail (-2001) Item com.gs2.ttl3dmb.unknown is not in the store", "fail " + networkError), results);
        assertTrue(StorePayment.owned.isEmpty());
    }

    @Test
    public void failedVerifyIsQueuedRefusesTheItemAndIsRetriedInBackground() throws Exception {
        StorePayment.setPaid(true);
        pay(GOLD);
        online(false); // the receipt reaches the payment server while the network is down
        assertTrue(dismissAlert().startsWith("(-1001) "));
        // The unverified receipt is queued with its params, and the purchase stays owned,
        // unconsumed, while it waits.
        JSONArray pending = new JSONArray(pendingReceipts());
        assertEquals(1, pending.length());
        assertEquals(GOLD, pending.getJSONObject(0).getJSONObject("params").getString("productID"));
        assertEquals(1, StorePayment.owned.size());

        // Buying the same item while its receipt waits is refused with -2003 and a second fail
        // callback.
        pay(GOLD);
        assertEquals("(-2003) " + activity.getString(vng.com.gtsdk.gtiapkit.R.string.mess_process_verify_dont_success), dismissAlert());
        assertEquals(2, results.size());
        assertTrue(results.get(1).startsWith("fail (-2003) "));

        online(true);
        // Advancing the clock 10 seconds, now online, runs the background retry: the receipt
        // leaves the queue and the purchase is consumed, with no further callback to the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[]", pendingReceipts());
        assertTrue("consumed after the background verify", StorePayment.owned.isEmpty());
        assertEquals(2, results.size());
    }

    @Test
    public void checkItemRewardAnswersByTheRewardPurchase() throws Exception {
        PaymentAdapter adapter = new PaymentAdapter();
        List<Boolean> answers = new ArrayList<>();
        CheckHasRewardListener check = new CheckHasRewardListener() {
            @Override public void onSuccess(boolean hasReward) { answers.add(hasReward); }
            // Errors add null, so the expected list shows neither call failed.
            @Override public void onError(String message) { answers.add(null); }
        };
        // With nothing owned the answer is false; once a prereg_pack purchase is owned it is true.
        adapter.checkItemReward(check);
        idle();
        StorePayment.owned.add(new Purchase("{\"packageName\":\"com.gs2.ttl3dmb\",\"productId\":\"prereg_pack\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", ""));
        adapter.checkItemReward(check);
        idle();
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void verifyRewaredWithoutRewardIsFinalAndFailedQueryIsRetriable() {
        PaymentAdapter adapter = new PaymentAdapter();
        VerifyRewardListener verify = new VerifyRewardListener() {
            @Override public void onFinishSuccess(String result) { results.add("success " + result); }
            @Override public void onFinishFailToRetry(String mes) { results.add("retry " + mes); }
            @Override public void onFinishFailNonRetry(String mes) { results.add("final " + mes); }
        };
        // With no reward purchase owned and the network up, the answer is final with -2005. With
        // the network down, the query fails with -1001 and is reported as retriable instead.
        adapter.verifyRewared(new RewardInfo(), verify);
        idle();
        online(false);
        adapter.verifyRewared(new RewardInfo(), verify);
        idle();
        assertEquals(List.of("final (-2005) " + activity.getString(vng.com.gtsdk.gtiapkit.R.string.rewardPackageNotFound),
                "retry (-1001) " + activity.getString(vng.com.gtsdk.gtiapkit.R.string.networkErrorMessage)), results);
    }
}
