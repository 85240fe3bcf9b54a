/*
 * Static helpers the game calls. init stores the activity, and trackEvent turns a loose key–value
 * map into an Android Bundle, then passes it to GTAnalytics for that activity. init must be called
 * before trackEvent, because the event is sent with the stored activity.
 */
package com.sdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

import vng.com.gtsdk.core.analytic.GTAnalytics;

/**
 * Game-side helpers over the publisher SDK: keeps the game activity and sends analytics events.
 */
public class PlatformSdk {

    private static Activity activity;

    public static void init(Activity act) {
        activity = act;
    }

    /**
     * Sends the event to GTAnalytics with the map as its bundle; numbers and booleans keep their
     * type, anything else goes as text.
     */
    public static void trackEvent(String eventName, Map<String, Object> valueMap) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                // Null values become the text "null" through String.valueOf.
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        GTAnalytics.sendEvent(activity).customEvent(eventName, bundle);
    }
}
