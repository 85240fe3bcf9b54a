/*
 * Sends the SDK's HTTP calls through the shared Volley queue: goods list, order creation and
 * verification, purchase history, host list, update check, IP lookup and the CyAuth real-name
 * steps. One instance holds the PlatformConfig stored by initialize, which must run first because
 * the request methods use mConfig for the gateway URL, channel ids or version. Each request method
 * builds a JSON body or a query, then wraps it in a BeanRequest whose callback parses the response
 * string into a typed result. The callback forwards success, failure and finish to the caller's
 * OnRequestListener. Headers come from CYSecurity, computed over the same data the request sends,
 * and the handle from Volley's execute is returned.
 */
package com.ixraro.mgp.sdk.platform.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ixraro.mgp.sdk.platform.bean.CyAuth;
import com.ixraro.mgp.sdk.platform.bean.CyAuthSave;
import com.ixraro.mgp.sdk.platform.bean.ErrorResult;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.bean.IP;
import com.ixraro.mgp.sdk.platform.bean.OtherCyAuth;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.ixraro.mgp.sdk.security.utils.SignUtils;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.param.UrlParam;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;
import com.ixraro.mgp.sdk.volley.request.ClearCacheRequest;
import com.ixraro.mgp.sdk.volley.retry.DefaultRetryPolicy;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public request method returns the handle that Volley's execute gives back, and the same
 * OnRequestListener gets onSuccess or onFailed and then onFinish through the callback's hooks.
 */
