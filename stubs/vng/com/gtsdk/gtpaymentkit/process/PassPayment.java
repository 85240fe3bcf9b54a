/*
 * Stand-in for the publisher SDK's PassPayment (vng.com.gtsdk, not rebuilt), its side that talks to
 * the publisher's payment server. That server can't be had, so its work is done here: it creates
 * orders, and takes a receipt only with a right sig over its params, a purchase signed by the
 * store for the order's item and the order's number, once per order. Without network, verifies
 * are to be tried again.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import android.util.Base64;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.HashMap;
import java.util.HashSet;

import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.gtiapkit.R;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.listener.CreateOrderCallback;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyCallback;
import vng.com.gtsdk.gtpaymentkit.model.OrderEntity;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public class PassPayment {
    private static final PassPayment instance = new PassPayment();
    /** Open orders (order number -> item id) and the reward purchases already delivered. */
    private final HashMap<String, String> orders = new HashMap<>();
    private final HashSet<String> rewarded = new HashSet<>();
    private long lastOrderNumber = System.currentTimeMillis();

    public interface VerifyRewardListener {
        void onFinishSuccess(String result);

        void onFinishFailToRetry(String mes);

        void onFinishFailNonRetry(String mes);
    }

    public static PassPayment getInstance() {
        return instance;
    }

    public void createOrder(PaymentInfo info, ProductDetails productDetails, CreateOrderCallback callback) {
        if (!PaymentUtils.isOnline()) {
            callback.createFail(PaymentUtils.networkError());
            return;
        }
        OrderEntity order = new OrderEntity(++lastOrderNumber);
        orders.put(String.valueOf(order.orderNumber), productDetails.getProductId());
        callback.createSuccess(order);
    }

    public void verifyReceipt(ReceiptInfo receiptInfo, VerifyCallback callback) {
        if (!PaymentUtils.isOnline()) {
            callback.retryReceipt(receiptInfo.nextTry(), PaymentUtils.networkError());
            return;
        }
        HashMap<String, String> params = new HashMap<>(receiptInfo.getParams());
        String sig = params.remove("sig");
        String orderNumber = params.get("orderNumber");
        String itemID = orders.get(orderNumber);
        try {
            Purchase purchase = new Purchase(params.get("receipt"), params.get("receiptSign"));
            if (PaymentUtils.buildSig(params).equals(sig) && itemID != null && itemID.equals(params.get("productID")) && signed(purchase)
                    && purchase.getProducts().contains(itemID) && orderNumber.equals(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                orders.remove(orderNumber);
                callback.verifySuccess();
                return;
            }
        } catch (Exception e) {
            Utils.printLog("PassPayment: unreadable receipt " + e);
        }
        callback.verifyFail(ErrorCode.VERIFY_FAIL_CODE.getErrorCodeWithPrefix("The receipt was not accepted"));
    }

    public void verifyReward(RewardInfo rewardInfo, Purchase purchase, VerifyRewardListener listener) {
        if (!PaymentUtils.isOnline()) {
            listener.onFinishFailToRetry(PaymentUtils.networkError());
        } else if (signed(purchase) && rewarded.add(purchase.getPurchaseToken())) {
            listener.onFinishSuccess(purchase.getProducts().get(0));
        } else {
            listener.onFinishFailNonRetry(ErrorCode.NOT_REGISTER_ITEM_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.rewardPackageNotFound)));
        }
    }

    private static boolean signed(Purchase purchase) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(StorePayment.licenseKey());
            verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
