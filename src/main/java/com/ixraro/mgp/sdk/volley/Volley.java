/*
 * Owns one static Volley request queue, shared by all callers, plus Volley's log tag and switch.
 * It also tracks the gap between the local clock and the server's clock. initialize must run
 * before execute or any cancel, which all use the queue directly. onServerDate records the gap
 * that serverDate adds back.
 */
package com.ixraro.mgp.sdk.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;

/**
 * The platform's one Volley request queue, its log switch and the server's clock (taken from the
 * Date header of the last response).
 */
public class Volley {

    private static final Volley VOLLEY = new Volley();
    /**
     * Static and null until initialize, so any use of the queue before it throws.
     */
    private static RequestQueue sQueue;
    /**
     * Volatile because responses set it on network threads while other threads read it.
     */
    private volatile long mServerOffset;

    public static Volley getInstance() {
        return VOLLEY;
    }

    public static RequestQueue getRequestQueue() {
        return sQueue;
    }

    public void configNetwork(boolean log, String tag) {
        VolleyLog.setTag(tag);
        VolleyLog.DEBUG = log;
    }

    public void initialize(Context context) {
        if (sQueue != null) {
            // A second initialize stops the old queue before replacing it, so its dispatchers do
            // not linger.
            sQueue.stop();
        }
        sQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
    }

    public Object execute(Request<?> request) {
        return sQueue.add(request);
    }

    /**
     * 服务器当前时间（毫秒）
     */
    public long serverDate() {
        // With the server 500 ms ahead, the offset is 500, and a local time of 1000 gives 1500.
        return System.currentTimeMillis() + mServerOffset;
    }

    public void onServerDate(long serverDate) {
        // A date of 0 or below, such as a missing header, keeps the previous offset.
        if (serverDate > 0) {
            mServerOffset = serverDate - System.currentTimeMillis();
        }
    }

    public void cancelAllByTag(Object tag) {
        sQueue.cancelAll(tag);
    }

    public void cancelAllByLabel(final Object label) {
        sQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Only BeanRequests with an equal label are cancelled; other requests are never
                // matched.
                return request instanceof BeanRequest && label.equals(((BeanRequest<?>) request).getLabel());
            }
        });
    }
}
