/*
 * Generic callback set for NetCenter requests; T is the parsed result type, such as IP for the IP
 * lookup.
 */
package com.ixraro.mgp.sdk.platform.network.listener;

/**
 * Result of one NetCenter request, on the main thread; onFinish comes after either.
 */
public interface OnRequestListener<T> {

    void onSuccess(T result);

    void onFailed(String message);

    void onFinish();
}
