/*
 * Thin subclass of Volley's ClearCacheRequest, so callers in this SDK's package can queue a cache
 * clear with a completion callback.
 */
package com.ixraro.mgp.sdk.volley.request;

import com.android.volley.Cache;

/**
 * Clears the queue's cache, then runs the callback on the main thread.
 */
public class ClearCacheRequest extends com.android.volley.toolbox.ClearCacheRequest {

    public ClearCacheRequest(Cache cache, Runnable callback) {
        super(cache, callback);
    }
}
