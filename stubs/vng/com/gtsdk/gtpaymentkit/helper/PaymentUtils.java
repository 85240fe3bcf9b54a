/*
 * Stand-in for the publisher SDK's PaymentUtils (vng.com.gtsdk, not rebuilt): price conversion, the
 * signature over request params (HMAC-SHA256 with the game's client key), the pending-receipt
 * cache, and the network check the store and payment-server stand-ins make.
 */
package vng.com.gtsdk.gtpaymentkit.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtiapkit.R;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public class PaymentUtils {

    public static String convertMicroAmountToAmount(long micros) {
        return BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
    }

    /** Hex HMAC-SHA256, keyed with the client key, of "key=value" pairs sorted by key and joined by '&'. */
    public static String buildSig(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(GTSDK.shared.gameInfo.clientKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SharedPreferences cache() {
        return Utils.getActivity().getSharedPreferences("gtpaymentkit", Context.MODE_PRIVATE);
    }

    public static void saveListToCache(ArrayList<ReceiptInfo> list, String key) {
        JSONArray array = new JSONArray();
        try {
            for (ReceiptInfo receipt : list) array.put(receipt.toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cache().edit().putString(key, array.toString()).apply();
    }

    public static String networkError() {
        return ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
    }

    public static boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) Utils.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
