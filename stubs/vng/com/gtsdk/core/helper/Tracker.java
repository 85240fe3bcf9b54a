/*
 * Stand-in for the publisher SDK's Tracker (vng.com.gtsdk, not rebuilt): the AppsFlyer purchase
 * event is printed with its values instead of being sent.
 */
package vng.com.gtsdk.core.helper;

import android.app.Activity;

public class Tracker {

    public static void SendAFLogTracking(Activity activity, String formattedPrice, String amount, String gatewayID, String itemID, String currency) {
        System.out.println("[appsflyer] af_purchase {price=" + formattedPrice + ", revenue=" + amount + ", gateway=" + gatewayID
                + ", content_id=" + itemID + ", currency=" + currency + "}");
    }
}
