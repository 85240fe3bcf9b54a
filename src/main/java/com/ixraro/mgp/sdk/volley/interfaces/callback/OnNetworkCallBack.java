/*
 * Defines the callbacks one request reports through, with parsing kept apart from handling.
 */
package com.ixraro.mgp.sdk.volley.interfaces.callback;

/**
 * onResultParser runs on the network thread (by default the text itself is the result); the
 * others run on the main thread, onHandleFinish last.
 */
public interface OnNetworkCallBack<T> {

    @SuppressWarnings("unchecked")
    default T onResultParser(Object label, String results) throws Exception {
        // The unchecked cast holds only when T is String; any other result type must override
        // this.
        return (T) results;
    }

    void onHandleResult(Object label, T results);

    void onHandleError(Object label, int errorCode, String errorReasion);

    void onHandleFinish(Object label);
}
