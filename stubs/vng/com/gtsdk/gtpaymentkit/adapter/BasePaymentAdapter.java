/*
 * Stand-in for the publisher SDK's BasePaymentAdapter (vng.com.gtsdk, not rebuilt): what every
 * payment adapter shares: the payment under way, its listener, and the wallet (verify) URL.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;

public abstract class BasePaymentAdapter {
    protected PaymentInfo paymentInfo;
    protected PaymentListener listener;
    protected boolean isProcessing;
    /** Where receipts are verified; the payment-server stand-in (PassPayment) verifies locally. */
    protected String walletUrl;

    public void start(PaymentInfo info, PaymentListener listener) {
        this.paymentInfo = info;
        this.listener = listener;
        isProcessing = true;
    }

    public void setWalletUrl(String walletUrl) {
        this.walletUrl = walletUrl;
    }

    protected void onSuccess() {
        isProcessing = false;
        listener.onSuccess();
    }

    protected void onFail(String message) {
        isProcessing = false;
        listener.onFail(message);
    }

    public abstract void checkItemReward(CheckHasRewardListener callback);

    public abstract void verifyRewared(RewardInfo rewardInfo, VerifyRewardListener verifyRewardListener);
}
