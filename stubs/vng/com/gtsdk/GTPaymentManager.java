/*
 * Stand-in for the publisher SDK's GTPaymentManager (vng.com.gtsdk, not rebuilt): pay hands each
 * payment to the Google-Play PaymentAdapter of the payment kit, as the SDK does.
 */
package vng.com.gtsdk;

import android.app.Activity;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtpaymentkit.adapter.PaymentAdapter;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class GTPaymentManager {

    public static void pay(Activity activity, PaymentInfo info, PaymentListener listener) {
        Utils.activity = activity;
        new PaymentAdapter().start(info, listener);
    }
}
