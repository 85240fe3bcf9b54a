/*
 * Stand-in for the publisher SDK's VerifyRewardListener (vng.com.gtsdk, not rebuilt): how the
 * delivery of a pre-registration reward ends for the game.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface VerifyRewardListener {
    void onFinishSuccess(String result);

    void onFinishFailToRetry(String mes);

    void onFinishFailNonRetry(String mes);
}
