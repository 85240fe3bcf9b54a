/*
 * Supplies a request's headers at send time, given its log tag.
 */
package com.ixraro.mgp.sdk.volley.interfaces;

import java.util.Map;

/**
 * Makes a request's headers when it is sent.
 */
public interface RequestHeaders {

    Map<String, String> getHeaders(Object logTag);
}
