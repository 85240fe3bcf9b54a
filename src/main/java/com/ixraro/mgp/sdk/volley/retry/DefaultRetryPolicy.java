/*
 * Volley's DefaultRetryPolicy under this SDK's package. For example, 2500 ms, 1 retry and factor 2
 * give a first attempt of 2500 ms and a retry of 7500 ms.
 */
package com.ixraro.mgp.sdk.volley.retry;

/**
 * Timeout in ms, number of retries and the timeout's growth factor per retry.
 */
public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
