/*
 * Keeps query parameters in insertion order and joins them as key=value pairs with "&", encoded or
 * plain.
 */
package com.ixraro.mgp.sdk.volley.param;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters in the order they were put: url(true) gives the encoded query, url(false) the
 * plain text that is signed.
 */
public class UrlParam {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A repeated key replaces its value but keeps its first position.
        mParams.put(key, value);
    }

    public String url(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            // A null value becomes empty, so the pair still appears as "key=".
            String value = e.getValue() == null ? "" : e.getValue();
            // put("a","x y") and put("b",null) give "a=x%20y&b=" when encoded and "a=x y&b=" when
            // plain.
            sb.append(sb.length() == 0 ? "" : "&").append(encode ? Uri.encode(e.getKey()) : e.getKey())
                    .append('=').append(encode ? Uri.encode(value) : value);
        }
        return sb.toString();
    }
}
