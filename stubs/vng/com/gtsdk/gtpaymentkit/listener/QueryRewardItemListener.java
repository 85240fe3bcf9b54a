/*
 * Stand-in for the publisher SDK's QueryRewardItemListener (vng.com.gtsdk, not rebuilt): the
 * store's answer to the query for the pre-registration reward purchase (null when there is none).
 */
package vng.com.gtsdk.gtpaymentkit.listener;

import com.android.billingclient.api.Purchase;

public interface QueryRewardItemListener {
    void onQuerySuccess(Purchase purchase);

    void onQueryFail(Error error);
}
