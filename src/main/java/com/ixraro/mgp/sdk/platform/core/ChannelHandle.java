/*
 * Turns channel and platform events (init, login, account switch, payment, goods and order lists,
 * profiles, friends, sharing, Zalo messages, exit) into JSON strings and hands each to one game
 * callback. Each event method picks a ResultCode and a payload, builds an envelope of state_code,
 * message and data through one of the private builders, and passes it to callBackResult, which
 * delivers it on the main thread. init must run before any event, since the callback, config, game
 * info and Cmbi helper are read from the fields it fills. A payment success is not reported at
 * once: it goes to NetCenter for server verification, with a VerifyOrderImpl that holds this
 * handle.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.plugin.interfaces.Cmbi;
import com.ixraro.mgp.sdk.platform.utils.DesUtil;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK和Game的数据交互类
 */
@SuppressWarnings("unused")
public class ChannelHandle {
	/**
	 * Single shared instance returned by getHandle; its fields stay null until init runs on it.
	 */
	private static final ChannelHandle CHANNEL_HANDLE = new ChannelHandle();

	/**
	 * Receives every JSON result string built here; init must set it before any event method is
	 * called.
	 */
	private OnResultCallback callback;

	private PlatformConfig config;
	private GameInfo gameInfo;
	private Cmbi cmbi;

	/**
	 * Bound to the main looper so results raised on worker threads can be posted to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static ChannelHandle getHandle() {
		return CHANNEL_HANDLE;
	}

	/**
	 * Fills the shared state that every event method reads and returns the singleton for chaining;
	 * a second call replaces all four references.
	 */
	protected ChannelHandle init(PlatformConfig config, GameInfo gameInfo, Cmbi helper, OnResultCallback callback) {
		this.cmbi = helper;
		this.config = config;
		this.gameInfo = gameInfo;
		this.callback = callback;
		return this;
	}

