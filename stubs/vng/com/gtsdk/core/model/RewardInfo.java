/*
 * Stand-in for the publisher SDK's RewardInfo (vng.com.gtsdk, not rebuilt): the game's request for
 * its pre-registration reward; the PaymentAdapter only passes it on, so it carries nothing here.
 */
package vng.com.gtsdk.core.model;

public class RewardInfo {
}
