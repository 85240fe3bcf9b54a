/*
 * Connects a Unity game to the PlatformGame SDK. Unity calls the static methods, and most of them
 * forward their arguments to PlatformGame.game(), sometimes after parsing a JSON string into typed
 * values first. SDK results arrive later through the one shared callback, which Init hands to
 * initSDK. That callback parses the JSON state_code into a ResultCode and relays chosen outcomes
 * back to Unity through SendMessage, which names a method on the SDKCallB game object. The
 * analytics helpers near the end wrap their fields in a bundle/EventName JSON object before
 * passing them on.
 */
package com.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {
    /**
     * Name of the Unity game object that receives every SendMessage call; the String constants
     * below are method names on that object.
     */
    private static final String SDKMgr = "SDKCallB";
    /**
     * Set to true once a GOODS_SUCCESS result has been logged in full; nothing in this class
     * resets it.
     */
    private static boolean HasGoodsData;
    public static final String CHANNELEXTEND_CALLBACK = "ChannelExtendCallBackFromAndroid";//渠道扩展接口
    public static final String LOGINCALLBACK = "LoginCallBcakFromAndroid";//登录回调
    public static final String CANCELLOGIN = "CancelLogin";

    /**
     * Unity method that receives the fixed channel id string which Init sends before starting the
     * SDK.
     */
    public static final String CMBI_CHANNELID = "GetCmbiChannelId";

    public static final String INITSUCC = "InitSuccess";
    public static final String INITFAIL = "InitFailure";

    /**
     * Each payment outcome goes to its own Unity method, and each of these methods receives the
     * raw SDK result JSON unchanged.
     */
    public static final String PAYSUCCESS = "PaySuccess";
    public static final String PAYCANCEL = "PayCancel";
    public static final String PAYFAIL = "PayFail";

    /**
     * Share results reach Unity as a short status string instead of JSON: "0" for success, "1" for
     * cancel and "7" for failure.
     */
    public static final String SHARECALLBACK = "ShareCallBack";

    /**
     * Invite results use the same "0", "1" and "7" status strings as the share callback.
     */
    public static final String FB_INVITECALLBACK = "FB_InviteCallBack";
    /**
     * Receives the raw friend-list JSON, but only on GETFRIEND_SUCCESS; the friend-list failure
     * and cancel results send nothing to Unity.
     */
    public static final String PLATFRIENDSBACK = "FlatFormFriendsDataBackFromAdroid";

    /**
     * Single handler for every asynchronous SDK result. It reads the integer state_code, maps it
     * with ResultCode.parser, and then switches on the outcome. Some cases forward the raw JSON,
     * some send a fixed status string, some only log, and others do nothing at all.
     */
    private static final OnResultCallback callback = new OnResultCallback() {
        @Override
        public void onResult(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // If state_code is missing or is not an integer, this throws JSONException, which
                // is caught at the end, so nothing is forwarded for that result.
                ResultCode resultCode = ResultCode.parser(jsonObject.getInt("state_code"));
                Log.i("java_unity", "onResult:" + result);
                // The null check must come before the switch, because switching on a null enum
                // throws NullPointerException; codes that parser does not recognise are dropped
                // after being logged.
                if (resultCode == null) {
                    return;
                }
                switch (resultCode) {
                    case PAY_SUCCESS:
                        Log.i("java_unity", "onResult: 支付成功" + result);
                        SendMessage(PAYSUCCESS,result);
                        break;
                    case PAY_FAILED:
                        Log.i("java_unity", "onResult: 支付失败" + result);
                        SendMessage(PAYFAIL,result);
                        break;
                    case PAY_CANCEL:
                        Log.i("java_unity", "onResult: 支付取消" + result);
                        SendMessage(PAYCANCEL,result);
                        break;
                    case LOGIN_SUCCESS:
                        Log.i("java_unity", "onResult: 登录成功");
                        Log.i("java_unity", result);
                        SendMessage(LOGINCALLBACK,result);
                        break;
                    // Login failure and login cancel both go to CancelLogin, so Unity can tell
                    // them apart only from the JSON payload.
                    case LOGIN_FAILED:
                        Log.i("java_unity", "onResult: 登录失败");
                        SendMessage(CANCELLOGIN,result);
                        break;
                    case LOGIN_CANCEL:
                        Log.i("java_unity", "onResult: 登录取消");
                        SendMessage(CANCELLOGIN,result);
                        break;
                    // Logout is logged but not forwarded, so Unity gets no message for it.
                    case LOGOUT:
                        Log.i("java_unity", "onResult: 注销成功");
                        break;
                    case SWITCH_USER_FAILED:
                        break;
                    case INIT_SUCCESS:
                        Log.i("java_unity", "onResult: 初始化成功");
                        SendMessage(INITSUCC,result);
                        break;
                    case INIT_FAILED:
                        Log.i("java_unity", "onResult: 初始化失败");
                        SendMessage(INITFAIL,result);
                        break;
                    // Ends the app's own process right away, so any work still pending on the
                    // Unity side is lost.
                    case EXIT_GAME:
                        //退出
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    case EXIT_GAME_DIALOG:
                        break;
                    case PAY_HISTORY_SUCCESS:
                        break;
                    case PAY_HISTORY_FAILED:
                        break;
                    case GOODS_FAILED:
                        Log.i("java_unity", "onResult: 获取商品列表失败");
                        break;
                    case GOODS_SUCCESS:
                        Log.i("java_unity", "onResult: 获取商品列表成功");
                        // Each item is read with typed getters for logging only. A missing key or
                        // a wrong type throws JSONException partway through the loop, and then
                        // HasGoodsData is not set.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            Log.i("java_unity", "goods_id->" + item.getString("goods_id"));
                            Log.i("java_unity", "goods_register_id->" + item.getString("goods_register_id"));
                            Log.i("java_unity", "goods_name->" + item.getString("goods_name"));
                            Log.i("java_unity", "goods_number->" + item.getInt("goods_number"));
                            Log.i("java_unity", "goods_price->" + item.getDouble("goods_price"));
                            Log.i("java_unity", "goods_describe->" + item.getString("goods_describe"));
                            Log.i("java_unity", "goods_icon->" + item.getString("goods_icon"));
                            Log.i("java_unity", "type->" + item.getInt("type"));
                        }
                        HasGoodsData = true;
                        break;
                    case HOST_SUCCESS:
                        break;
                    case HOST_FAILED:
                        break;
                    case CHANNEL_EXTEND:
                        Log.i("java_unity", "渠道扩展 onResult : " + result);
                        SendMessage(CHANNELEXTEND_CALLBACK,result);
                        break;
                    // A successful user switch is reported through the same Unity method as a
                    // normal login, with the raw result JSON.
                    case SWITCH_USER_SUCCESS:
                        Log.i("java_unity", "onResult: 切换用户成功" + result);
                        SendMessage(LOGINCALLBACK,result);
                        break;
                    case SHAREPICTURE_CANCEL:
                        Log.i("java_unity", "大图分享取消");
                        SendMessage(SHARECALLBACK,"1");
                        break;
                    case SHAREPICTURE_FAILED:
                        Log.i("java_unity", "大图分享失败");
                        SendMessage(SHARECALLBACK,"7");
                        break;
                    case SHAREPICTURE_SUCCESS:
                        Log.i("java_unity", "大图分享成功");
                        SendMessage(SHARECALLBACK,"0");
                        break;
                    case INVITE_CANCEL:
                        Log.i("java_unity", "邀请取消");
                        SendMessage(FB_INVITECALLBACK,"1");
                        break;
                    case INVITE_FAILED:
                        Log.i("java_unity", "邀请失败");
                        SendMessage(FB_INVITECALLBACK,"7");
                        break;
                    case INVITE_SUCCESS:
                        Log.i("java_unity", "邀请成功");
                        SendMessage(FB_INVITECALLBACK,"0");
                        break;
                    case GETFRIEND_SUCCESS:
                        Log.i("java_unity", "获取好友成功->"+result);
                        SendMessage(PLATFRIENDSBACK,result);
                        break;
                    case GETFRIEND_FAILED:
                        Log.i("java_unity", "获取好友失败");
                        break;
                    case GETFRIEND_CANCEL:
                        Log.i("java_unity", "获取好友取消");
                        break;
                    case GETPROFILE_SUCCESS:
                        Log.i("java_unity", "获取个人资料成功");
                        break;
                    case GETPROFILE_FAILED:
                        Log.i("java_unity", "获取个人资料失败");
                        break;
                    case GETPROFILE_CANCEL:
                        Log.i("java_unity", "获取个人资料取消");
                        break;
                    case SHARE_CUSTOM_SUCCESS:
                        break;
                    case SHARE_CUSTOM_FAILED:
                        break;
                    case SHARE_CUSTOM_CANCEL:
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public static void getProFile() {
    }

    /**
     * Sends the channel id to Unity first, then starts SDK init with the shared callback. The init
     * outcome reaches Unity only through INIT_SUCCESS or INIT_FAILED in that callback.
     */
    public static void Init() {
        Log.i("java_unity", "Init: 2017462001");
        SendMessage(CMBI_CHANNELID, "2017462001");

        PlatformGame.game().initSDK(callback);
    }

    public static void Login() {
        Log.i("java_unity", "Login: ");
        PlatformGame.game().login();
    }

    public static void AutoLogin() {
        Log.i("java_unity", "AutoLogin: ");
        PlatformGame.game().autoLogin();
    }

    /**
     * Switching user calls logout only; the LOGOUT result itself is logged and not forwarded,
     * while a SWITCH_USER_SUCCESS result is forwarded as a login.
     */
    public static void SwitchUser() {
        Log.i("java_unity", "SwitchUser: ");
        PlatformGame.game().logout();
    }

    /**
     * Asks the SDK to exit. If an EXIT_GAME result comes back, the callback kills the process.
     */
    public static void Exit() {
        Log.i("unity", "Exit: ");
        PlatformGame.game().exit();
    }

    /**
     * Arguments go to fbShareLink in the order link, imageUrl, title, content, which is not this
     * method's own parameter order.
     */
    public static void Share(String plat, String content, String title, String link, String imageUrl) {
        Log.i("unity", "Share: ");
        PlatformGame.game().fbShareLink(link,
                imageUrl,
                title,
                content);
    }

    public static void UserCenter() {
        Log.i("unity", "UserCenter: ");
        PlatformGame.game().userCenter();
    }

    public static void ServiceCenter() {
        Log.i("unity", "ServiceCenter: ");
        PlatformGame.game().serviceCenter();
    }

    /**
     * All three arguments are logged; fbInvite receives the message text, and INVITE_* results
     * reach Unity on FB_InviteCallBack as "0", "1" or "7".
     */
    public static void FbInvite(String title, String msg, String pIds) {
        Log.i("unity", "FbInvite: title=" + title + " msg=" + msg + " pIds=" + pIds);
        PlatformGame.game().fbInvite(msg);
    }

    /**
     * Expects goodsStr to be a JSON object whose numeric fields are strings, for example
     * {"goods_num":"1","goods_register_price":"0.99",...}. The value argument is attached to the
     * goods as push info, and PAY_* results come back as PaySuccess, PayFail or PayCancel.
     */
    public static void Pay(String goodsStr, String value) {
        try {
            Log.i("java_unity", "Pay: " + goodsStr);
            JSONObject jsonObject = new JSONObject(goodsStr);
            String goods_name = jsonObject.getString("goods_name");
            String goods_num = jsonObject.getString("goods_num");
            String goods_id = jsonObject.getString("goods_id");
            String goods_register_id = jsonObject.getString("goods_register_id");
            String goods_register_price = jsonObject.getString("goods_register_price");
            String goods_desc = jsonObject.getString("goods_desc");
            // goods_num and goods_register_price are parsed here. A goods_num of "1.5" throws
            // NumberFormatException, which is not caught and leaves this method. A missing key
            // throws JSONException, which is caught below, so no pay call is made.
            Goods goods = new Goods(
                    goods_name,
                    Integer.parseInt(goods_num),
                    goods_id,
                    goods_register_id,
                    Double.parseDouble(goods_register_price)
            );
            goods.setGoodsDescribe(goods_desc);
            goods.setPushInfo(value);
            Log.i("java_unity", "Pay: " + goods.toString());
            PlatformGame.game().pay(goods, 100, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the token as verified for the given ids, then enters zoneId. Both SDK calls pass an
     * empty string as their last argument.
     */
    public static void TokenVerifyBack(String openId, String channelUserId, int zoneId) {
        Log.i("java_unity", "TokenVerifyBack: " + openId + "," + channelUserId + "," + zoneId);

        PlatformGame.game().tokenVerify(true, openId, channelUserId, "");
        PlatformGame.game().enterServer(zoneId, "");
    }

    /**
     * Reads role data from a JSON object whose numeric fields are held as strings; for example,
     * "roleLevel":"12" becomes 12. The VIP field is read from the key "viplevel".
     */
    public static void BeginGameBack(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            // Numeric fields are parsed from strings. A non-numeric value throws
            // NumberFormatException, which escapes this method.
            int roleLevel = Integer.parseInt(jsonObject.getString("roleLevel"));
            String partyName = jsonObject.getString("partyName");
            int balance = Integer.parseInt(jsonObject.getString("balance"));
            int vipLevel = Integer.parseInt( jsonObject.getString("viplevel"));
            // Parsed as a long, so values beyond int range, such as 10- or 13-digit numbers, still
            // fit.
            long roleCTime = Long.parseLong(jsonObject.getString("roleCreateTime"));

            // Role data reaches the SDK only if every key is present; a missing key throws
            // JSONException before gameStarted is called.
            PlatformGame.game().gameStarted(roleId, roleName, roleLevel, partyName, balance, vipLevel, roleCTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only a request with idx 1 reaches the SDK, and it passes 0 and max to fbGetFriends; any
     * other idx does nothing beyond the log line.
     */
    public static void GetFriends(int idx,int max) {
        Log.i("java_unity", "PlatformGame.game().getFriends->"+idx+","+max);
        if(idx == 1)
        {
            PlatformGame.game().fbGetFriends(0,max);
        }
    }
    public static void ShareBigImage(int type,byte[] data,int lenght) {
        // Decodes bytes 0 to lenght-1 of data. If lenght is larger than data.length,
        // decodeByteArray throws. If the bytes are not a decodable image, it returns null, and
        // that null is logged and passed on to fbSharePhoto.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,lenght);
        Log.i("java_unity", "ShareBigImage->PlatformGame.game().sharePicture"+bitmap);
        // SHAREPICTURE_* results reach Unity on ShareCallBack as "0", "1" or "7".
        PlatformGame.game().fbSharePhoto(bitmap, "Share");
    }
    public static void fbCustomShareLink(String share){
        PlatformGame.game().fbCustomShareLink("http://www.google.com.hk");
    }

    /**
     * @param eventName 事件id
     * @param valueMap  事件参数
     */
    public static void TrackEvent(String eventName, HashMap<String, Object> valueMap) {
        PlatformSdk.trackEvent(eventName, valueMap);
    }

    /**
     * The channel id is read from the SDK config, so Unity supplies only the payload. A
     * CHANNEL_EXTEND result is forwarded raw to ChannelExtendCallBackFromAndroid.
     */
    public static void ChannelExtend(String jsonData) {
        Log.i("java_unity", "channelExtend:" + jsonData);
        PlatformGame.game().channelExtend(PlatformGame.config().channelId(), jsonData);
    }

    //----------------------------------------------第三方数据点----------------------------------
    public static void FirebaseLogin(int iZoneAreaID, String vRoleID, int Level, String LoginChannel, String vopenid) {
        // Builds
        // {"bundle":{"iZoneAreaID":..,"vRoleID":..,"Level":..,"LoginChannel":..,"vopenid":..},"EventName":"login"}
        // from the arguments.
        try {
            JSONObject jsonAFMap = new JSONObject();
            jsonAFMap.put("iZoneAreaID", iZoneAreaID);
            jsonAFMap.put("vRoleID", vRoleID);
            jsonAFMap.put("Level", Level);
            jsonAFMap.put("LoginChannel", LoginChannel);
            jsonAFMap.put("vopenid", vopenid);
            JSONObject jsonAF = new JSONObject();
            jsonAF.put("bundle", jsonAFMap);
            jsonAF.put("EventName", "login");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the levelup bundle, and the SDK is given the level through roleUpgrade; for example,
     * Level 15 results in roleUpgrade(15).
     */
    public static void FirebaseLevelUp(int iZoneAreaID, String vopenid, String vRoleID, int Level) {
        try {
            JSONObject jsonAFMap = new JSONObject();
            jsonAFMap.put("iZoneAreaID", iZoneAreaID);
            jsonAFMap.put("vopenid", vopenid);
            jsonAFMap.put("vRoleID", vRoleID);
            jsonAFMap.put("Level", Level);
            JSONObject jsonAF = new JSONObject();
            jsonAF.put("bundle", jsonAFMap);
            jsonAF.put("EventName", "levelup");

            PlatformGame.game().roleUpgrade(Level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"bundle":{"iZoneAreaID":..,"vopenid":..,"vRoleID":..},"EventName":"firstcharge"} to
     * gameEvent as a string. The next three helpers use the same shape with a different EventName.
     */
    public static void FirebaseFirstCharge(int iZoneAreaID, String vopenid, String vRoleID) {
        try {
            JSONObject jsonAFMap = new JSONObject();
            jsonAFMap.put("iZoneAreaID", iZoneAreaID);
            jsonAFMap.put("vopenid", vopenid);
            jsonAFMap.put("vRoleID", vRoleID);
            JSONObject jsonAF = new JSONObject();
            jsonAF.put("bundle", jsonAFMap);
            jsonAF.put("EventName", "firstcharge");
            PlatformGame.game().gameEvent(jsonAF.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three bundle fields as the first-charge event, sent with EventName "vip".
     */
    public static void FirebaseVIP(int iZoneAreaID, String vopenid, String vRoleID) {
        try {
            JSONObject jsonAFMap = new JSONObject();
            jsonAFMap.put("iZoneAreaID", iZoneAreaID);
            jsonAFMap.put("vopenid", vopenid);
            jsonAFMap.put("vRoleID", vRoleID);
            JSONObject jsonAF = new JSONObject();
            jsonAF.put("bundle", jsonAFMap);
            jsonAF.put("EventName", "vip");
            PlatformGame.game().gameEvent(jsonAF.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same three bundle fields, sent with EventName "heroback".
     */
    public static void FirebaseHeroBack(int iZoneAreaID, String vopenid, String vRoleID) {
        try {
            JSONObject jsonAFMap = new JSONObject();
            jsonAFMap.put("iZoneAreaID", iZoneAreaID);
            jsonAFMap.put("vopenid", vopenid);
            jsonAFMap.put("vRoleID", vRoleID);
            JSONObject jsonAF = new JSONObject();
            jsonAF.put("bundle", jsonAFMap);
            jsonAF.put("EventName", "heroback");
            PlatformGame.game().gameEvent(jsonAF.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three bundle fields; note that the event name sent is "login7d".
     */
    public static void Firebase7Days(int iZoneAreaID, String vopenid, String vRoleID) {
        try {
            JSONObject jsonAFMap = new JSONObject();
            jsonAFMap.put("iZoneAreaID", iZoneAreaID);
            jsonAFMap.put("vopenid", vopenid);
            jsonAFMap.put("vRoleID", vRoleID);
            JSONObject jsonAF = new JSONObject();
            jsonAF.put("bundle", jsonAFMap);
            jsonAF.put("EventName", "login7d");
            PlatformGame.game().gameEvent(jsonAF.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getString throws JSONException when its key is missing or null, so a call succeeds only
     * if all five user fields are present; the values read are not kept.
     */
    private void parseUserInfo(JSONObject jsonObject) throws JSONException {
        jsonObject.getString("user_id");
        jsonObject.getString("user_name");
        jsonObject.getString("user_email");
        jsonObject.getString("user_birthday");
        jsonObject.getString("user_image_url");
    }
    //----------------------------------------------第三方数据点----------------------------------

    public static void SendMessage(String funName, String result) {
        // Every message bound for Unity passes through here. UnitySendMessage calls method funName
        // on the SDKCallB object, with result as its single string argument.
        Log.i("Unity->", funName + "  json->" + result);
        UnityPlayer.UnitySendMessage(SDKMgr, funName, result);
    }
}
