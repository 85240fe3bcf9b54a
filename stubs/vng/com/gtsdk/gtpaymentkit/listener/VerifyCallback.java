/*
 * Stand-in for the publisher SDK's VerifyCallback (vng.com.gtsdk, not rebuilt): the payment
 * server's answer to a receipt: accepted, refused, or to be tried again later (with the receipt
 * to queue).
 */
package vng.com.gtsdk.gtpaymentkit.listener;

import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public interface VerifyCallback {
    void verifySuccess();

    void verifyFail(String mess);

    void retryReceipt(ReceiptInfo receiptVerifyInfo, String mess);
}
