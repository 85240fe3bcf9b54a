/*
 * Stand-in for the publisher SDK's CheckHasRewardListener (vng.com.gtsdk, not rebuilt): whether
 * the player holds a pre-registration reward.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface CheckHasRewardListener {
    void onSuccess(boolean hasReward);

    void onError(String message);
}
