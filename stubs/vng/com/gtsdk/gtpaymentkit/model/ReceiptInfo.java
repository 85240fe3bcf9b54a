/*
 * Stand-in for the publisher SDK's ReceiptInfo (vng.com.gtsdk, not rebuilt): the signed params of a
 * receipt sent for verification, and how many times it was tried; kept as JSON while pending.
 */
package vng.com.gtsdk.gtpaymentkit.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class ReceiptInfo {
    private final HashMap<String, String> params;
    private final int countVerified;

    public ReceiptInfo(HashMap<String, String> params) {
        this(params, 0);
    }

    private ReceiptInfo(HashMap<String, String> params, int countVerified) {
        this.params = params;
        this.countVerified = countVerified;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getSkuID() {
        return params.get("productID");
    }

    public int getCountVerified() {
        return countVerified;
    }

    /** The same receipt, queued again after one more failed try. */
    public ReceiptInfo nextTry() {
        return new ReceiptInfo(params, countVerified + 1);
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("params", new JSONObject(params)).put("countVerified", countVerified);
    }

    public static ReceiptInfo fromJson(JSONObject json) throws JSONException {
        JSONObject p = json.getJSONObject("params");
        HashMap<String, String> params = new HashMap<>();
        for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, p.getString(key));
        }
        return new ReceiptInfo(params, json.getInt("countVerified"));
    }
}