	private void callBackResult(final String resultData) {
		PlatformLog.d("callBackResult = " + resultData);
		// Thread id 1 is taken as the main thread: there the callback runs inline, and on any
		// other thread the result is posted through the main-looper handler.
		if (Thread.currentThread().getId() == 1) {
			callback.onResult(resultData);
		} else {
			PlatformLog.d("callBackResult(),this is work thread,post to main thread");
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(resultData);
				}
			});
		}
	}

	/**
	 * 渠道初始化成功
	 */
	public void initSuccess() {
		// Init events carry an empty object as data.
		callBackResult(getCommonResult(ResultCode.INIT_SUCCESS, new JSONObject()));
	}

	/**
	 * 渠道初始化失败
	 */
	public void initFailed() {
		callBackResult(getCommonResult(ResultCode.INIT_FAILED, new JSONObject()));
	}

	/**
	 * 拉取商品列表成功
	 *
	 * @param goodses 添加json格式商品Data对象
	 */
	void goodsDataSuccess(JSONArray goodses) {
		// Goods lists go through the array overload, so data is a JSON array; failure sends an
		// empty array.
		callBackResult(getCommonResult(ResultCode.GOODS_SUCCESS, goodses));
	}

	/**
	 * 拉取商品列表失败
	 */
	void goodsDataFailed() {
		callBackResult(getCommonResult(ResultCode.GOODS_FAILED, new JSONArray()));
	}

	/**
	 * 登陆成功，且渠道返回了登陆数据
	 *
	 * @param result 账号数据
	 */
	public void loginSuccess(Bundle result) {
		// A null bundle is reported as LOGIN_FAILED with an empty data object, not as a success.
		String json = null;
		if (result != null) {
			PlatformLog.d(result.toString());
			json = buildLoginResult(ResultCode.LOGIN_SUCCESS, result);
		} else {
			json = buildLoginResult(ResultCode.LOGIN_FAILED, null);
			PlatformLog.ee("Login success，but result Bundle is null");
		}
		callBackResult(json);
	}

	/**
	 * 登陆失败
	 */
	public void loginFailed() {
		// Failure and cancel pass a null bundle, so buildLoginResult sends an empty object as
		// data.
		callBackResult(buildLoginResult(ResultCode.LOGIN_FAILED, null));
	}

	/**
	 * 登陆取消
	 */
	public void loginCancel() {
		callBackResult(buildLoginResult(ResultCode.LOGIN_CANCEL, null));
	}

	public void authState(Bundle result) {
		// Reads the boolean under "resuleState"; Bundle.getBoolean gives false when the key is
		// absent. The state code is AUTH_SUCCESS either way, so the game has to look at data for
		// the outcome.
		callBackResult(buildAuthResult(ResultCode.AUTH_SUCCESS, result.getBoolean("resuleState")));
	}

	/**
	 * 切换账号成功，且有参数
	 *
	 * @param result 账号信息
	 */
	public void switchUserSuccess(Bundle result) {
		// As with login, a null bundle turns the success into SWITCH_USER_FAILED.
		if (result != null) {
			PlatformLog.d(result.toString());
			callBackResult(buildLoginResult(ResultCode.SWITCH_USER_SUCCESS, result));
		} else {
			PlatformLog.ee("SwitchUser success，but result Bundle is null");
			callBackResult(buildLoginResult(ResultCode.SWITCH_USER_FAILED, null));
		}
	}

	/**
	 * 切换账号失败
	 */
	public void switchUserFailed() {
		callBackResult(buildLoginResult(ResultCode.SWITCH_USER_FAILED, null));
	}

	/**
	 * 支付成功
	 *
	 * @param orderId 订单号
	 * @param goods   商品信息
	 */
	public void paySuccess(String orderId, final Goods goods) {
		// Unpacks the goods into its registered id and price and delegates to the verifying
		// overload.
		paySuccess(orderId, goods.getGoodsRegisterId(), goods.getGoodsPrice());
	}

	public void paySuccess(String orderId, final String goodsRegisterId, final double goodsPrice) {
        // The listener keeps the uid, order id, goods id and price for the outcome of the server
        // check; nothing is sent to the game callback from here.
        VerifyOrderImpl verifyOrderListener = new VerifyOrderImpl(this, gameInfo.getGameUid(), orderId, goodsRegisterId, goodsPrice);
        NetCenter.getInstance().requestVerifyOrder(gameInfo.getGameUid(), orderId, goodsRegisterId, goodsPrice, verifyOrderListener);
	}

	/**
	 * 上传支付失败
	 *
	 * @param orderID 订单号
	 * @param goods   商品信息
	 */
	public void payFailed(String orderID, Goods goods) {
		// Only the price of the goods is used, and the failure is reported at once without server
		// verification.
		payFailed(orderID, goods.getGoodsPrice());
	}

	/**
	 * 上传支付失败
	 *
	 * @param orderID      订单号
	 * @param goodsOriginalPrice 商品原价
	 */
	public void payFailed(String orderID, double goodsOriginalPrice) {
		callBackResult(buildPayResult(ResultCode.PAY_FAILED, orderID, goodsOriginalPrice));
	}

	/**
	 * 支付取消
	 *
	 * @param orderID      订单号
	 * @param goods 商品实体
	 */
	public void payCancel(String orderID, Goods goods) {
		payCancel(orderID, goods.getGoodsPrice());
	}

	/**
	 * 支付取消
	 *
	 * @param orderID      订单号
	 * @param goodsOriginalPrice 商品原价
	 */
	public void payCancel(String orderID, double goodsOriginalPrice) {
		callBackResult(buildPayResult(ResultCode.PAY_CANCEL, orderID, goodsOriginalPrice));
	}

	/**
	 * 服务器支付验证成功
	 *
	 * @param orderID      订单号
	 * @param goodsPrice 商品原价
	 */
	public void payVerifySuccess(String orderID, double goodsPrice) {
		callBackResult(buildPayResult(ResultCode.PAY_SUCCESS, orderID, goodsPrice));
	}

	/**
	 * 服务器支付验证失败
	 *
	 * @param orderID      订单号
	 * @param goodsPrice 商品原价
	 */
	public void payVerifyFailed(String orderID, double goodsPrice) {
		// A server rejection uses the same PAY_FAILED code as a client-side failure, so both look
		// alike to the game by state_code.
		callBackResult(buildPayResult(ResultCode.PAY_FAILED, orderID, goodsPrice));
	}


	/**
	 * 获取充值渠道列表成功
	 *
	 * @param data 添加json格式充值渠道Data对象
	 */
	void hostSuccess(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.HOST_SUCCESS, data));
	}

	/**
	 * 获取充值渠道列表失败
	 */
	void hostFailed() {
		callBackResult(getCommonResult(ResultCode.HOST_FAILED, new JSONObject()));
	}

	/**
	 * 注销账号
	 */
	public void logout() {
		callBackResult(getCommonResult(ResultCode.LOGOUT, new JSONObject()));
	}

	/**
	 * 拉取订单列表成功
	 *
	 * @param orders 添加json格式充值渠道Data对象
	 */
	void payHistorySuccess(String orders) {
        try {
            // The order list arrives as a JSON array string; if it doesn't parse, the error is
            // logged and PAY_HISTORY_FAILED with an empty array is sent, so the game still gets
            // one reply.
            callBackResult(getCommonResult(ResultCode.PAY_HISTORY_SUCCESS, new JSONArray(orders)));
        } catch (JSONException e) {
            PlatformLog.ee(e);
            callBackResult(getCommonResult(ResultCode.PAY_HISTORY_FAILED, new JSONArray()));
        }
    }

	/**
	 * 退出游戏
	 */
	public void exitGame() {
		callBackResult(getCommonResult(ResultCode.EXIT_GAME, new JSONObject()));
	}

	/**
	 * 退出游戏的询问框
	 */
    public void exitShowGameDialog() {
        callBackResult(getCommonResult(ResultCode.EXIT_GAME_DIALOG, new JSONObject()));
    }
	/**
	 * 拉取订单列表失败
	 */
	void payHistoryFailed() {
		callBackResult(getCommonResult(ResultCode.PAY_HISTORY_FAILED, new JSONArray()));
	}

	public void registerBtnLog() {
		// Passes straight to the Cmbi helper with no result callback; needs init to have set the
		// helper.
		cmbi.registerBtnLog();
	}

	public void registerLog(String userName) {
		cmbi.registerLog(userName);
	}
	/**
	 * 获取用户信息账号成功
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void getProfileSuccess(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.GETPROFILE_SUCCESS, data));
	}

	/**
	 * 获取用户信息账号失败
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void getProfileFail(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.GETPROFILE_FAILED, data));
	}

	/**
	 * 获取用户信息账号取消
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void getProfileCancel(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.GETPROFILE_CANCEL, data));
	}

	/**
	 * 获取zalo 好友列表账号成功
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void getFriendsSuccess(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.GETFRIEND_SUCCESS, data));
	}

	/**
	 * 获取zalo 好友列表账号失败
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void getFriendsFailed(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.GETFRIEND_FAILED, data));
	}

	/**
	 * 获取zalo 好友列表账号取消
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void getFriendsCancel(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.GETFRIEND_CANCEL, data));
	}

	/**
	 * 分享邀请成功
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void inviteSuccess(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.INVITE_SUCCESS, data));
	}

	/**
	 * 分享邀请失败
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void inviteFailed(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.INVITE_FAILED, data));
	}

	/**
	 * 分享邀请取消
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void inviteCancel(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.INVITE_CANCEL, data));
	}

	/**
	 * 分享Url 地址
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void shareLinkSuccess(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.SHARE_URL_SUCCESS, data));
	}

	/**
	 * 分享Url 失败
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void shareLinkFailed(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.SHARE_URL_FAILED, data));
	}

	/**
	 * 分享Url 取消
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void shareLinkCancel(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.SHARE_URL_CANCEL, data));
	}

	/**
	 * 分享图片 成功
	 */
	public void sharePictureSuccess() {
		// Picture-share events carry no payload, so data is always an empty object.
		callBackResult(getCommonResult(ResultCode.SHAREPICTURE_SUCCESS, new JSONObject()));
	}

	/**
	 * 分享图片 失败
	 */
	public void sharePictureFailed() {
		callBackResult(getCommonResult(ResultCode.SHAREPICTURE_FAILED, new JSONObject()));
	}

	/**
	 * 分享图片 取消
	 */
	public void sharePictureCancel() {
		callBackResult(getCommonResult(ResultCode.SHAREPICTURE_CANCEL, new JSONObject()));
	}
	/**
	 * 自定义分享 成功
	 */
	public void shareCustomSuccess(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.SHARE_CUSTOM_SUCCESS, data));
	}

	/**
	 * 自定义分享 失败
	 */
	public void shareCustomFailed(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.SHARE_CUSTOM_FAILED, data));
	}

	/**
	 * 自定义分享 取消
	 */
	public void shareCustomCancel(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.SHARE_CUSTOM_CANCEL, data));
	}

	/**
	 * zalo 发送消息成功
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void ZaloSendMessageSuccess(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.ZALO_SEND_MESSAGE_SUCCESS, data));
	}

	/**
	 * zalo 发送消息失败
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void ZaloSendMessageFaild(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.ZALO_SEND_MESSAGE_FAILED, data));
	}

	/**
	 * zalo 发送消息取消
	 *
	 * @param data 添加Json格式用户数据
	 */
	public void ZaloSendMessageCancel(JSONObject data) {
		callBackResult(getCommonResult(ResultCode.ZALO_SEND_MESSAGE_CANCEL, data));
	}

	/**
	 * Shared envelope {state_code, message, data}. A null data makes put() remove "data", so
	 * the key is simply absent.
	 */
	private String getCommonResult(ResultCode state, org.json.JSONArray data) {
		// A null state makes getCode throw after json exists; the exception is logged and the
		// result is "{}" with no keys.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("state_code", state.getCode());
			json.put("message", state.getMessage());
			json.put("data", data);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return json.toString();
	}
	/**
	 * Object-payload twin of the array overload above, with the same envelope and the same
	 * handling of a null data.
	 */
	private String getCommonResult(ResultCode state, JSONObject data) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("state_code", state.getCode());
			json.put("message", state.getMessage());
			json.put("data", data);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return json.toString();
	}
	/**
	 * Same envelope, but data is a bare boolean, e.g. {"state_code":..,"message":..,"data":true}.
	 */
	private String buildAuthResult(ResultCode state, boolean authResult) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("state_code", state.getCode());
			json.put("message", state.getMessage());
			json.put("data",authResult);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return json.toString();
	}
	// 充值返回的数据 state_code:int 状态码
	//				 message:结果描述
	//				 data:{
	//					 uid：游戏内用户ID
	//					 order_id：订单号
	//					 price：当前商品价格
	//				 }
	private String buildPayResult(ResultCode state, String orderID, double goodsPrice) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("state_code", state.getCode());
			json.put("message", state.getMessage());
			JSONObject data = new JSONObject();
			// Needs gameInfo from init; if reading it throws, the exception is caught and the
			// result has state_code and message but no data.
			data.put("uid", gameInfo.getGameUid());
			data.put("order_id", orderID);
			// Price goes out as a string from String.valueOf, so 6.0 becomes "6.0" and 0.99
			// becomes "0.99".
			data.put("price", String.valueOf(goodsPrice));
			json.put("data", data);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return json.toString();
	}

	/**
	 * state_code:int 状态码，ResultCode下
	 * message:结果描述
	 * data:{
	 * validateInfo: string 加密后的用户数据
	 * channel_id, opcode, userid, oid, source, login_type
	 * }
	 */
	private String buildLoginResult(ResultCode state, Bundle result) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("state_code", state.getCode());
			json.put("message", state.getMessage());
			JSONObject data = new JSONObject();
			JSONObject validatejson = new JSONObject();
			// With a null bundle data stays an empty object, which is how the failure and cancel
			// paths send {} as data.
			if (result != null) {
				for (String key : result.keySet()) {
					// Every key except the four routing fields goes into the payload to be
					// encrypted; userid and uid are encrypted and also copied in clear below.
					if (!"channel_id".equals(key) &&
							!"opcode".equals(key) &&
							!"source".equals(key) &&
							!"login_type".equals(key)) {
						validatejson.put(key, result.get(key));
					}
				}
				// Adds the SDK version, platform name and channel id, overwriting any bundle
				// entries of the same name.
				validatejson.put("sdkversion",config.getSdkConfig().getVersionName());
				validatejson.put("system","android");
				validatejson.put("gamechannel", config.getParam().getCmbiChannelId());

				// 加密最多失败3次
				String validateInfo = "";
				int i = 0;
				// Loops until encryption yields a non-empty string or three attempts have thrown;
				// two exceptions then a success give the ciphertext, three exceptions leave an
				// empty string.
				while (TextUtils.isEmpty(validateInfo) && i != 3) {
					try {
						validateInfo = new DesUtil().encrypt(validatejson.toString());
					} catch (Exception e) {
						PlatformLog.e(e);
						i++;
					}
				}
				data.put("validateInfo", validateInfo);
				// Bundle.getString gives null for an absent key and putting null removes it, so a
				// missing field is left out; login_type uses getInt and becomes 0 when absent.
				data.put("channel_id", result.getString("channel_id"));
				data.put("opcode", result.getString("opcode"));
				data.put("userid", result.getString("userid"));
				// The bundle's uid is sent under the name oid.
				data.put("oid", result.getString("uid"));
				data.put("source", result.getString("source"));
				data.put("login_type", result.getInt("login_type"));
			}

			json.put("data", data);
		} catch (Exception e) {
			PlatformLog.e(e);
		}
		return json.toString();
	}

	public static void launchGameActivity(Activity activity) {
		launchGameActivity(activity, null);
	}

	/**
	 * A non-empty name passed in wins over the manifest meta-data; any exception, such as an
	 * unknown class, is caught and logged so the caller goes on.
	 */
	public static void launchGameActivity(Activity activity, String gameActivityName) {
		try {
			// Falls back to the manifest's application <meta-data> "GameActivity". With no
			// meta-data block the name stays empty and the toast below says so.
			if (TextUtils.isEmpty(gameActivityName)) {
				ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
						PackageManager.GET_META_DATA);
				gameActivityName = info.metaData == null ? null : info.metaData.getString("GameActivity");
			}
			if (TextUtils.isEmpty(gameActivityName)) {
				Toast.makeText(activity, "游戏GameActivity没有配置，请检查Application节点的<meta-data>", Toast.LENGTH_LONG)
						.show();
				return;
			}

			PlatformLog.dd("GameActivity:" + activity);
			Intent intent = new Intent();
			// The class name is resolved inside the calling Activity's own package.
			intent.setClassName(activity, gameActivityName);
			activity.startActivity(intent);
			// The enter animation is applied only when neither lookup returns -1; the exit
			// animation is 0, meaning none.
			int splashInAnimId = ResourcesUtil.getAnim("splash_in");
			int splashOutAnimId = ResourcesUtil.getAnim("splash_out");
			if (splashInAnimId != -1 && splashOutAnimId != -1) {
				activity.overridePendingTransition(splashInAnimId, 0);
			}
		} catch (Exception e) {
			PlatformLog.ee("游戏Activity启动失败");
			e.printStackTrace();
		}
	}

	/**
	 * 返回渠道的额外消息
	 */
	public void channelExtendResult(String result) {
		try {
			// The result must be a JSON object string; if it fails to parse, nothing reaches the
			// game and only a stack trace is printed.
			callBackResult(getCommonResult(ResultCode.CHANNEL_EXTEND, new JSONObject(result)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
