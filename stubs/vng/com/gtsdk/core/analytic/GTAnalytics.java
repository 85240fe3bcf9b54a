/*
 * Stand-in for the publisher SDK's GTAnalytics (not rebuilt): prints each event with its bundle
 * and records it in GTAnalytics.events as "name|key=value,...".
 */
package vng.com.gtsdk.core.analytic;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class GTAnalytics {

    private static final GTAnalytics INSTANCE = new GTAnalytics();

    /** Every event sent, in order. */
    public static final List<String> events = new ArrayList<>();

    public static GTAnalytics getInstance() {
        return INSTANCE;
    }

    public static GTAnalytics sendEvent(Activity activity) {
        return INSTANCE;
    }

    public void login(Bundle bundle) {
        customEvent("login", bundle);
    }

    public void levelUp(Bundle bundle) {
        customEvent("levelUp", bundle);
    }

    public void customEvent(String name, Bundle bundle) {
        List<String> pairs = new ArrayList<>();
        for (String key : new TreeSet<>(bundle.keySet())) {
            pairs.add(key + "=" + bundle.get(key));
        }
        record(name + "|" + String.join(",", pairs));
    }

    public void facebookEventPurchased(String itemId, double amount, String currency) {
        record("fb_purchased|item=" + itemId + ",amount=" + amount + ",currency=" + currency);
    }

    public void facebookEventInitiatedCheckout(String itemId, double amount, String currency) {
        record("fb_initiated_checkout|item=" + itemId + ",amount=" + amount + ",currency=" + currency);
    }

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        System.out.println("[gtanalytics] " + event);
    }
}
