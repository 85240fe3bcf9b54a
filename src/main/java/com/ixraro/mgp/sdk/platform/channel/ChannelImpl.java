/*
 * Connects the platform's abstract channel to the GT SDK for one game, covering init, login,
 * payment, Facebook profile, friends, invites and sharing, analytics events, and a JSON-driven
 * extension entry. Each public method starts an SDK call, and that call's listener reports the
 * result to getHandle() as success, failure or cancel. Most social callbacks carry a JSON object
 * tagged with the share platform code. Two fields hold state across calls: appId is set in initSDK
 * and sent with the login bundle, and loginType is set by a successful login and read by
 * enterServer. pay reads the SDK's current user, so it relies on an earlier login. The Zalo entry
 * points make no SDK call and report failure at once, and the activity lifecycle hooks are empty.
 */
package com.ixraro.mgp.sdk.platform.channel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.api.code.SharedCode;
import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.constant.CommonConstants;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.SocialUserInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.model.UserNotificationInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;
import vng.com.gtsdk.core.webpage.ShowPageListener;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class ChannelImpl extends AbstractChannel {
    /**
     * Prefix for most PlatformLog lines; the analytics methods further down log through the
     * one-argument PlatformLog.e with their own inline prefix instead.
     */
    private final static String TAG = "新天龙越南->";
    /*游戏ID*/
    private String appId;

    /**
     * Null until a login succeeds. enterServer puts it under "LoginChannel" as it stands, so
     * entering a server before any login sends null there.
     */
    private String loginType;

    @Override
    public void initSDK() throws Exception {
        // These two lines sit outside the try below, so an exception from reading the config
        // leaves initSDK through its throws clause rather than reaching initFailed. A config with
        // no "appid" key leaves appId as an empty string, and login still sends that.
        JSONObject json = getConfig().getParam().getJson();
        appId = json.has("appid") ? json.getString("appid") : "";

        // Handed to GTSDK.INIT as an empty list; nothing in this class adds to it.
        ArrayList<String> list = new ArrayList<>();//不需要关注

        Log.e(TAG, "current device SDK_INT version: " + android.os.Build.VERSION.SDK_INT);
        try {
            // The init result reaches the handle in one of two ways: through this listener, or as
            // initFailed from the catch below if INIT itself throws.
            GTSDK.INIT(getActivity(), list, new GTSDK.GTSDKListener() {
                @Override
                public void onComplete() {
                    PlatformLog.e(TAG, "初始化成功");
                    getHandle().initSuccess();
                }

                @Override
                public void onFail(int code, String message) {
                    // The message is added to the log only when it is non-empty, so a null or ""
                    // message logs just the code.
                    PlatformLog.e(TAG, "初始化失败,code=" + code + (TextUtils.isEmpty(message) ? "" : ",message=" + message));
                    getHandle().initFailed();
                }
            });
        } catch (Exception e1) {
            PlatformLog.e(TAG, "初始化异常:" + e1.toString());
            getHandle().initFailed();
        }
    }

    @Override
    public void autoLogin() {
    }

    @Override
    public void login() {
        // Sign-in starts here through the SDK's autoLogin. This class's own autoLogin() override
        // is empty, so a platform call to autoLogin starts nothing.
        GTLoginManager.autoLogin(getActivity(), new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A success callback with a null userInfo is still reported to the handle as
                // loginFailed.
                if (null != userInfo) {
                    PlatformLog.e(TAG,"登录成功:"+userInfo.toJson());
                    // This bundle is the only login data the handle receives. It combines device
                    // and channel fields from the config with the SDK user id, the session token
                    // and the login type.
                    Bundle bundle = new Bundle();
                    bundle.putString("userip", getConfig().getIp());// 用户ip
                    bundle.putString("deviceid", getConfig().getDeviceId()); // 设备id
                    bundle.putString("channel_id", getConfig().getParam().getChannelId()); // 渠道id
                    bundle.putString("opcode", "10001"); // 平台操作码
                    // The platform user id is the SDK user id with the fixed prefix "97000" in
                    // front, and "uid" keeps the raw id. For example, userId "12345" becomes
                    // userid "9700012345". Both keys must come from the same userInfo.userId.
                    bundle.putString("userid", "97000" + userInfo.userId);
                    bundle.putString("uid", userInfo.userId);
                    bundle.putString("appid", appId);// App ID
                    bundle.putString("token", userInfo.sessionId);// session ID
                    // True only when the configured mode string names Mode.DEBUG. Enum.valueOf
                    // throws for a null string or one that is not a Mode constant name, and
                    // nothing inside this listener catches that.
                    bundle.putBoolean("isdebug",Mode.DEBUG == Mode.valueOf(PlatformGame.config().mode()));
                    bundle.putInt("login_type", userInfo.type);

                    // Kept for enterServer, which reports it as the login channel of the analytics
                    // login event.
                    loginType = UserInfo.stringType(userInfo.type);
                    // 日志中不输出 session token
                    Bundle logBundle = new Bundle(bundle);
                    // The token is removed from a copy, so the bundle that loginSuccess receives
                    // still holds "token".
                    logBundle.remove("token");
                    PlatformLog.e(TAG, "登录成功,验证TOKEN:" + logBundle.toString());
                    getHandle().loginSuccess(bundle);
                } else {
                    PlatformLog.e(TAG, "登录失败,userInfo为空");
                    getHandle().loginFailed();
                }

            }

            @Override
            public void onFail(Error error) {
                // A null error still yields loginFailed; only the log text changes.
                PlatformLog.e(TAG, "登录失败" + (error == null ? "" : ",error=" + error.getMessage()));
                getHandle().loginFailed();
            }
        });

    }

    @Override
    public void isAuthention() {
    }

    @Override
    public void pay(final String orderId, final Goods goods) {
        try {
            PaymentInfo paymentInfo = new PaymentInfo();
            // This needs a logged-in SDK user. If reading the current user throws, the catch below
            // reports the payment failed.
            paymentInfo.setUserID(GTSDK.currentUserInfo().userId);
            // The numeric server id becomes a string by concatenation, so server 12 is sent as
            // "12".
            paymentInfo.setServerID(getGameInfo().getServerId() + "");
            // The channel id travels in the add-info field. The SDK user id, server id and this
            // field together tie the SDK payment to this player and channel.
            paymentInfo.setAddInfo(getConfig().getParam().getChannelId());
            paymentInfo.setAmount(goods.getGoodsPrice());// 商品金额
            paymentInfo.setAppTransID(orderId);// 支付流水
            paymentInfo.setItemID(goods.getGoodsRegisterId());// 商品id  与注册id保持一致
            paymentInfo.setItemDisplayName(goods.getGoodsName());// 商品名称
            // Logs every field sent to the SDK, so a mismatch between the order and the SDK record
            // can be checked here.
            PlatformLog.e(TAG, "支付请求参数->userId=" + paymentInfo.getUserID() + ",serverId=" + paymentInfo.getServerID() + ",addInfo="
                    + paymentInfo.getAddInfo() + ",amount=" + paymentInfo.getAmount() + ",appTransId="
                    + paymentInfo.getAppTransID() + ",itemId=" + paymentInfo.getItemID() + ",itemDisplayName="
                    + paymentInfo.getItemDisplayName());
            GTPaymentManager.pay(getActivity(), paymentInfo, new PaymentListener() {
                @Override
                public void onSuccess() {
                    PlatformLog.e(TAG, "支付成功->订单号:" + orderId);
                    // orderId and goods are final so the listener can pass the same pair back to
                    // each handle callback.
                    getHandle().paySuccess(orderId, goods);
                }

                @Override
                public void onProcessing() {
                    PlatformLog.e(TAG, "支付处理中->订单号:" + orderId);
                    // A payment that is still processing is reported as paySuccess, the same as
                    // onSuccess. The handle gets no second call when it settles.
                    getHandle().paySuccess(orderId, goods);
                }

                @Override
                public void onCancel() {
                    PlatformLog.e(TAG, "支付取消->订单号:" + orderId);
                    getHandle().payCancel(orderId, goods);
                }

                @Override
                public void onFail(String message) {
                    PlatformLog.e(TAG, "支付失败->订单号:" + orderId + (TextUtils.isEmpty(message) ? "" : ",错误提示:" + message));
                    getHandle().payFailed(orderId, goods);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the request or calling GTPaymentManager.pay
            // land here. Anything that fails later reaches the handle only through the listener.
            PlatformLog.e(TAG, "支付异常:" + e.toString() + "->订单号" + orderId);
            getHandle().payFailed(orderId, goods);
        }
    }

    @Override
    public void switchUser() {
    }

    @Override
    public void logout() {
        // The handle is told about the logout straight after the SDK call, without waiting for any
        // SDK confirmation.
        GTLoginManager.logout(getActivity());
        getHandle().logout();
    }

    @Override
    public void exit() {
    }

    /**
     * This hook and the activity lifecycle overrides below are all empty, so this class passes no
     * activity events on to the SDK.
     */
    @Override
    protected void onAppCreate() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * The binding view, user center and service center entry points do nothing here, and they
     * never call the handle.
     */
    @Override
    public void showBindingView() {

    }

    @Override
    public void userCenter() {
    }

    @Override
    public void serviceCenter() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void getProFile(final int platformType) {
        // Only the Facebook and Zalo platform codes are handled. Any other code returns without
        // calling the handle, so the caller never gets a callback.
        if (platformType == SharedCode.FACEBOOK_PLATFORM.getCode()) {
            GTFacebookSocial.getProfile(getActivity(), new SocialListener<SocialUserInfo>() {
                @Override
                public void onSuccess(SocialUserInfo result) {
                    // Converts the SDK profile with the same helper fbGetFriends uses for each
                    // friend, so single profiles and friend entries share one JSON shape.
                    JSONObject json = getUserInfoSuccess(platformType, result);
                    PlatformLog.e(TAG, "Facebook 获取个人资料成功:" + json.toString());
                    getHandle().getProfileSuccess(json);
                }

                @Override
                public void onFail(String message) {
                    PlatformLog.e(TAG, "Facebook 获取个人资料失败:" + (TextUtils.isEmpty(message) ? "" : message));
                    getHandle().getProfileFail(createResultJson(platformType));
                }

                @Override
                public void onCancel() {
                    PlatformLog.e(TAG, "Facebook 获取个人资料取消");
                    getHandle().getProfileCancel(createResultJson(platformType));
                }
            });
        } else if (platformType == SharedCode.ZALO_PLATFORM.getCode()) {
            // This branch makes no SDK call and reports failure at once with a JSON that holds
            // only the Zalo platform code.
            PlatformLog.e(TAG, "Zalo 获取个人资料失败:Zalo相关功能已移除");
            getHandle().getProfileFail(createResultJson(platformType));
        }
    }

    @Override
    public void fbGetFriends(int startIndex, int frientCount) {
        // startIndex and frientCount go to the SDK unchanged; this method adds no paging of its
        // own.
        GTFacebookSocial.getFriends(getActivity(), startIndex, frientCount, new SocialListener<SocialUserInfo[]>() {
            @Override
            public void onSuccess(SocialUserInfo[] result) {
                try {
                    PlatformLog.e(TAG, "Facebook 获取好友个数:" + result.length);
                    JSONArray json = new JSONArray();
                    // Each friend is written at its own index j, so the JSON array keeps the order
                    // the SDK returned. An empty result gives an empty array and still counts as
                    // success.
                    for (int j = 0; j < result.length; j++) {
                        json.put(j, getUserInfoSuccess(SharedCode.FACEBOOK_PLATFORM.getCode(), result[j]));
                    }
                    JSONObject jo = new JSONObject();
                    // The result looks like {SHARED_TYPE: facebook code, USER_INFO: [friend
                    // objects]}, and each friend object carries the same code again.
                    jo.put(CommonConstants.SHARED_TYPE, SharedCode.FACEBOOK_PLATFORM.getCode());
                    jo.put(CommonConstants.USER_INFO, json);
                    PlatformLog.e(TAG, "Facebook 获取好友成功:" + jo.toString());
                    getHandle().getFriendsSuccess(jo);
                } catch (JSONException e) {
                    PlatformLog.e(TAG, "Facebook 获取好友异常:" + e.toString());
                    // A JSON error while building the list turns the whole call into
                    // getFriendsFailed, so no partial list is ever delivered.
                    getHandle().getFriendsFailed(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
                }
            }

            @Override
            public void onFail(String message) {
                PlatformLog.e(TAG, "Facebook 获取好友失败:" + (TextUtils.isEmpty(message) ? "" : message));
                getHandle().getFriendsFailed(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
            }

            @Override
            public void onCancel() {
                PlatformLog.e(TAG, "Facebook 获取好友取消");
                getHandle().getFriendsCancel(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
            }
        });
    }

    @Override
    public void fbInvite(String sendMessage) {
        // Only friends of the APP_NON_USERS kind are offered in the invite dialog.
        GTFacebookSocial.inviteFriends(getActivity(), sendMessage, SocialModule.SocialFriendType.APP_NON_USERS, new SocialListener<String[]>() {
            @Override
            public void onSuccess(String[] result) {
                try {
                    JSONArray json = new JSONArray();
                    for (int j = 0; j < result.length; j++) {
                        // The SDK's returned strings are copied in order into the array sent under
                        // RESULT_DATA.
                        json.put(j, result[j]);
                    }
                    JSONObject jo = new JSONObject();
                    // The result looks like {SHARED_TYPE: facebook code, RESULT_DATA: [strings]}.
                    jo.put(CommonConstants.SHARED_TYPE, SharedCode.FACEBOOK_PLATFORM.getCode());
                    jo.put(CommonConstants.RESULT_DATA, json);
                    PlatformLog.e(TAG, "Facebook 邀请好友成功:" + json.toString());
                    getHandle().inviteSuccess(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                PlatformLog.e(TAG, "Facebook 邀请好友失败:" + (TextUtils.isEmpty(message) ? "" : message));
                getHandle().inviteFailed(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
            }

            @Override
            public void onCancel() {
                PlatformLog.e(TAG, "Facebook 邀请好友取消");
                getHandle().inviteCancel(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
            }
        });

    }

    @Override
    public void fbSharePhoto(Bitmap bitmap, String shareMessage) {
        // The activity is forced to portrait while the share UI is up. Each of the three listener
        // branches sets it to landscape afterwards, whatever the orientation was before the call.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GTFacebookSocial.sharePhoto(getActivity(), bitmap, shareMessage, new SocialListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                PlatformLog.e(TAG, "Facebook 分享图片成功");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Photo share callbacks carry no JSON, unlike the link share and custom share
                // callbacks.
                getHandle().sharePictureSuccess();
            }

            @Override
            public void onFail(String message) {
                PlatformLog.e(TAG, "Facebook 分享图片失败:" + (TextUtils.isEmpty(message) ? "" : message));
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getHandle().sharePictureFailed();
            }

            @Override
            public void onCancel() {
                PlatformLog.e(TAG, "Facebook 分享图片取消");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getHandle().sharePictureCancel();
            }
        });
    }

    @Override
    public void fbShareLink(String redirectLink, String imageUrl, String title, String message) {
        // Same portrait-then-landscape switch as fbSharePhoto. The handle callbacks here receive a
        // JSON holding just the Facebook platform code.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GTFacebookSocial.shareLink(getActivity(), redirectLink, imageUrl, title, message, new SocialListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                PlatformLog.e(TAG, "Facebook 分享链接成功");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getHandle().shareLinkSuccess(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
            }

            @Override
            public void onFail(String message) {
                PlatformLog.e(TAG, "Facebook 分享链接失败:" + (TextUtils.isEmpty(message) ? "" : message));
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getHandle().shareLinkFailed(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
            }

            @Override
            public void onCancel() {
                PlatformLog.e(TAG, "Facebook 分享链接取消");
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getHandle().shareLinkCancel(createResultJson(SharedCode.FACEBOOK_PLATFORM.getCode()));
            }
        });
    }

    @Override
    public void fbCustomShareLink(String sharelink) {
        // Same orientation switch as the other Facebook share methods. Each branch builds its JSON
        // inline, and it holds the same single SHARED_TYPE entry that createResultJson would give.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GTFacebookSocial.customShareLink(getActivity(), sharelink, new SocialListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                try {
                    PlatformLog.e(TAG, "Facebook 自定义分享成功");
                    // The orientation is restored before the JSON is built, so it is back to
                    // landscape even if a JSONException skips the handle call.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    JSONObject object = new JSONObject();
                    object.put(CommonConstants.SHARED_TYPE, SharedCode.FACEBOOK_PLATFORM.getCode());
                    getHandle().shareCustomSuccess(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                try {
                    PlatformLog.e(TAG, "Facebook 自定义分享失败:" + (TextUtils.isEmpty(message) ? "" : message));
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    JSONObject object = new JSONObject();
                    object.put(CommonConstants.SHARED_TYPE, SharedCode.FACEBOOK_PLATFORM.getCode());
                    getHandle().shareCustomFailed(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                try {
                    PlatformLog.e(TAG, "Facebook 自定义分享取消");
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    JSONObject object = new JSONObject();
                    object.put(CommonConstants.SHARED_TYPE, SharedCode.FACEBOOK_PLATFORM.getCode());
                    getHandle().shareCustomCancel(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void ZaloGetFriends(final boolean isUsedApp, int startIndex, int frientCount) {
        try {
            PlatformLog.e(TAG, "Zalo 获取游戏的好友失败:Zalo相关功能已移除");
            // createResultJson returns a new object, so chaining put onto it affects only this
            // callback's JSON.
            getHandle().getFriendsFailed(createResultJson(SharedCode.ZALO_PLATFORM.getCode())
                    .put(CommonConstants.ZALO_IS_USED_APP, isUsedApp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ZaloSendMessage(String[] friends, String url, String message) {
        try {
            PlatformLog.e(TAG, "Zalo 发送消息失败:Zalo相关功能已移除");
            JSONObject json = new JSONObject();
            // Set to false here and true in ZaloSendMessageUI, which is how the single
            // ZaloSendMessageFaild callback tells the two send paths apart. Neither JSON carries
            // SHARED_TYPE, unlike the other Zalo failures.
            json.put(CommonConstants.ZALO_SEND_MESSAGE_IS_BY_UI, false);
            getHandle().ZaloSendMessageFaild(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ZaloSendMessageUI(String url) {
        try {
            PlatformLog.e(TAG, "Zalo 通过UI 发送消息失败:Zalo相关功能已移除");
            JSONObject json = new JSONObject();
            // The UI send path marks its failure with true under the same key.
            json.put(CommonConstants.ZALO_SEND_MESSAGE_IS_BY_UI, true);
            getHandle().ZaloSendMessageFaild(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ZaloInvite(String[] friends, String message) {
        try {
            PlatformLog.e(TAG, "Zalo 邀请好友失败:Zalo相关功能已移除");
            // Invite failures go through the same inviteFailed callback as Facebook. The Zalo code
            // plus ZALO_INVITE_IS_BY_UI false separates this path from ZaloInviteByUI, which sets
            // true.
            JSONObject json = createResultJson(SharedCode.ZALO_PLATFORM.getCode()).put(CommonConstants.ZALO_INVITE_IS_BY_UI, false);
            getHandle().inviteFailed(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ZaloInviteByUI() {
        try {
            PlatformLog.e(TAG, "Zalo 通过UI 邀请好友失败:Zalo相关功能已移除");
            // The UI invite path marks its failure with true under the same key.
            JSONObject json = createResultJson(SharedCode.ZALO_PLATFORM.getCode()).put(CommonConstants.ZALO_INVITE_IS_BY_UI, true);
            getHandle().inviteFailed(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ZaloCustomShareFeed(String redirectLink, String imageURL, String title, String message, String description) {
        PlatformLog.e(TAG, "Zalo 自定义分享失败:Zalo相关功能已移除");
        // Makes no SDK call and fails at once, whatever arguments are given.
        getHandle().shareCustomFailed(createResultJson(SharedCode.ZALO_PLATFORM.getCode()));
    }

    @Override
    public void ZaloShareFeed(String url, String message) {
        PlatformLog.e(TAG, "Zalo 分享链接失败:Zalo相关功能已移除");
        // Makes no SDK call and fails at once with the Zalo platform code.
        getHandle().shareLinkFailed(createResultJson(SharedCode.ZALO_PLATFORM.getCode()));
    }

    /**
     * Builds the profile JSON used for a single profile and for each friend entry. Android's
     * org.json drops a key whose put value is null, so any null profile field is simply missing
     * from the object. If a put throws, the object is returned with only the keys written so far.
     */
    private JSONObject getUserInfoSuccess(int platformType, SocialUserInfo result) {
        JSONObject json = new JSONObject();
        try {
            json.put(CommonConstants.SHARED_TYPE, platformType);
            json.put("user_id", result.userID);
            json.put("user_name", result.name);
            json.put("user_email", result.email);
            json.put("user_birthday", result.birthday);
            json.put("user_image_url", result.avatarImageURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a new {SHARED_TYPE: platformType} object on each call. Callers that chain put onto
     * the result therefore never change another caller's JSON.
     */
    private JSONObject createResultJson(int platformType) {
        JSONObject json = new JSONObject();
        try {
            json.put(CommonConstants.SHARED_TYPE, platformType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void enterServer() {
        Bundle bundle = new Bundle();
        bundle.putString("iZoneAreaID", getGameInfo().getServerId() + "");// 区服 id
        bundle.putString("vRoleID", getGameInfo().getRoleId());// 角色 id
        bundle.putString("Level", getGameInfo().getRoleLevel() + "");// 角色 等级
        bundle.putString("LoginChannel", loginType);// 渠道 来源
        bundle.putString("vopenid", getGameInfo().getGameUid());
        PlatformLog.e("新天龙越南-Login埋点：" + (bundle.toString()));
        GTAnalytics.sendEvent(getActivity()).login(bundle);
    }

    @Override
    public void roleUpgrade() {
        Bundle bundle = new Bundle();
        bundle.putString("iZoneAreaID", getGameInfo().getServerId() + "");// 区服 id
        bundle.putString("vRoleID", getGameInfo().getRoleId());// 角色 id
        bundle.putString("Level", getGameInfo().getRoleLevel() + "");// 角色 等级
        bundle.putString("vopenid", getGameInfo().getGameUid());
        PlatformLog.e("新天龙越南-levelUp埋点：" + bundle.toString());
        GTAnalytics.sendEvent(getActivity()).levelUp(bundle);
    }

    @Override
    public void gameEvent(String eventId) {
        PlatformLog.e("新天龙越南-埋点："+eventId);
        try {
            // Despite its name, eventId must be a JSON string such as
            // {"EventName":"x","bundle":{"iZoneAreaID":"1","vopenid":"u","vRoleID":"r"}}. Only
            // these three bundle keys are forwarded, and any other key in the bundle is dropped.
            JSONObject jsonObject = new JSONObject(eventId);
            // getString throws when a key is missing, so a payload without any one of the four
            // required keys reaches the catch and sends no event.
            String eventName = jsonObject.getString("EventName");
            JSONObject bundle = jsonObject.getJSONObject("bundle");
            String iZoneAreaID = bundle.getString("iZoneAreaID");
            String vopenid = bundle.getString("vopenid");
            String vRoleID = bundle.getString("vRoleID");
            Bundle eventBundle = new Bundle();
            eventBundle.putString("iZoneAreaID", iZoneAreaID);// 区服 id
            eventBundle.putString("vopenid", vopenid);
            eventBundle.putString("vRoleID", vRoleID);// 角色 id
            GTAnalytics.sendEvent(getActivity()).customEvent(eventName, eventBundle);
            JSONObject jsonBundle = new JSONObject();
            jsonBundle.put("iZoneAreaID", "");
            jsonBundle.put("vopenid", "");
            jsonBundle.put("vRoleID", "");
            JSONObject json = new JSONObject();
            json.put("bundle", jsonBundle);
            json.put("EventName", "");
        }catch (JSONException jsonException){
            PlatformLog.e("新天龙越南-埋点异常："+jsonException.getMessage());
            jsonException.printStackTrace();
        }
    }

    @Override
    public void channelExtend(String channelId, final String json) {
        // The parent class sees every call first, before the channel id and json checks below can
        // return early.
        super.channelExtend(channelId, json);
        PlatformLog.e(TAG, "渠道扩展接口参数,channelId="+channelId+",json="+getNotNullStr(json));
        try {
            // Calls meant for another channel are ignored, as are calls with an empty id. Nothing
            // is sent back to the handle in either case.
            if (TextUtils.isEmpty(channelId) || !getConfig().getParam().getChannelId().equals(channelId)) {
                PlatformLog.e(TAG, "扩展接口传入的channelId为空");
                return;
            }
            // An empty json or a missing activity also returns without any handle callback.
            if (TextUtils.isEmpty(json) || getActivity() == null) {
                PlatformLog.e(TAG, "扩展接口传入的json为空或getActivity()为空");
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" when "type" is absent. That matches neither branch, so the call
            // ends silently.
            final String type = jsonObject.optString("type");
            if (type.equals("openWebView")) {
                // A missing "url" becomes "" and is passed to showPage as it is.
                final String url = jsonObject.optString("url");
                GTSDK.showPage(getActivity(), url, new ShowPageListener() {
                    @Override
                    public void onComplete() {
                        // Both branches report "1" when the SDK page completes and "2" on error,
                        // using the same handleExtendResult.
                        handleExtendResult(type, "1", "finished");
                    }

                    @Override
                    public void onError(Error error) {
                        handleExtendResult(type, "2", "error: " + error.toString());
                    }
                });
            } else if (type.equals("openWevViewInSDKServer")) {
                // This type takes no payload fields; the notification data comes entirely from the
                // current game info, with numbers stringified the same way as in the analytics
                // events.
                UserNotificationInfo userNotificationInfo = new UserNotificationInfo();
                userNotificationInfo.setRoleName(getGameInfo().getRoleName());
                userNotificationInfo.setLevel(getGameInfo().getRoleLevel()+"");
                userNotificationInfo.setGuild(getGameInfo().getGameUid());
                userNotificationInfo.setServerId(getGameInfo().getServerId()+"");
                userNotificationInfo.setRoleId(getGameInfo().getRoleId());
                GTSDK.showUserNotification(getActivity(), userNotificationInfo, new UserNotificationListener() {
                    @Override
                    public void onComplete() {
                        handleExtendResult(type, "1", "finished");
                    }

                    @Override
                    public void onError(Error error) {
                        handleExtendResult(type, "2", "error: " + error.toString());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns null into "" for logging, so the log reads json= instead of json=null.
     */
    private String getNotNullStr(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Sends the extension result to the handle as a JSON string. For example, type "openWebView"
     * with a completed page gives {"type":"openWebView","isSuccess":"1","result":"openWebView
     * finished"}. The result text always starts with "openWebView ", whichever type is given.
     */
    private void handleExtendResult(String type, String isSuccess, String result) {
        JSONObject callbackObject = new JSONObject();
        try {
            callbackObject.put("type", type);//表示对应接口的回调
            callbackObject.put("isSuccess", isSuccess);
            callbackObject.put("result", "openWebView " + result);
            PlatformLog.e(TAG, type + "扩展接口回调: " + callbackObject.toString());
            getHandle().channelExtendResult(callbackObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
