/*
 * Single callback for platform results, delivered as JSON text for the receiver to parse.
 */
package com.ixraro.mgp.sdk.platform.api;

/**
 * Receives every platform result as JSON text {state_code, message, data}.
 */
public interface OnResultCallback {

    void onResult(String result);
}
