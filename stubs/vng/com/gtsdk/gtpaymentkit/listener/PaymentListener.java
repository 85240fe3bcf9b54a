/*
 * Stand-in for the publisher SDK's PaymentListener (vng.com.gtsdk, not rebuilt): how a payment ends
 * for the game (ChannelImpl implements it).
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface PaymentListener {
    void onSuccess();

    void onProcessing();

    void onCancel();

    void onFail(String message);
}
