/*
 * Stand-in for the publisher SDK's StorePayment (vng.com.gtsdk, not rebuilt), its Google Play side.
 * It hands over the real Play Billing classes as the store would: ProductDetails from the store's
 * product list (stubs/data/store/products.json, in Play's own JSON form) and Purchases signed with
 * the store's key. The store answers unpaid unless a test calls setPaid(true). Purchases stay owned
 * until consumed; a pre-registration reward is an owned purchase without an order id, as in Play.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.listener.QueryRewardItemListener;
import vng.com.gtsdk.gtpaymentkit.model.OrderEntity;

public class StorePayment {
    private static final StorePayment instance = new StorePayment();
    private static boolean paid;
    private static final KeyPair KEYS;
    /** Purchases the player's account owns and has not consumed (tests read and seed it). */
    public static final List<Purchase> owned = new ArrayList<>();

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface GetPurchaseHistoryListener {
        void onComplete();
    }

    public interface StorePaymentCheckListener {
        void checkItemSuccess(ProductDetails productDetail);

        void checkItemFail(String mes);
    }

    public interface StorePaymentPayListener {
        void paySuccess(HashMap<String, Object> stringObjectHashMap);

        void payFail(String error);
    }

    public static StorePayment getInstance() {
        return instance;
    }

    /** Only a test sets the store paid: then the player completes every purchase. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The app's licence key, with which the payment server checks a purchase's signature. */
    public static PublicKey licenseKey() {
        return KEYS.getPublic();
    }

    /** Loads the item's owned purchases and consumes those whose receipt is no longer pending. */
    public void getHistoryPurchased(String itemID, GetPurchaseHistoryListener listener) {
        for (Purchase purchase : new ArrayList<>(owned)) {
            if (purchase.getProducts().contains(itemID) && !RetryReceipt.getInstance().isItemHashNotVerified(itemID)) {
                consumeItem(purchase.getPurchaseToken(), (result, token) -> {});
            }
        }
        listener.onComplete();
    }

    public void checkItem(PaymentInfo info, StorePaymentCheckListener listener) {
        if (!PaymentUtils.isOnline()) {
            listener.checkItemFail(PaymentUtils.networkError());
            return;
        }
        try {
            JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/store/products.json")), StandardCharsets.UTF_8));
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).getString("productId").equals(info.getItemID())) {
                    Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
                    details.setAccessible(true);
                    listener.checkItemSuccess(details.newInstance(products.getJSONObject(i).toString()));
                    return;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        listener.checkItemFail(ErrorCode.ITEM_NOT_FOUND_CODE.getErrorCodeWithPrefix("Item " + info.getItemID() + " is not in the store"));
    }

    /** The purchase flow; its result comes later on the main thread, as Play's does. */
    public void pay(ProductDetails productDetails, OrderEntity order, StorePaymentPayListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!paid) {
            main.post(() -> listener.payFail(ErrorCode.PAYMENT_FAIL_CODE.getErrorCodeWithPrefix("The purchase was not completed")));
            return;
        }
        try {
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", Utils.getActivity().getPackageName())
                    .put("productId", productDetails.getProductId()).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("obfuscatedAccountId", String.valueOf(order.orderNumber))
                    .put("quantity", 1).put("acknowledged", false).toString();
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(KEYS.getPrivate());
            signer.update(json.getBytes(StandardCharsets.UTF_8));
            Purchase purchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
            owned.add(purchase);
            HashMap<String, Object> result = new HashMap<>();
            result.put("purchase", purchase);
            result.put("productDetails", productDetails);
            main.post(() -> listener.paySuccess(result));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeItem(String purchaseToken, ConsumeResponseListener listener) {
        boolean removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        listener.onConsumeResponse(BillingResult.newBuilder().setResponseCode(removed ? BillingClient.BillingResponseCode.OK
                : BillingClient.BillingResponseCode.ITEM_NOT_OWNED).build(), purchaseToken);
    }

    public void queryRewardItem(QueryRewardItemListener listener) {
        if (!PaymentUtils.isOnline()) {
            listener.onQueryFail(new Error(PaymentUtils.networkError()));
            return;
        }
        for (Purchase purchase : owned) {
            if (purchase.getOrderId() == null) {
                listener.onQuerySuccess(purchase);
                return;
            }
        }
        listener.onQuerySuccess(null);
    }

    /** Ends the connection to the store; the stand-in holds none. */
    public void destroy() {
    }
}
