/*
 * Volley request that gives the raw answer text to an OnNetworkCallBack for parsing, then reports
 * success or failure back to the same callback under a label the caller chooses. The label goes
 * with every step: logging, header lookup, parsing, and delivery of the result or the error. Body
 * and headers are optional and are set after construction. Volley reads them through getHeaders,
 * getBody and getBodyContentType only when it sends the request, so they must be set before then.
 * The Date header of each answer is also passed to the shared Volley instance.
 */
package com.ixraro.mgp.sdk.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request whose text answer is turned into T by the callback's parser on the network thread;
 * the result or the error (HTTP status, or -1 without one, and the answer's text) then reaches the
 * callback on the main thread, followed by onHandleFinish. Headers are made when the request is
 * sent; a JSON body is sent as is.
 */
public class BeanRequest<T> extends Request<T> {

    private final Object mLabel;
    private final OnNetworkCallBack<T> mCallBack;
    private JSONObject mBody;
    private RequestHeaders mHeaders;

    public BeanRequest(String url, Object label, OnNetworkCallBack<T> callBack) {
        this(Method.GET, url, label, callBack);
    }

    public BeanRequest(int method, String url, final Object label, final OnNetworkCallBack<T> callBack) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse r = error.networkResponse;
                // When the error carries a body, its UTF-8 text is the reason, so the server's own
                // error message reaches the callback; errors without a response fall back to the
                // error's toString.
                String reason = r == null || r.data == null ? String.valueOf(error) : new String(r.data, StandardCharsets.UTF_8);
                VolleyLog.d("%s failed: %s", label, reason);
                // Status -1 marks an error that never got an HTTP answer; onHandleFinish follows
                // the error here just as it follows the result in deliverResponse, so each
                // delivered outcome ends with a finish call.
                callBack.onHandleError(label, r == null ? -1 : r.statusCode, reason);
                callBack.onHandleFinish(label);
            }
        });
        mLabel = label;
        mCallBack = callBack;
    }

    public Object getLabel() {
        return mLabel;
    }

    public void setRequestBody(JSONObject body) {
        mBody = body;
    }

    public void setAsyncHeaders(RequestHeaders headers) {
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are asked for when the request is sent, keyed by the label; without a
        // RequestHeaders, Volley's default headers are used.
        return mHeaders == null ? super.getHeaders() : mHeaders.getHeaders(mLabel);
    }

    @Override
    public String getBodyContentType() {
        // A JSON body sets the content type and the bytes together; without one, both fall back to
        // Volley's defaults.
        return mBody == null ? super.getBodyContentType() : "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mBody == null ? super.getBody() : mBody.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Runs on the network thread; the server's Date is passed on before parsing, so it is
        // recorded even when parsing fails.
        String date = response.headers.get("Date");
        if (date != null) {
            Volley.getInstance().onServerDate(HttpHeaderParser.parseDateAsEpoch(date));
        }
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8 when absent.
            String results = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            VolleyLog.d("%s result: %s", mLabel, results);
            // The callback's parser runs here, off the main thread, and the parsed value is cached
            // according to the answer's cache headers.
            return Response.success(mCallBack.onResultParser(mLabel, results), HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError e) {
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Called on the main thread after a successful parse; the result always comes before the
        // finish.
        mCallBack.onHandleResult(mLabel, response);
        mCallBack.onHandleFinish(mLabel);
    }
}
