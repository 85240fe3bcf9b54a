/*
 * Builds the signed headers for each gateway request from one shared instance. init must store the
 * key, secret and channel ids first. getHeader then takes a fresh timestamp and signs it with the
 * body. The same timestamp goes into both the header and the signed text, so the server can
 * rebuild the sign.
 */
package com.ixraro.mgp.sdk.security;

import android.util.Log;

import com.ixraro.mgp.sdk.security.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs gateway requests: each carries the app key, both channel ids, a timestamp and
 * sign = MD5(appKey|timestamp|data|appSecret), where data is the JSON body, or the plain query of
 * a GET.
 */
public class CYSecurity {

    private static final CYSecurity CY_SECURITY = new CYSecurity();

    private String mAppKey;
    private String mAppSecret;
    private String mCmbiChannelId;
    private String mChannelId;
    private boolean mLog;

    public static CYSecurity getInstance() {
        return CY_SECURITY;
    }

    /**
     * Must run before getHeader; fields left null would enter the signed text as the word "null".
     */
    public void init(String appKey, String appSecret, String cmbiChannelId, String channelId, boolean log) {
        mAppKey = appKey;
        mAppSecret = appSecret;
        mCmbiChannelId = cmbiChannelId;
        mChannelId = channelId;
        mLog = log;
    }

    public Map<String, String> getHeader(String data) {
        // Taken per call, so two requests never share a sign unless they are sent in the same
        // millisecond.
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>();
        headers.put("appkey", mAppKey);
        headers.put("channel", mChannelId);
        headers.put("game_channel", mCmbiChannelId);
        headers.put("timestamp", timestamp);
        // Parts are joined with "|": key "k", time "1000", data "{}", secret "s" give the MD5 of
        // "k|1000|{}|s".
        headers.put("sign", SignUtils.stringToMD5(mAppKey + "|" + timestamp + "|" + data + "|" + mAppSecret));
        if (mLog) {
            Log.d("CYSecurity", "sign data:" + data);
        }
        return headers;
    }
}
