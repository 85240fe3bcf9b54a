/*
 * Stand-in for the publisher SDK's TimeVerify (vng.com.gtsdk, not rebuilt): the waits before each
 * background retry of a receipt; a receipt is tried at most length() more times.
 */
package vng.com.gtsdk.gtpaymentkit.config;

public class TimeVerify {
    private static final int[] SECONDS = {10, 30, 60, 300, 900};

    public static int length() {
        return SECONDS.length;
    }

    /** Wait before the retry of a receipt already verified countVerified (1..length()) times. */
    public static long delayMillis(int countVerified) {
        return SECONDS[countVerified - 1] * 1000L;
    }
}