public class NetCenter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null. The instance has no
     * configuration until initialize runs.
     */
    private static final NetCenter NET_CENTER = new NetCenter();

    public static NetCenter getInstance() {
        return NET_CENTER;
    }

    /**
     * Set only by initialize and read by every request method afterwards. Calling a request method
     * before initialize leaves it null.
     */
    private PlatformConfig mConfig;

    /**
     * Private so that NET_CENTER stays the only instance.
     */
    private NetCenter() {
    }

    /**
     * The order matters: the config is stored first, then Volley gets its logging flag and tag
     * before its own initialize, then CYSecurity gets the app key, secret and both channel ids
     * used for the signed headers on later requests. The application context is passed so the
     * queue does not keep a passed Activity alive.
     */
    public void initialize(Context context, PlatformConfig config) {
        this.mConfig = config;
        Param param = mConfig.getParam();
        Volley.getInstance().configNetwork(config.isLog(), "Platform Network");
        Volley.getInstance().initialize(context.getApplicationContext());
        CYSecurity.getInstance().init(
                param.getAppKey(), param.getAppSecret(), param.getCmbiChannelId(),
                param.getChannelId(), config.isLog());
    }

    /**
     * Queues a cache-clearing request on the same queue as ordinary requests and hands it the
     * runnable to run. The tag lets cancelAllByTag remove it like any other request.
     */
    public void clearCache(Object label, Runnable runnable) {
        ClearCacheRequest request = new ClearCacheRequest(Volley.getRequestQueue().getCache(), runnable);
        request.setTag(label);
        Volley.getInstance().execute(request);
    }

    /**
     * Delegates to Volley's serverDate without any conversion.
     */
    public long serverDate() {
        return Volley.getInstance().serverDate();
    }

    /**
     * Delegates to Volley's cancelAllByTag. Use the same object that was set as the request's tag.
     */
    public void cancelAllByTag(Object label) {
        Volley.getInstance().cancelAllByTag(label);
    }

    /**
     * Delegates to Volley's cancelAllByLabel, the counterpart of cancelAllByTag keyed by the
     * request's label string.
     */
    public void cancelAllByLabel(Object label) {
        Volley.getInstance().cancelAllByLabel(label);
    }

    /**
     * 商品列表
     */
    public Object goodsList(final OnRequestListener<GoodsList> requestListener) {
        // Built without a method argument, like the other query-style calls. "PRODUCT_LIST" is the
        // label every callback hook receives.
        BeanRequest<GoodsList> request = new BeanRequest<>(HOST.gateway(mConfig, "/cyou/goods/goodslist.json"), "PRODUCT_LIST",
                new OnNetworkCallBack<GoodsList>() {
                    @Override
                    public GoodsList onResultParser(Object label, String results) throws Exception {
                        GoodsList list;
                        try {
                            // Any failure in toJsonBean or in the GoodsList constructor is
                            // rethrown as a ParseError without its cause, so the caller sees a
                            // parse failure rather than the original exception.
                            list = new GoodsList(GoodsList.toJsonBean(results));
                        } catch (Exception e) {
                            throw new ParseError();
                        }
                        return list;
                    }

                    @Override
                    public void onHandleResult(Object label, GoodsList results) {
                        requestListener.onSuccess(results);
                    }

                    @Override
                    public void onHandleError(Object label, int errorCode, String errorReasion) {
                        // For HTTP 400 the error text is expected to be a JSON ErrorResult, and
                        // only its client message reaches the listener. Every other code passes
                        // the raw reason through.
                        if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                            try {
                                // If the 400 body is not valid JSON, the catch below falls back to
                                // the raw reason, so onFailed is still called exactly once.
                                ErrorResult result = ErrorResult.toJson(errorReasion);
                                requestListener.onFailed(result.getClient_message());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                requestListener.onFailed(errorReasion);
                            }
                        } else {
                            requestListener.onFailed(errorReasion);
                        }
                    }

                    @Override
                    public void onHandleFinish(Object label) {
                        requestListener.onFinish();
                    }
                });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                // There is no body or query, so the header signature is computed over an empty
                // string.
                return CYSecurity.getInstance().getHeader("");
            }
        });
        return Volley.getInstance().execute(request);
    }


    /**
     * 请求订单
     */
    public Object requestCreateOrder(final GameInfo gameInfo, final Goods item, final OnRequestListener<String> requestListener) {

        // Final because the header callback below serializes it again when the headers are built,
        // after all fields are set.
        final JSONObject params = new JSONObject();

        final String uid = gameInfo.getGameUid();
        String accountId = gameInfo.getAccountId();
        String gameChannelId = mConfig.getParam().getCmbiChannelId();

        mConfig.getDeviceId();
        try {
            // When the game gives no separate account id, the game uid fills both account_id and
            // user_id.
            params.put("account_id", accountId == null ? uid : accountId);
            params.put("user_id", uid);
            params.put("goods_id", item.getGoodsId());
            params.put("goods_register_id", item.getGoodsRegisterId());
            params.put("goods_number", item.getGoodsNumber());
            // The price is sent as text, so a price of 6.0 goes out as "6.0".
            params.put("goods_price", String.valueOf(item.getGoodsPrice()));
            params.put("push_info", item.getPushInfo());
            params.put("game_channel", gameChannelId);
            // role_id is left out entirely rather than sent empty when the game has none.
            if (gameInfo.getRoleId() != null) {
                params.put("role_id", gameInfo.getRoleId());
            }
            params.put("group_id", gameInfo.getServerId());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        // POST with the JSON body set below. "CREATE_ORDER_FROM_SERVER" is the label passed to
        // every hook.
        BeanRequest<String> request = new BeanRequest<>(BeanRequest.Method.POST, HOST.gateway(mConfig, "/cyou/order/serverCreate.json"),
                "CREATE_ORDER_FROM_SERVER", new OnNetworkCallBack<String>() {
            @Override
            public String onResultParser(Object label, String results) throws Exception {
                String order_id;
                try {
                    // The response must hold both order_id and orderSign. A missing key throws
                    // JSONException, which the outer catch turns into a ParseError.
                    JSONObject json = new JSONObject(results);
                    order_id = json.getString("order_id");
                    String md5;
                    String orderSign = json.getString("orderSign");
                    // The string signed here joins the uid captured from gameInfo, the returned
                    // order id and the platform channel id with "|". For uid u1, order o9 and
                    // channel c3 it hashes "u1|o9|c3".
                    md5 = SignUtils.stringToMD5(uid
                            + "|" + order_id
                            + "|" + mConfig.getParam().getChannelId());
                    // expected sign is the MD5 of the first 10 chars of the MD5 above, or empty
                    String expectedSign = TextUtils.isEmpty(md5) ? "" : SignUtils.stringToMD5(md5.substring(0, 10));
                    // A mismatch throws a ParseError. The catch below wraps that ParseError inside
                    // a new one, so onHandleResult never sees an order id that fails the check.
                    if (!orderSign.equals(expectedSign)) {
                        throw new ParseError();
                    }
                } catch (Exception e) {
                    // Unlike the other parsers, this one keeps the cause inside the ParseError.
                    throw new ParseError(e);
                }
                return order_id;
            }

            @Override
            public void onHandleResult(Object label, String results) {
                requestListener.onSuccess(results);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult result = ErrorResult.toJson(errorReasion);
                        requestListener.onFailed(result.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorReasion);
                    }
                } else {
                    requestListener.onFailed(errorReasion);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        // The body and the header signature come from the same params object, so a field added
        // after this point would appear in both.
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                // Signed over the JSON text of the body.
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 验证订单
     */
    public Object requestVerifyOrder(final String uid, final String orderId, final String goodsRegisterId, final double goodsPrice,
                                     final OnRequestListener<Boolean> requestListener) {

        // The double is turned into text with String.valueOf, so 0.99 becomes "0.99" and 6 becomes
        // "6.0". This text goes inside the receipt.
        String appPrice = String.valueOf(goodsPrice);
        mConfig.getDeviceId();
        // Stays null if building or encoding the inner JSON fails. A null value given to
        // JSONObject.put drops the receipt key from the outer body.
        String base64 = null;
        try {
            JSONObject params = new JSONObject();
            params.put("orderId", orderId);
            params.put("goodsPrice", appPrice);
            params.put("goodsRegisterId", goodsRegisterId);
            // The inner JSON of orderId, goodsPrice and goodsRegisterId is sent as Base64 text.
            // NO_WRAP keeps it on a single line, and getBytes uses the default charset.
            base64 = Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP);

        } catch (Exception e) {
            PlatformLog.e(e);
        }
        // A second, separate JSONObject is the actual request body. It reuses the name params, and
        // the header callback captures this one, not the inner receipt object.
        JSONObject params = new JSONObject();
        try {
            // The same uid fills both account_id and user_id, unlike requestCreateOrder, which
            // prefers a separate account id.
            params.put("account_id", uid);
            params.put("user_id", uid);
            params.put("goods_register_id", goodsRegisterId);
            params.put("receipt", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BeanRequest<Boolean> request = new BeanRequest<>(BeanRequest.Method.POST, HOST.gateway(mConfig, "/cyou/order/verify.json"),
                "VERIFY_ORDER", new OnNetworkCallBack<Boolean>() {
            @Override
            public Boolean onResultParser(Object label, String results) throws Exception {
                boolean ret;
                try {
                    JSONObject json = new JSONObject(results);
                    // True only when a message key exists and equals "success" exactly. A missing
                    // or different message still counts as success at the HTTP level and is
                    // delivered as onSuccess(false), not as an error.
                    ret = json.has("message") && json.getString("message").equals("success");
                } catch (Exception e) {
                    throw new ParseError();
                }
                return ret;
            }

            @Override
            public void onHandleResult(Object label, Boolean results) {
                requestListener.onSuccess(results);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult result = ErrorResult.toJson(errorReasion);
                        requestListener.onFailed(result.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorReasion);
                    }
                } else {
                    requestListener.onFailed(errorReasion);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 交易历史
     */
    public Object requestBuyHistory(GameInfo info, int page, int pageSize, final OnRequestListener<String> requestListener) {
        // The same param set builds both the query string and the signed data, so the server and
        // the header see one set of values.
        UrlParam param = new UrlParam();
        param.put("user_id", info.getGameUid());
        param.put("page_no", String.valueOf(page));
        param.put("page_size", String.valueOf(pageSize));
        // status is always sent, as an empty value.
        param.put("status", "");
        // url(false) gives the form that is signed, and url(true) gives the form that is appended
        // to the URL. Both come from the same four parameters.
        final String signData = param.url(false);
        String url = HOST.gateway(mConfig, "/cyou/order/query.json") + "?" + param.url(true);
        BeanRequest<String> request = new BeanRequest<>(url, "ORDER_LIST", new OnNetworkCallBack<String>() {

            @Override
            public void onHandleResult(Object label, String results) {
                // String.valueOf turns a null result into the text "null" instead of passing null
                // to the listener.
                requestListener.onSuccess(String.valueOf(results));
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult result = ErrorResult.toJson(errorReasion);
                        requestListener.onFailed(result.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorReasion);
                    }
                } else {
                    requestListener.onFailed(errorReasion);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 获取主机
     */
    public Object requestHost(final OnRequestListener<String> requestListener) {
        // Query parameters for the server-list lookup. The time field makes each request's signed
        // data differ.
        UrlParam param = new UrlParam();
        param.put("app_version", mConfig.getAppVersionName());
        // Formatted in the device's default time zone as fourteen digits: year, month, day, hour,
        // minute and second with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        param.put("time", time);
        param.put("os", "android");
        // The URL takes the url(true) form and the signature the url(false) form of the same three
        // parameters.
        String url = HOST.gateway(mConfig, "/cyou/serverlist/query.json") + "?" + param.url(true);
        final String signData = param.url(false);
        // "GEI_HOST" is the label passed to every hook. No parser is overridden, and the response
        // text goes to onSuccess through String.valueOf.
        BeanRequest<String> request = new BeanRequest<>(url, "GEI_HOST", new OnNetworkCallBack<String>() {
            @Override
            public void onHandleResult(Object label, String results) {
                requestListener.onSuccess(String.valueOf(results));
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult result = ErrorResult.toJson(errorReasion);
                        requestListener.onFailed(result.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorReasion);
                    }
                } else {
                    requestListener.onFailed(errorReasion);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        return Volley.getInstance().execute(request);
    }

    public Object requestUpdate(final OnRequestListener<UpdateInfo> requestListener) {
        UrlParam param = new UrlParam();
        // The installed version name is the only parameter, and it is both sent in the query and
        // signed.
        param.put("app_version", mConfig.getAppVersionName());
        final String signData = param.url(false);
        String url = HOST.gateway(mConfig, "/cyou/version/getNewVersion.json") + "?" + param.url(true);
        System.out.println("update url:" + url);
        BeanRequest<UpdateInfo> request = new BeanRequest<>(url, "UPDATE", new OnNetworkCallBack<UpdateInfo>() {

            @Override
            public UpdateInfo onResultParser(Object label, String results) throws Exception {
                UpdateInfo updateInfo = new UpdateInfo();
                try {
                    // All six keys are required with the right types. A missing key or a
                    // non-integer level or size throws, and the catch turns it into a ParseError,
                    // so a partial update response is reported as a failure.
                    JSONObject jsonObject = new JSONObject(results);
                    String download_url = jsonObject.getString("download_url");
                    int update_level = jsonObject.getInt("update_level");
                    String app_new_version = jsonObject.getString("app_new_version");
                    String update_title = jsonObject.getString("update_title");
                    String update_description = jsonObject.getString("update_description");
                    int package_size = jsonObject.getInt("package_size");
                    updateInfo.setDownload_url(download_url);
                    updateInfo.setUpdate_level(update_level);
                    updateInfo.setApp_new_version(app_new_version);
                    updateInfo.setUpdate_title(update_title);
                    updateInfo.setUpdate_description(update_description);
                    updateInfo.setPackage_size(package_size);
                } catch (Exception e) {
                    throw new ParseError();
                }
                return updateInfo;
            }

            @Override
            public void onHandleResult(Object label, UpdateInfo result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        ErrorResult result = ErrorResult.toJson(errorReasion);
                        requestListener.onFailed(result.getClient_message());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestListener.onFailed(errorReasion);
                    }
                } else {
                    requestListener.onFailed(errorReasion);
                }
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                return CYSecurity.getInstance().getHeader(signData);
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 请求IP
     */
    public Object requestIp(final OnRequestListener<IP> requestListener) {
        // The URL comes straight from the config rather than from HOST.gateway, and no signed
        // headers are attached.
        BeanRequest<IP> request = new BeanRequest<>(mConfig.getIpUrl(), "IP", new OnNetworkCallBack<IP>() {

            @Override
            public IP onResultParser(Object label, String results) throws Exception {
                IP ip;
                try {
                    // Everything before the first "{" is cut off so that only the JSON object is
                    // parsed. If there is no "{", indexOf returns -1 and substring throws, which
                    // becomes a ParseError.
                    String json = results.substring(results.indexOf("{"));
                    JSONObject jobj = new JSONObject(json);

                    // The three string fields cip, cid and cname are passed to IP in that order.
                    // Any missing key fails the parse.
                    ip = new IP(jobj.getString("cip"), jobj.getString("cid"), jobj.getString("cname"));
                } catch (Exception e) {
                    throw new ParseError();
                }
                return ip;
            }

            @Override
            public void onHandleResult(Object label, IP results) {
                requestListener.onSuccess(results);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                // Errors go through raw here, with no 400 ErrorResult handling, unlike the gateway
                // calls.
                requestListener.onFailed(errorReasion);
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        // A 5000 ms initial timeout with one retry. This applies only to the IP lookup, and the
        // other calls keep the queue's default policy.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        return Volley.getInstance().execute(request);
    }



    /**
     * 询问其他平台实名认证
     */
    public Object requestOtherCyAuth(String ip, String deviceid, String userid, String token, final OnRequestListener<OtherCyAuth> requestListener) {
        // Captured later by the header callback, so the body and the signature use the same JSON.
        // A put failure is only printed, and the request goes out with the fields set so far.
        JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
            params.put("user_id", userid);
            params.put("device_id", deviceid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // POST to the gateway. The token argument is accepted but never placed in the body.
        String url = HOST.gateway(mConfig, "/cyou/user/culture/cy/get.json");
        BeanRequest<OtherCyAuth> request = new BeanRequest<>(BeanRequest.Method.POST, url, "OtherCyAuth", new OnNetworkCallBack<OtherCyAuth>() {
            @Override
            public OtherCyAuth onResultParser(Object label, String results) throws Exception {
                OtherCyAuth result;
                try {
                    result = OtherCyAuth.toJson(results);
                } catch (Exception e) {
                    throw new ParseError();
                }
                return result;
            }

            @Override
            public void onHandleResult(Object label, OtherCyAuth results) {
                requestListener.onSuccess(results);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                // The raw reason is passed through for every error code, including 400.
                requestListener.onFailed(errorReasion);
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        // The body and the signed header both come from this object, as in the other POST calls.
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

    /**
     * 保存实名认证信息
     */
    public Object saveCyAuthInfo(boolean requesttype, CyAuth auth, final OnRequestListener<CyAuthSave> requestListener) {
        JSONObject params = new JSONObject();
        try {
            // requesttype chooses the variant: true sends name and idcard, false sends phone and
            // the received code. token, ip, user_id and device_id are sent in both cases.
            if (requesttype) {
                params.put("name", auth.getName());
                params.put("idcard", auth.getIdcard());
            } else {
                params.put("phone", auth.getPhone());
                params.put("code", auth.getCode());
            }
            params.put("token", auth.getToken());
            params.put("ip", auth.getIp());
            params.put("user_id", auth.getUser_id());
            params.put("device_id", auth.getDevice_id());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both variants post to the same save endpoint. The server can tell them apart only by
        // which keys are present.
        String url = HOST.gateway(mConfig, "/cyou/user/culture/cy/save.json");
        BeanRequest<CyAuthSave> request = new BeanRequest<>(BeanRequest.Method.POST, url, "CyAuthSave", new OnNetworkCallBack<CyAuthSave>() {
            @Override
            public CyAuthSave onResultParser(Object label, String results) throws Exception {
                CyAuthSave result;
                try {
                    // CyAuthSave.toJson does the parsing, and any exception it throws becomes a
                    // ParseError without its cause.
                    result = CyAuthSave.toJson(results);
                } catch (Exception e) {
                    throw new ParseError();
                }
                return result;
            }

            @Override
            public void onHandleResult(Object label, CyAuthSave results) {
                requestListener.onSuccess(results);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                // As with the other real-name calls, the listener gets the raw reason for every
                // error code.
                requestListener.onFailed(errorReasion);
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }


    /**
     * 请求手机验证码
     */
    public Object requestPhoneCode(String device_id, String ip, String phone_num, final OnRequestListener<CyAuthSave> requestListener) {
        // The body holds only ip, phone and device_id. No user id or token is sent to request a
        // code.
        JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
            params.put("phone", phone_num);
            params.put("device_id", device_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call asks the send endpoint for the code that saveCyAuthInfo later submits in its
        // phone variant.
        String url = HOST.gateway(mConfig, "/cyou/user/culture/cy/send.json");
        BeanRequest<CyAuthSave> request = new BeanRequest<>(BeanRequest.Method.POST, url, "CyAuthRequestCode", new OnNetworkCallBack<CyAuthSave>() {
            @Override
            public CyAuthSave onResultParser(Object label, String results) throws Exception {
                CyAuthSave result;
                try {
                    // The reply is parsed with the same CyAuthSave parser that the save call uses.
                    result = CyAuthSave.toJson(results);
                } catch (Exception e) {
                    throw new ParseError();
                }
                return result;
            }

            @Override
            public void onHandleResult(Object label, CyAuthSave results) {
                requestListener.onSuccess(results);
            }

            @Override
            public void onHandleError(Object label, int errorCode, String errorReasion) {
                requestListener.onFailed(errorReasion);
            }

            @Override
            public void onHandleFinish(Object label) {
                requestListener.onFinish();
            }
        });
        request.setRequestBody(params);
        request.setAsyncHeaders(new RequestHeaders() {
            @Override
            public Map<String, String> getHeaders(Object logTag) {
                // Signed over the same JSON text that is set as the body above.
                return CYSecurity.getInstance().getHeader(params.toString());
            }
        });
        return Volley.getInstance().execute(request);
    }

}
