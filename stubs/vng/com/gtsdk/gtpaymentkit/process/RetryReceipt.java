/*
 * Stand-in for the publisher SDK's RetryReceipt (vng.com.gtsdk, not rebuilt): receipts the payment
 * server could not take yet, kept under "gtVerifyReceipt" and handed back to the callback in the
 * background after the TimeVerify wait of their try.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public class RetryReceipt {
    private static final String KEY = "gtVerifyReceipt";
    private static final RetryReceipt instance = new RetryReceipt();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<ReceiptInfo> data = new ArrayList<>();
    private RetryReceiptCallback callback;

    public interface RetryReceiptCallback {
        /** data is the pending list itself; the callback removes the receipt from it and saves it. */
        void onFinish(ReceiptInfo receiptVerifyInfo, ArrayList<ReceiptInfo> data);
    }

    public static RetryReceipt getInstance() {
        return instance;
    }

    public void setCallback(RetryReceiptCallback callback) {
        this.callback = callback;
    }

    /** Reloads the saved receipts and schedules each of them again. */
    public void start() {
        handler.removeCallbacksAndMessages(null);
        data = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(PaymentUtils.cache().getString(KEY, "[]"));
            for (int i = 0; i < saved.length(); i++) data.add(ReceiptInfo.fromJson(saved.getJSONObject(i)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (ReceiptInfo receipt : data) schedule(receipt);
    }

    public boolean isItemHashNotVerified(String itemID) {
        for (ReceiptInfo receipt : data) {
            if (receipt.getSkuID().equals(itemID)) return true;
        }
        return false;
    }

    public void updateReceipt(ReceiptInfo receipt) {
        data.add(receipt);
        PaymentUtils.saveListToCache(data, KEY);
        schedule(receipt);
    }

    private void schedule(ReceiptInfo receipt) {
        handler.postDelayed(() -> callback.onFinish(receipt, data), TimeVerify.delayMillis(receipt.getCountVerified()));
    }
}
