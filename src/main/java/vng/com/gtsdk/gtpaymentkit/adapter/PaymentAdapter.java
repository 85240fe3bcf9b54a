/*
 * Runs a one-time in-app purchase from start to finish. start refuses an item whose receipt is
 * still pending verification, refreshes purchase history, loads product details, creates a server
 * order and hands off to the store. paySuccess then builds a signed request from the purchase and
 * the stored order, and verifyReceipt sends it, consuming the purchase when verification succeeds.
 * The same verifyReceipt path also handles receipts replayed by the retry queue; for those, each
 * outcome removes the entry from the cached pending list instead of notifying the game.
 * Pre-registration reward checks query the store and then the pass-payment server, and their
 * listeners are called on the main thread.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Tracker;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtiapkit.R;
import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.CreateOrderCallback;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.QueryRewardItemListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyCallback;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;
import vng.com.gtsdk.gtpaymentkit.model.OrderEntity;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;
import vng.com.gtsdk.gtpaymentkit.process.PassPayment;
import vng.com.gtsdk.gtpaymentkit.process.RetryReceipt;
import vng.com.gtsdk.gtpaymentkit.process.StorePayment;

public class PaymentAdapter extends BasePaymentAdapter implements StorePayment.StorePaymentPayListener, RetryReceipt.RetryReceiptCallback {

    private static final String TAG = "GTPaymentAdapter";
    /**
     * Set in createSuccess just before the store purchase begins, and read by paySuccess for
     * orderNumber, so it must be set before any pay result arrives.
     */
    private OrderEntity mOrderEntity;

    /**
     * Evaluated when the class is initialized, so GTSDK.shared.gameInfo and its gameID must
     * already be set by then.
     */
    public static final String URL_REWARD_REGISTRATION = "https://api.promo.example/v1.0/" + GTSDK.shared.gameInfo.gameID.toLowerCase() + "/pre-registration-reward/deliveryPackage/";

    public PaymentAdapter() {
        // An empty clientKey is passed to Utils.throwException, and in that case neither the
        // wallet URL nor the retry queue is set up.
        if (GTSDK.shared.gameInfo.clientKey.isEmpty()) {
            Utils.throwException(new Exception("Havent config clientKey payment"));
        } else {
            this.setWalletUrl("https://billing.example/fe/api/billingiap/verifyPurchase");
            // The callback is registered before start so the queue has a receiver (onFinish below)
            // for any receipt it replays.
            RetryReceipt.getInstance().setCallback(this);
            RetryReceipt.getInstance().start();
        }
    }

    @Override
    public void start(PaymentInfo info, PaymentListener listener) {
        Utils.printLog("GoogleIAPService:  Item Info: " + info.toJsonString());
        super.start(info, listener);

        // A true result means this item still has a receipt awaiting verification, and the
        // purchase is refused. Otherwise the purchase history is refreshed first, and handleInit
        // runs only once that refresh completes.
        if (!RetryReceipt.getInstance().isItemHashNotVerified(info.getItemID())) {
            StorePayment.getInstance().getHistoryPurchased(info.getItemID(), new StorePayment.GetPurchaseHistoryListener() {
                @Override
                public void onComplete() {
                    Utils.printLog("GoogleIAPService: :isItemHashNotVerified: has history purchase");
                    handleInit(info);
                }
            });
        } else {
            handleOnFail(ErrorCode.ITEM_IS_VERIFYING_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.mess_process_verify_dont_success)));
        }
    }

    /**
     * Destroys any current store session before querying. Results are re-posted to the main
     * thread, so both wrapped callers below run on the UI thread.
     */
    public void queryRewardItem(final QueryRewardItemListener queryRewardItemListener) {
        StorePayment.getInstance().destroy();
        StorePayment.getInstance().queryRewardItem(new QueryRewardItemListener() {
            @Override
            public void onQuerySuccess(Purchase purchase) {
                queryRewardSuccess(purchase, queryRewardItemListener);
            }

            @Override
            public void onQueryFail(Error error) {
                queryRewardFail(error, queryRewardItemListener);
            }
        });
    }

    private void queryRewardSuccess(Purchase purchase, QueryRewardItemListener queryRewardItemListener) {
        // A null listener is tolerated and the result is dropped. Each call creates a new
        // main-looper Handler to post the callback.
        if (queryRewardItemListener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> queryRewardItemListener.onQuerySuccess(purchase));
    }

    private void queryRewardFail(Error error, QueryRewardItemListener queryRewardItemListener) {
        if (queryRewardItemListener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> queryRewardItemListener.onQueryFail(error));
    }


    @Override
    public void checkItemReward(final CheckHasRewardListener callback) {
        // A found purchase means a reward exists. A null purchase gives onSuccess(false) rather
        // than an error, and only a failed query reaches onError.
        queryRewardItem(new QueryRewardItemListener() {
            @Override
            public void onQuerySuccess(Purchase purchase) {
                checkItemRewardSuccess(callback, purchase != null);
            }

            @Override
            public void onQueryFail(Error error) {
                checkItemRewardFail(error, callback);
            }
        });
    }

    private void checkItemRewardFail(Error error, CheckHasRewardListener callback) {
        if (callback == null) return;
        // Only the Error's message is passed on, not the Error object itself.
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(error.getMessage()));
    }

    private void checkItemRewardSuccess(CheckHasRewardListener callback, boolean result) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
    }

    @Override
    public void verifyRewared(final RewardInfo rewardInfo, final VerifyRewardListener verifyRewardListener) {
        queryRewardItem(new QueryRewardItemListener() {
            @Override
            public void onQuerySuccess(Purchase purchase) {
                // A successful query with no purchase means nothing is registered for the reward,
                // so it is reported as a non-retryable NOT_REGISTER_ITEM failure. A failed query
                // is reported as retryable instead.
                if (purchase == null) {
                    String mes = ErrorCode.NOT_REGISTER_ITEM_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.rewardPackageNotFound));
                    verifyRewardListener.onFinishFailNonRetry(mes);
                } else {
                    handleRewardedRegistrationSuccess(rewardInfo, purchase, verifyRewardListener);
                }
            }

            @Override
            public void onQueryFail(Error error) {
                verifyRewardListener.onFinishFailToRetry(error.getMessage());
            }
        });
    }

    /**
     * Forwards each of PassPayment's three outcomes, one to one, to the caller's listener of the
     * same shape.
     */
    private void handleRewardedRegistrationSuccess(RewardInfo rewardInfo, Purchase purchase, final VerifyRewardListener listener) {
        PassPayment.getInstance().verifyReward(rewardInfo, purchase, new PassPayment.VerifyRewardListener() {
            @Override
            public void onFinishSuccess(String result) {
                listener.onFinishSuccess(result);
            }

            @Override
            public void onFinishFailToRetry(String mes) {
                listener.onFinishFailToRetry(mes);
            }

            @Override
            public void onFinishFailNonRetry(String mes) {
                listener.onFinishFailNonRetry(mes);
            }
        });
    }



    @Override
    public void paySuccess(HashMap<String, Object> stringObjectHashMap) {
        // The store supplies the purchase and product details under the keys "purchase" and
        // "productDetails". A missing value, or a product with no one-time offer, is reported as a
        // network error.
        Purchase purchase = (Purchase) stringObjectHashMap.get("purchase");
        ProductDetails productDetail = (ProductDetails) stringObjectHashMap.get("productDetails");

        if (productDetail == null || purchase == null) {
            handleOnFail(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)));
            return;
        }

        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetail.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails == null) {
            handleOnFail(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        // getPriceAmountMicros reports the price times one million, e.g. 25000000 for 25.00. The
        // converted string must parse with Double.parseDouble for the analytics call below.
        String amount = PaymentUtils.convertMicroAmountToAmount(oneTimePurchaseOfferDetails.getPriceAmountMicros());

        params.put("clientKey", GTSDK.shared.gameInfo.clientKey);
        // mOrderEntity comes from createSuccess in handleInit. Without it this line would fail.
        params.put("orderNumber", String.valueOf(mOrderEntity.orderNumber));
        params.put("receiptSign", purchase.getSignature());
        params.put("receipt", purchase.getOriginalJson());
        params.put("version", "1.0.1");
        params.put("clientVersion", GTSDK.getVersion());
        params.put("paymentGatewayID", "5");
        params.put("productID", paymentInfo.getItemID());
        params.put("lang", Utils.getCsLanguage());
        params.put("ts", time);
        // The signature is computed last, over every entry already in the map including ts, so any
        // parameter added after this point would not be covered by sig.
        params.put("sig", PaymentUtils.buildSig(params));

        Tracker.SendAFLogTracking(Utils.getActivity(), oneTimePurchaseOfferDetails.getFormattedPrice(), amount, "33", paymentInfo.getItemID(), oneTimePurchaseOfferDetails.getPriceCurrencyCode());
        GTAnalytics.getInstance().facebookEventPurchased(paymentInfo.getItemID(), Double.parseDouble(amount), oneTimePurchaseOfferDetails.getPriceCurrencyCode());

        // true marks this as a live purchase: the Purchase object is passed so it can be consumed,
        // and the game is notified of the outcome.
        verifyReceipt(new ReceiptInfo(params), purchase, true);
    }

    @Override
    public void onFinish(ReceiptInfo receiptVerifyInfo, ArrayList<ReceiptInfo> data) {
        // Receipts replayed by the retry queue pass the whole pending list, so each outcome can
        // remove this entry and rewrite the cache.
        verifyReceipt(receiptVerifyInfo, data, false);
    }

    // purchaseOrList is the Purchase when isCallbackToGame, otherwise the pending receipt list
    public void verifyReceipt(ReceiptInfo receiptInfo, Object purchaseOrList, boolean isCallbackToGame) {
        PassPayment.getInstance().verifyReceipt(receiptInfo, new VerifyCallback() {
            @Override
            public void verifySuccess() {
                // For a live purchase, the success alert appears only after the store's consume
                // callback returns.
                if (isCallbackToGame) {
                    Purchase purchase = (Purchase) purchaseOrList;
                    StorePayment.getInstance().consumeItem(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            handleOnSuccess();
                        }
                    });
                } else {
                    // For a replayed receipt, the entry is removed from the list, which depends on
                    // ReceiptInfo equality. The shortened list is then saved under
                    // "gtVerifyReceipt", and purchase history is refreshed for that SKU.
                    ArrayList<ReceiptInfo> data = (ArrayList<ReceiptInfo>) purchaseOrList;
                    data.remove(receiptInfo);
                    PaymentUtils.saveListToCache(data, "gtVerifyReceipt");
                    String itemId = receiptInfo.getSkuID();
                    StorePayment.getInstance().getHistoryPurchased(itemId, new StorePayment.GetPurchaseHistoryListener() {
                        @Override
                        public void onComplete() {
                            Utils.printLog("GoogleIAPService: :" + this.getClass().getSimpleName() + " complete");
                        }
                    });
                }
            }

            @Override
            public void verifyFail(String mess) {
                Utils.printLog("GoogleIAPService:  " + this.getClass().getSimpleName() + " verifyFail " + mess);
                // A definitive failure ends the live purchase with the server's message. A
                // replayed receipt is simply dropped from the cache and not queued again.
                if (isCallbackToGame) {
                    handleOnFail(mess);
                } else {
                    ArrayList<ReceiptInfo> data = (ArrayList<ReceiptInfo>) purchaseOrList;
                    data.remove(receiptInfo);
                    PaymentUtils.saveListToCache(data, "gtVerifyReceipt");
                }
            }

            @Override
            public void retryReceipt(ReceiptInfo receiptVerifyInfo, String mess) {
                Utils.printLog("GoogleIAPService:  " + this.getClass().getSimpleName() + " retryReceipt");
                // The receipt is re-queued only while its verify count is below
                // TimeVerify.length(). For example, with length 3, counts 0 to 2 are queued again
                // and count 3 is not. The count is read from the original receiptInfo, while the
                // updated receiptVerifyInfo is the one queued.
                if (receiptInfo.getCountVerified() < TimeVerify.length()) {
                    RetryReceipt.getInstance().updateReceipt(receiptVerifyInfo);
                }

                if (isCallbackToGame) {
                    handleOnFail(mess);
                } else {
                    // The entry is still removed from this list and the cache is rewritten,
                    // whether or not it was handed back to the retry queue above.
                    ArrayList<ReceiptInfo> data = (ArrayList<ReceiptInfo>) purchaseOrList;
                    data.remove(receiptInfo);
                    PaymentUtils.saveListToCache(data, "gtVerifyReceipt");
                }
            }
        });
    }

    @Override
    public void payFail(String error) {
        // Store-side purchase errors go through the same teardown and alert path as server
        // failures.
        handleOnFail(error);
    }

    /**
     * Continues the purchase once start has refreshed history: checks the product in the store,
     * logs an initiated-checkout event, and creates the server order. Only after the order is
     * created does pay start, with this adapter as listener, so paySuccess or payFail returns
     * here.
     */
    private void handleInit(PaymentInfo info) {
        StorePayment.getInstance().checkItem(info, new StorePayment.StorePaymentCheckListener() {
            @Override
            public void checkItemSuccess(ProductDetails productDetail) {

                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetail.getOneTimePurchaseOfferDetails();

                if (oneTimePurchaseOfferDetails != null) {
                    String amount = PaymentUtils.convertMicroAmountToAmount(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                    GTAnalytics.getInstance().facebookEventInitiatedCheckout(productDetail.getProductId(), Double.parseDouble(amount), oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                    PassPayment.getInstance().createOrder(info, productDetail, new CreateOrderCallback() {
                        @Override
                        public void createSuccess(OrderEntity orderEntity) {
                            mOrderEntity = orderEntity;
                            StorePayment.getInstance().pay(productDetail, mOrderEntity, PaymentAdapter.this);
                        }

                        @Override
                        public void createFail(String mess) {
                            Log.d("GoogleIAPService: ", "Create order message:" + mess);
                            handleOnFail(mess);
                        }
                    });
                } else {
                    // A product without one-time offer details cannot be priced, so it is reported
                    // as a network error before any order is created.
                    String mes = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
                    handleOnFail(mes);
                }
            }

            @Override
            public void checkItemFail(String mes) {
                handleOnFail(mes);
            }
        });

    }


    private void handleOnSuccess() {
        // Destroys the store session before showing the alert. The base onSuccess runs only once
        // the user taps OK.
        StorePayment.getInstance().destroy();
        Utils.showAlert(Utils.getString(R.string.notice), Utils.getString(R.string.purchaseSuccessfullyMessage), Utils.getString(R.string.ok), new GTDialog.GTDialogAction() {
            @Override
            public void handle() {
                onSuccess();
            }
        });
    }

    /**
     * Every purchase-flow failure ends here. It clears isProcessing, which is inherited from the
     * base adapter, and reports the message to the base class only after the alert is dismissed.
     */
    private void handleOnFail(final String mess) {
        Utils.printLog("GoogleIAPService: :handle" + mess);
        StorePayment.getInstance().destroy();
        isProcessing = false;
        Utils.showAlert(Utils.getString(R.string.notice), mess, Utils.getString(R.string.ok), new GTDialog.GTDialogAction() {
            @Override
            public void handle() {
                onFail(mess);
            }
        });
    }
}
