/*
 * Implements the game-facing SDK interface by forwarding each call to a channel plugin dispatcher,
 * after checking that configuration initialised and moving the call onto the Android main thread.
 * Callers hand in login, server, role and payment details, which are written into the shared
 * GameInfo before the dispatcher is invoked. Server requests through NetCenter fetch the host, the
 * goods catalogue, the purchase history and new order ids, and their results return through the
 * ChannelHandle created in initSDK. initSDK has to run first because it is the only place that
 * handle is set. goodsData has to succeed before a good can be paid for by id, because the pay
 * lookups read the two goods caches that goodsData fills.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.bean.OtherCyAuth;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.ui.PayHistoryDialog;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extending Handler lets every method post work to the main looper. Thread id 1 is taken to be the
 * main thread, and a call from any other thread is posted instead of run directly. On that path
 * the trailing "Complete" log is written before the posted work has actually run.
 */
public class GameImpl extends Handler implements GameInterface {

	// 封装好的游戏信息Bean，包括用户信息和游戏信息
	private final GameInfo gameInfo;
	// 全局配置
	private final PlatformConfig config;
	// 应用上下文
	private final Application application;
	// 渠道SDK调用类
	private final PluginDispatcher dispatcher;
	// 版本接口调用封装处理类
	private ChannelHandle mChannelHandle;
	// 任意支付单品缓存Map
	private final Map<String, Goods> wilfulGoodsMap = new HashMap<String, Goods>();
	// 可购买商品缓存Map
	private final Map<String, Goods> normalGoodsMap = new HashMap<String, Goods>();

	public GameImpl(Application application, PlatformConfig config, GameInfo gameInfo, PluginDispatcher dispatcher) {
		// Binding to the main looper is what makes post() run the deferred calls on the UI thread,
		// whichever thread built this object.
		super(Looper.getMainLooper());
		this.application = application;
		this.config = config;
		this.gameInfo = gameInfo;
		this.dispatcher = dispatcher;
	}

	/**
	 * 初始化SDK
	 *
	 * @param callback 初始化结果回调接口
	 */
	@Override
	public void initSDK(final OnResultCallback callback) {
		PlatformLog.dd("initSDK() -> Start");
		// When called on the main thread, init runs synchronously; otherwise it is queued, and
		// initSDK returns before initialisation has happened.
		if (Thread.currentThread().getId() == 1) {
			init(callback);
		} else {
			PlatformLog.d("initSDK(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					init(callback);
				}
			});
		}
	}

	private void init(OnResultCallback callback) {
		// The handle is built before the null check so that even a missing config can be reported
		// through the callback via initFailed. This is the only assignment of mChannelHandle, so
		// the result paths in the other methods depend on initSDK having run.
		mChannelHandle = ChannelHandle.getHandle().init(config, gameInfo, dispatcher.getCmbiPlugin(), callback);
		if (config == null) {
			PlatformLog.ee("SDK初始化失败：Config为NULL");
			mChannelHandle.initFailed();
		} else {
			System.out.println("config.getParam().getChannelId():" + config.getParam().getChannelId());
			// An exception from the channel's initSDK is reported as an init failure.
			try{
				// This method only ever reports failure itself; no success call is made here,
				// because success is left to the channel that receives the handle.
				dispatcher.getChannel().initSDK(mChannelHandle);
			}catch(Exception e){
				System.out.println("config.getParam().getChannelId():Exception"+e.getMessage());
				mChannelHandle.initFailed();
			}
		}
		PlatformLog.dd("initSDK() -> Complete");
	}

	/**
	 * 登录
	 */
	@Override
	public void login() {
		// The call is dropped silently when init failed: isInitFailed only logs, and the caller
		// gets no callback.
		if(isInitFailed("login")) return;
		PlatformLog.dd("login() -> Start");
		if (Thread.currentThread().getId() == 1) {
			dispatcher.login();
		} else {
			PlatformLog.d("login(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.login();
				}
			});
		}
		PlatformLog.dd("login() -> Complete");
	}

	/**
	 * 自动登录
	 */
	@Override
	public void autoLogin() {
		// autoLogin ends in the same dispatcher.login() as login; the two differ only in their log
		// text.
		if(isInitFailed("autoLogin")) return;
		PlatformLog.dd("autoLogin() -> Start");
		if (Thread.currentThread().getId() == 1) {
			dispatcher.login();
		} else {
			PlatformLog.d("autoLogin(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.login();
				}
			});
		}
		PlatformLog.dd("autoLogin() -> Complete");
	}

	/**
	 * 展示实名认证界面
	 */
	@Override
	public void showBindingView() {
		// Unlike login, this method and isAuthention skip the init check, so they reach the
		// dispatcher even when the configuration failed. The log text says authention and login
		// rather than this method's name.
		PlatformLog.dd("authention() -> Start");
		if (Thread.currentThread().getId() == 1) {
			dispatcher.showBindingView();
		} else {
			PlatformLog.d("login(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.showBindingView();
				}
			});
		}
		PlatformLog.dd("authention() -> Complete");
	}

	/**
	 * 判断是否进行实名认证
	 */
	@Override
	public void isAuthention() {
		PlatformLog.dd("isAuthention() -> Start");
		if (Thread.currentThread().getId() == 1) {
			dispatcher.isAuthention();
		} else {
			PlatformLog.d("isAuthention(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.isAuthention();
				}
			});
		}
		PlatformLog.dd("isAuthention() -> Complete");
	}

	/**
	 * 登录后，有些渠道需要拿另一个认证信息去三方认证是否实名认证
	 *
	 * @param extendinfo 包含cyid和cysid的JSON字符串
	 */
	@Override
	public void otherVerify(final String extendinfo) {
		try {
			PlatformLog.dd("sendBindingInfo() -> Start");
			// Bad JSON makes the constructor throw, and a missing cyid or cysid key makes
			// getString throw. Both land in the catch below, so the call just prints a stack trace
			// and does nothing else.
			JSONObject json =new JSONObject(extendinfo);
			final String cyid=json.getString("cyid").trim();
			final String cytoken=json.getString("cysid").trim();
			// The device id and local IP are read on the calling thread before any posting, so
			// only the server request itself moves to the main thread.
			final String deviceId = config.getDeviceId();
			final String ip=NetWorkUtils.getLocalIpAddress(dispatcher.getActivity());
			// Values are trimmed first, so a key holding only spaces, e.g. "  ", counts as empty.
			// That ends the call with a log line and no callback.
			if(cyid.length() ==0){
				PlatformLog.d("cyid 为空不予进行实名认证判断");
				return;
			}
			if(cytoken.length() ==0){
				PlatformLog.d("cytoken 为空不予进行实名认证判断");
				return;
			}
			if (Thread.currentThread().getId() == 1) {
				otherIsAuth(ip,deviceId,cyid,cytoken);
			} else {
				PlatformLog.d("sendBindingInfo(),this is work thread,post to main thread");
				post(new Runnable() {
					@Override
					public void run() {
						otherIsAuth(ip,deviceId,cyid,cytoken);
					}
				});
			}
			PlatformLog.dd("sendBindingInfo() -> Complete");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求第三方实名认证状态
	 *
	 * @param ip
	 *            本机IP地址
	 * @param imei
	 *            设备ID
	 * @param cyid
	 * @param cysid
	 */
	public void otherIsAuth(String ip,String imei,final String cyid, final String cysid) {
		// Asks the server whether the cyid account is real-name verified. An isReal of 1 passes
		// true and 0 passes false to dispatcher.otherVerify, each with the same ids. Any other
		// value, or a failed request, only logs and tells the dispatcher nothing.
		NetCenter.getInstance().requestOtherCyAuth(ip,imei,cyid,cysid, new OnRequestListener<OtherCyAuth>(){

			@Override
			public void onSuccess(OtherCyAuth resultBean) {
				if(resultBean.getIsReal()==1) {
					PlatformLog.d("此账号第三方橙柚认证已绑定");
					dispatcher.otherVerify(true,cyid,cysid);
				}else if(resultBean.getIsReal()==0) {
					dispatcher.otherVerify(false,cyid,cysid);
				} else {
					PlatformLog.d("获取是否实名认证异常");
				}
			}

			@Override
			public void onFailed(String message) {
				PlatformLog.d("是否实名认证失败"+message);
			}

			@Override
			public void onFinish() {
				PlatformLog.d("判断是否实名认证结束");
			}

		});
	}

	/**
	 * 根据登录的用户信息
	 *
	 * @param success
	 *            登录成功或失败
	 * @param gameUid
	 *            用户ID
	 * @param channelOid
	 *            渠道OID
	 * @param accessToken
	 *            用户TOKEN
	 */
	@Override
	public void tokenVerify(final boolean success, String gameUid, String channelOid, String accessToken) {
		if (isInitFailed("tokenVerify")) return;
		// The ids and token are stored only on success, so a failed verify leaves whatever an
		// earlier login stored. The dispatcher gets the success flag either way.
		if(success){
			// 设置用户ID，渠道OID，用户TOKEN
			gameInfo.setGameUid(gameUid).setChannelOid(channelOid).setToken(accessToken);
		}
		PlatformLog.dd("tokenVerify() -> Start");
		if (Thread.currentThread().getId() == 1) {
			dispatcher.tokenVerify(success);
		} else {
			PlatformLog.d("tokenVerify(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.tokenVerify(success);
				}
			});
		}
		PlatformLog.dd("tokenVerify() -> Complete");
	}

	/**
	 * 进入游戏
	 *
	 * @param serverId
	 *            游戏服ID
     * @param serverName
     *            游戏服名称
	 */
	@Override
	public void enterServer(int serverId, String serverName) {
		// The dispatcher call passes no arguments, so the server id and name are put into gameInfo
		// before it is made or posted. The log labels say loginSuccess rather than enterServer.
		if (isInitFailed("loginSuccess")) return;
		// 设置游戏服信息
		gameInfo.setServerId(serverId).setServerName(serverName);
		PlatformLog.dd("loginSuccess() -> Start");
		if (Thread.currentThread().getId() == 1) {
			dispatcher.enterServer();
		} else {
			PlatformLog.d("enterServer(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.enterServer();
				}
			});
		}
		PlatformLog.dd("loginSuccess() -> Complete");
	}

	/**
	 * 玩家进入游戏后调用
	 *
	 * @param roleId
	 *            角色ID
	 * @param roleName
	 *            角色名称
	 * @param roleLevel
	 *            角色等级
	 * @param partyName
	 *            角色所属帮派名称
	 * @param balance
	 * @param vipLevel
	 * @param roleCreateTime
	 *            角色创建时间
	 */
	@Override
	public void gameStarted(String roleId, String roleName, int roleLevel, String partyName, int balance, int vipLevel,
			long roleCreateTime) {
		// Role fields, balance and VIP level all replace the stored values before dispatch.
		// roleCreate sets fewer fields and leaves balance and VIP level as they were.
		if (isInitFailed("gameStarted")) {
			return;
		}
		// 设置游戏角色信息
		gameInfo.setRoleId(roleId).setRoleName(roleName).setRoleLevel(roleLevel).setPartyName(partyName).setBalance(balance)
				.setVipLevel(vipLevel).setRoleCreateTime(roleCreateTime);
		PlatformLog.dd("gameStarted() -> Start");
		if (Thread.currentThread().getId() == 1) {
			dispatcher.gameStarted();
		} else {
			PlatformLog.d("gameStarted(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.gameStarted();
				}
			});
		}
		PlatformLog.dd("gameStarted() -> Complete");
	}

	/**
	 * 获取主机地址
	 */
	@Override
	public void getHost() {
		if (isInitFailed("getHost")) {
			return;
		}
		PlatformLog.dd("getHost() -> start");
		// Only the parsed status decides the outcome: 1 or -1 calls hostSuccess with the whole
		// response, and any other value calls hostFailed.
		NetCenter.getInstance().requestHost(new OnRequestListener<String>() {

			@Override
			public void onSuccess(String resultString) {
				try {
                    // An empty body, an unparsable body, or one without an integer status all end
                    // in hostFailed. For example {"status":0} fails and {"status":-1} succeeds.
                    if (!TextUtils.isEmpty(resultString)) {
						JSONObject resultBean = new JSONObject(resultString);
                        int status = resultBean.getInt("status");
                        if (status == 1 || status == -1) {
							// The body is parsed a second time, so hostSuccess receives its own
							// JSONObject rather than the one used for the status check.
							mChannelHandle.hostSuccess(new JSONObject(resultString));
                        } else {
							mChannelHandle.hostFailed();
                        }
                    } else {
						mChannelHandle.hostFailed();
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
					mChannelHandle.hostFailed();
                }
			}

			@Override
			public void onFailed(String message) {
				PlatformLog.e(message);
				mChannelHandle.hostFailed();
			}

			@Override
			public void onFinish() {
			}
		});
		PlatformLog.dd("getHost() -> Complete");
	}

	@Override
	public void goodsData() {
		if (isInitFailed("goodsData")) {
			return;
		}
		PlatformLog.dd("goodsData() -> start");
		// A successful response replaces both caches wholesale. A failed one leaves the previous
		// caches as they were and only reports goodsDataFailed.
		NetCenter.getInstance().goodsList(new OnRequestListener<GoodsList>() {

			@Override
			public void onSuccess(GoodsList resultBean) {
				// Clearing first means goods dropped from the server catalogue can no longer be
				// paid for by id.
				normalGoodsMap.clear();
				wilfulGoodsMap.clear();
				// Every good goes into normalGoodsMap, and type 3 goods also go into
				// wilfulGoodsMap, as the same object in both. When a goods id repeats, the last
				// one listed wins.
				for (Goods goodsImpl : resultBean.getData()) {
					// 不管什么类型的商品都要保存到可充值商品列表
					normalGoodsMap.put(goodsImpl.getGoodsId(), goodsImpl);
					// 任意充值类型（3）的商品保存到任意充值列表
					if (3 == goodsImpl.getType()) {
						wilfulGoodsMap.put(goodsImpl.getGoodsId(), goodsImpl);
					}
				}
				// 通知用户商品数据获取成功
				mChannelHandle.goodsDataSuccess(resultBean.toJsonArray());

			}

			@Override
			public void onFailed(String message) {
				PlatformLog.ee(message);
				mChannelHandle.goodsDataFailed();
			}

			@Override
			public void onFinish() {
			}
		});
		PlatformLog.dd("goodsData() -> Complete");
	}

	/**
	 * 玩家首次创建角色调用
	 *
	 * @param roleId
	 *            角色ID
	 * @param roleName
	 *            角色名称
	 * @param roleLevel
	 *            角色等级
	 * @param roleCreateTime
	 *            角色创建时间
	 */
	@Override
	public void roleCreate(String roleId, String roleName, int roleLevel, long roleCreateTime) {
		if (isInitFailed("roleCreate"))
			return;
		// Only the id, name, level and creation time are set here; every other field of gameInfo
		// keeps its earlier value.
		PlatformLog.dd("roleCreate() -> start");
		// 设置角色重要信息
		gameInfo.setRoleId(roleId).setRoleName(roleName).setRoleLevel(roleLevel).setRoleCreateTime(roleCreateTime);

		if (Thread.currentThread().getId() == 1) {
			dispatcher.roleCreate();
		} else {
			PlatformLog.d("roleCreate(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.roleCreate();
				}
			});
		}
		PlatformLog.dd("roleCreate() -> Complete");
	}

	/**
	 * 请在用户角色升级后进行调用
	 *
	 * @param newRoleLevel
	 *            升级后的新角色等级
	 */
	@Override
	public void roleUpgrade(int newRoleLevel) {
		// Only the stored role level changes; the dispatcher is then notified with the usual
		// main-thread hop.
		if (isInitFailed("roleUpgrade")) {
			return;
		}
		PlatformLog.dd("roleUpgrade() -> start");
		// 设置角色等级
		gameInfo.setRoleLevel(newRoleLevel);
		if (Thread.currentThread().getId() == 1) {
			dispatcher.roleUpgrade();
		} else {
			PlatformLog.d("roleUpgrade(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.roleUpgrade();
				}
			});
		}
		PlatformLog.dd("roleUpgrade() -> Complete");
	}

	@Override
	public void replaceOrder() {
		if (isInitFailed("replaceOrder")) {
			return;
		}
		PlatformLog.dd("replaceOrder() -> start");
		// This call takes no arguments and stores nothing; it is a plain forward to the dispatcher
		// after the init check.
		if (Thread.currentThread().getId() == 1) {
			dispatcher.replaceOrder();
		} else {
			PlatformLog.d("replaceOrder(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.replaceOrder();
				}
			});
		}
		PlatformLog.dd("replaceOrder() -> Complete");
	}

	@Override
	public boolean apiAvailable(int apiCode) {
		if (isInitFailed("apiAvailable")) {
			return false;
		}
		PlatformLog.dd("apiAvailable() -> start");

		// Only five codes are forwarded to the channel, each mapped back to its ApiCode constant.
		// Any other number returns false without asking the channel, and so does a failed init.
		if (ApiCode.USER_CENTER.getCode() == apiCode) {
			return dispatcher.getChannel().apiAvailable(ApiCode.USER_CENTER);
		}
		if (ApiCode.EXIT.getCode() == apiCode) {
			return dispatcher.getChannel().apiAvailable(ApiCode.EXIT);
		}
		if (ApiCode.LOGOUT.getCode() == apiCode) {
			return dispatcher.getChannel().apiAvailable(ApiCode.LOGOUT);
		}
		if (ApiCode.SERVICE_CENTER.getCode() == apiCode) {
			return dispatcher.getChannel().apiAvailable(ApiCode.SERVICE_CENTER);
		}
		if (ApiCode.SWITCH_USER.getCode() == apiCode) {
			return dispatcher.getChannel().apiAvailable(ApiCode.SWITCH_USER);
		}
		// This log line is reached only for unmatched codes, so "Complete" never appears for a
		// check that was forwarded.
		PlatformLog.dd("apiAvailable() -> Complete");
		return false;
	}

	@Override
	public boolean apiAvailable(ApiCode apiCode) {
		// The enum overload delegates by code, so both forms share the init check and the
		// five-code mapping.
		return apiAvailable(apiCode.getCode());
	}

	@Override
	public void payHistory(int page, int rows) {
		if (isInitFailed("payHistory")) {
			return;
		}
		PlatformLog.d("payHistory() -> start");
		// page and rows go to the server unchanged, together with the current gameInfo. The raw
		// response string is handed to payHistorySuccess. On failure the message is dropped and
		// payHistoryFailed is called instead.
		NetCenter.getInstance().requestBuyHistory(gameInfo, page, rows, new OnRequestListener<String>() {
			@Override
			public void onSuccess(String resultBean) {
				mChannelHandle.payHistorySuccess(resultBean);
			}

			@Override
			public void onFailed(String message) {
				mChannelHandle.payHistoryFailed();
			}

			@Override
			public void onFinish() {
			}
		});
		PlatformLog.d("payHistory() -> Complete");

	}

	@Override
	public void payHistoryView() {
		PlatformLog.d("payHistoryView() -> start");

		if (Thread.currentThread().getId() == 1) {
			// There is no init check here, and config is read directly. A parent build shows a
			// toast instead of the history dialog; otherwise the dialog opens on the channel's
			// current activity.
			if(config.getSdkConfig().isParent()){
				Toast.makeText(application,"母包暂时不支持查看充值历史记录",Toast.LENGTH_SHORT).show();
			}else{
				new PayHistoryDialog(dispatcher.getChannel().getActivity(), gameInfo).show();
			}
		} else {
			PlatformLog.d("payHistoryView(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					if(config.getSdkConfig().isParent()){
						Toast.makeText(application,"母包暂时不支持查看充值历史记录",Toast.LENGTH_SHORT).show();
					}else{
						new PayHistoryDialog(dispatcher.getChannel().getActivity(), gameInfo).show();
					}
				}
			});
		}

		PlatformLog.d("payHistoryView() -> finish");
	}

	/**
	 * 使用支付渠道进行任意金额支付
	 *
	 * @param goodsId
	 *            商品ID
	 * @param totalPrice，支付金额
	 *            double
	 * @param pushInfo
	 *            支付信息
	 * @param balance
	 *            int
	 * @param vipLevel
	 *            int
	 */
	@Override
	public void payWilful(String goodsId, double totalPrice, String pushInfo, int balance, int vipLevel) {
		PlatformLog.d("payWilful() -> start");
		// Neither this method nor pay by id runs the init check before reading the caches; that
		// check happens later, in pay(Goods,int,int). An empty cache means goodsData has not yet
		// succeeded.
		if (wilfulGoodsMap.isEmpty()){
			PlatformLog.ee("任意购商品不存在");
			mChannelHandle.payFailed("", totalPrice);
			return;
		}
		// 获取之前缓存的对象参数，防止用户传过来的商品数量为其他数据
		Goods goods = wilfulGoodsMap.get(goodsId);
		// 商品对象如果为空弹出错误提示
		if (goods == null){
			PlatformLog.ee("该商品ID不是任意购商品");
			mChannelHandle.payFailed("", totalPrice);
			return;
		}

		// The count is the requested total divided by the cached unit price, truncated toward
		// zero. With a price of 6.0, a total of 30.0 gives 5, 10.0 gives 1, and any total below
		// 6.0 gives 0.
		int goodsNumber = (int) (totalPrice / goods.getGoodsPrice());
		// 重新为商品设置自定义透传信息和购买金额
		goods.setPushInfo(pushInfo).setGoodsPrice(totalPrice).setGoodsNumber(goodsNumber);

		// The Goods now carries the caller's total as its price, and it is this object that the
		// order request later sends.
		pay(goods, balance, vipLevel);
		PlatformLog.d("payWilful() -> finish");
	}

	/**
	 * 支付接口
	 *
	 * @param goodsId
	 *            商品ID
	 * @param pushInfo
	 *            支付信息
	 * @param balance
	 *            int
	 * @param vipLevel
	 *            int
	 */
	@Override
	public void pay(String goodsId, String pushInfo, int balance,int vipLevel) {
		// Failures here report an empty message and an amount of 0, whereas payWilful reports the
		// requested total.
		if(normalGoodsMap.isEmpty()) {
			PlatformLog.ee("商品不存在");
			mChannelHandle.payFailed("", 0);
			return;
		}
		Goods goods = normalGoodsMap.get(goodsId);
		if(goods == null) {
			PlatformLog.ee( "商品ID不存在");
			mChannelHandle.payFailed("", 0);
			return;
		}

		// Only pushInfo is changed on the cached good; price and count stay as last set on that
		// object.
		goods.setPushInfo(pushInfo);
		pay(goods, balance,vipLevel);
	}

	/**
	 * 其它方式调用支付接口
	 */
	@Override
	public void pay(final Goods goodsImpl,int balance,int vipLevel) {
		// All three pay paths converge here, so this is where payments get their init check.
		if (isInitFailed("pay")) {
			return;
		}
		// Balance and VIP level are written into gameInfo before the order request, which is given
		// that same gameInfo.
		gameInfo.setBalance(balance).setVipLevel(vipLevel);
		PlatformLog.dd("pay() -> start:" + goodsImpl.toString());
		if (Thread.currentThread().getId() == 1) {
			pay(goodsImpl);
		} else {
			PlatformLog.d("pay(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					pay(goodsImpl);
				}
			});
		}
		PlatformLog.dd("pay() -> Complete");
	}

	public void pay(final Goods goodsImpl) {
		// The order is created on the server first, and only a returned order id lets the
		// dispatcher start the channel payment. A failure reports the server message with the
		// good's current price.
		NetCenter.getInstance().requestCreateOrder(gameInfo, goodsImpl, new OnRequestListener<String>() {
			@Override
			public void onSuccess(String orderId) {
				dispatcher.pay(orderId, goodsImpl);
			}

			@Override
			public void onFailed(String message) {
				mChannelHandle.payFailed(message, goodsImpl.getGoodsPrice());
			}

			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	public void logout() {
		if (isInitFailed("logout")) {
			return;
		}
		PlatformLog.dd("logout() -> start");
		// This is a plain forward after the init check, posted when the call comes from off the
		// main thread.
		if (Thread.currentThread().getId() == 1) {
			dispatcher.logout();
		} else {
			PlatformLog.d("logout(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.logout();
				}
			});
		}
		PlatformLog.dd("logout() -> Complete");
	}

	/**
	 * 退出并展示游戏退出框
	 */
	@Override
	public void exit() {
		if (isInitFailed("exit")) {
			return;
		}
		PlatformLog.dd("exit() -> start");
		if (Thread.currentThread().getId() == 1) {
			// If the channel offers its own exit, the dispatcher handles it; otherwise the
			// channel's handle shows the game's exit dialog. apiAvailable repeats the init check,
			// which has already passed at this point.
			if (apiAvailable(ApiCode.EXIT.getCode())) {
				dispatcher.exit();
			} else {
				dispatcher.getChannel().getHandle().exitShowGameDialog();
			}
		} else {
			PlatformLog.d("exit(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					// On the posted path the exit choice is made when the task runs, not when exit
					// was called.
					if (apiAvailable(ApiCode.EXIT.getCode())) {
						dispatcher.exit();
					} else {
						dispatcher.getChannel().getHandle().exitShowGameDialog();
					}
				}
			});
		}
		PlatformLog.dd("exit() -> Complete");
	}

	/**
	 * 打开用户中心 userCenter
	 */
	@Override
	public void userCenter() {
		if (isInitFailed("userCenter"))
			return;
		PlatformLog.dd("userCenter() -> start");
		// userCenter, switchUser and serviceCenter do not consult apiAvailable, so a caller that
		// needs to know whether the channel supports them has to ask first.
		if (Thread.currentThread().getId() == 1) {
			dispatcher.userCenter();
		} else {
			PlatformLog.d("userCenter(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.userCenter();
				}
			});
		}
		PlatformLog.dd("userCenter() -> Complete");
	}

	/**
	 * 切换账号
	 */
	@Override
	public void switchUser() {
		if (isInitFailed("switchUser")) {
			return;
		}
		PlatformLog.dd("switchUser() -> start");
		// This is a forward only; switching the account changes nothing in gameInfo here.
		if (Thread.currentThread().getId() == 1) {
			dispatcher.switchUser();
		} else {
			PlatformLog.d("switchUser(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.switchUser();
				}
			});
		}
		PlatformLog.dd("switchUser() -> Complete");
	}

	/**
	 * 打开客服中心
	 */
	@Override
	public void serviceCenter() {
		if (isInitFailed("serviceCenter")) {
			return;
		}
		PlatformLog.dd("serviceCenter() -> start");
		// The same init check and main-thread hop apply as for userCenter.
		if (Thread.currentThread().getId() == 1) {
			dispatcher.serviceCenter();
		} else {
			PlatformLog.d("serviceCenter(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.serviceCenter();
				}
			});
		}
		PlatformLog.dd("serviceCenter() -> Complete");
	}

	/**
	 * 游戏自定义事件接口
	 *
	 * @param eventId
	 *            事件编号
	 */
	@Override
	public void gameEvent(String eventId) {
		// The event id goes straight to the dispatcher on the caller's thread, with no init check
		// and no posting.
		PlatformLog.dd("gameEvent() -> start");
		PlatformLog.d("eventId:" + eventId);
		dispatcher.gameEventLog(eventId);
		PlatformLog.dd("gameEvent() -> Complete");
	}

	/**
	 * 调用此接口将游戏FPS上报
	 *
	 * @param fps
	 *            当前游戏fps
	 */
	@Override
	public void fps(int fps) {
		PlatformLog.dd("fps() -> " + fps);
		// Like gameEvent, this runs on the caller's thread and skips the init check, so it can be
		// called at any frame rate from a render thread.
		dispatcher.fps(fps);
	}

	/**
	 * 终止游戏
	 */
	@Override
	public void killGame() {
		PlatformLog.dd("killGame() -> start");
		// There is no init check, so the game can be killed even when the configuration failed.
		if (Thread.currentThread().getId() == 1) {
			dispatcher.killGame();
		} else {
			PlatformLog.d("killGame(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.killGame();
				}
			});
		}
		PlatformLog.dd("killGame() -> Complete");
	}

	/**
	 * 展示提示内容框
	 *
	 * @param toast
	 *            提示内容
	 */
	@Override
	public void showToast(final String toast) {
		// The application context is used, so no activity is needed. Off the main thread the toast
		// is posted, because Toast needs a looper thread.
		if (Thread.currentThread().getId() == 1) {
			Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
		} else {
			PlatformLog.d("showToast(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		if (isInitFailed("onRequestPermissionsResult"))
			return;
		PlatformLog.dd("onRequestPermissionsResult() -> Start");
		// The arrays are handed over as references, so a posted call sees their contents as they
		// are when the task runs.
		if (Thread.currentThread().getId() == 1) {
			dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			PlatformLog.d("onRequestPermissionsResult(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			});
		}
		PlatformLog.dd("onRequestPermissionsResult() -> Complete");
	}

	@Override
	public void channelExtend(String channelId, String json) {
		if (isInitFailed("channelExtend")) {
			return;
		}
		PlatformLog.dd("channelExtend() -> start");
		if (Thread.currentThread().getId() == 1) {
			// channelId and json pass through untouched; this class gives them no meaning.
			dispatcher.channelExtend(channelId, json);
		} else {
			PlatformLog.d("channelExtend(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.channelExtend(channelId, json);
				}
			});
		}
		PlatformLog.dd("channelExtend() -> Complete");
	}

	@Override
	public void getProFile(final int platformType) {
		if (isInitFailed("getProFile"))
			return;
		PlatformLog.dd("getProFile() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// platformType is forwarded unchanged after the init check.
			dispatcher.getProFile(platformType);
		} else {
			PlatformLog.d("getProFile(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.getProFile(platformType);
				}
			});
		}

		PlatformLog.dd("getProFile() -> Complete");

	}

	@Override
	public void fbGetFriends(final int startIndex, final int friendCount) {
		if (isInitFailed("fbGetFriends"))
			return;
		PlatformLog.dd("fbGetFriends() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// startIndex and friendCount are passed exactly as given, with no range check here.
			dispatcher.fbGetFriends(startIndex, friendCount);
		} else {
			PlatformLog.d("fbGetFriends(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.fbGetFriends(startIndex, friendCount);
				}
			});
		}

		PlatformLog.dd("fbGetFriends() -> Complete");

	}

	@Override
	public void fbInvite(final String sendMessage) {
		if (isInitFailed("fbInvite"))
			return;
		PlatformLog.dd("fbInvite() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// The message text is not checked for null or empty before forwarding.
			dispatcher.fbInvite(sendMessage);
		} else {
			PlatformLog.d("fbInvite(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.fbInvite(sendMessage);
				}
			});
		}

		PlatformLog.dd("fbInvite() -> Complete");

	}

	@Override
	public void fbSharePhoto(final Bitmap bitmap, final String content) {
		if (isInitFailed("fbSharePhoto"))
			return;
		PlatformLog.dd("fbSharePhoto() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// The Bitmap is passed by reference, so a posted share uses the bitmap in whatever
			// state it is in when the task runs.
			dispatcher.fbSharePhoto(bitmap, content);
		} else {
			PlatformLog.d("fbSharePhoto(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.fbSharePhoto(bitmap, content);
				}
			});
		}

		PlatformLog.dd("fbSharePhoto() -> Complete");

	}

	@Override
	public void fbShareLink(final String contentUrl, final String imageUrl, final String contentTitle,
			final String contentDescription) {
		if (isInitFailed("fbShareLink"))
			return;
		PlatformLog.dd("fbShareLink() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// All four strings are forwarded unchecked, and null or empty values reach the
			// dispatcher as they are.
			dispatcher.fbShareLink(contentUrl, imageUrl, contentTitle, contentDescription);
		} else {
			PlatformLog.d("fbShareLink(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.fbShareLink(contentUrl, imageUrl, contentTitle, contentDescription);
				}
			});
		}

		PlatformLog.dd("fbShareLink() -> Complete");

	}

	@Override
	public void fbCustomShareLink(final String sharelink) {
		if (isInitFailed("fbCustomShareLink"))
			return;
		PlatformLog.dd("fbCustomShareLink() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// The link is forwarded unchecked after the init check.
			dispatcher.fbCustomShareLink(sharelink);
		} else {
			PlatformLog.d("fbCustomShareLink(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.fbCustomShareLink(sharelink);
				}
			});
		}

		PlatformLog.dd("fbCustomShareLink() -> Complete");

	}

	@Override
	public void ZaloGetFriends(final boolean isUsedApp, final int startIndex, final int friendCount) {
		if (isInitFailed("ZaloGetFriends"))
			return;
		PlatformLog.dd("ZaloGetFriends() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// isUsedApp travels with the paging values, unchanged.
			dispatcher.ZaloGetFriends(isUsedApp, startIndex, friendCount);
		} else {
			PlatformLog.d("ZaloGetFriends(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.ZaloGetFriends(isUsedApp,startIndex,friendCount);
				}
			});
		}

		PlatformLog.dd("ZaloGetFriends() -> Complete");

	}

	@Override
	public void ZaloSendMessage(final String[] userIDs, final String url, final String message) {
		if (isInitFailed("ZaloSendMessage"))
			return;
		PlatformLog.dd("ZaloSendMessage() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// userIDs is the caller's own array, not a copy, so later changes before a posted task
			// runs are visible to it.
			dispatcher.ZaloSendMessage(userIDs, url, message);
		} else {
			PlatformLog.d("ZaloSendMessage(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.ZaloSendMessage(userIDs, url, message);
				}
			});
		}

		PlatformLog.dd("ZaloSendMessage() -> Complete");

	}

	@Override
	public void ZaloSendMessageUI(final String url) {
		if (isInitFailed("ZaloSendMessageUI"))
			return;
		PlatformLog.dd("ZaloSendMessageUI() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// This takes only a url and is forwarded like the other share calls.
			dispatcher.ZaloSendMessageUI(url);
		} else {
			PlatformLog.d("ZaloSendMessageUI(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.ZaloSendMessageUI(url);
				}
			});
		}

		PlatformLog.dd("ZaloSendMessageUI() -> Complete");

	}

	@Override
	public void ZaloInvite(final String[] userIDs, final String message) {
		if (isInitFailed("ZaloInvite"))
			return;
		PlatformLog.dd("ZaloInvite() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// As with ZaloSendMessage, the userIDs array is shared with the caller rather than
			// copied.
			dispatcher.ZaloInvite(userIDs, message);
		} else {
			PlatformLog.d("ZaloInvite(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.ZaloInvite(userIDs, message);
				}
			});
		}

		PlatformLog.dd("ZaloInvite() -> Complete");

	}

	@Override
	public void ZaloInviteByUI() {
		if (isInitFailed("ZaloInviteByUI"))
			return;
		PlatformLog.dd("ZaloInviteByUI() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// This takes no arguments and stores nothing; it is the init check and main-thread hop
			// only.
			dispatcher.ZaloInviteByUI();
		} else {
			PlatformLog.d("ZaloInviteByUI(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.ZaloInviteByUI();
				}
			});
		}

		PlatformLog.dd("ZaloInviteByUI() -> Complete");

	}

	@Override
	public void ZaloCustomShareFeed(final String link, final String imageUrl, final String title,
			final String subtitle, final String caption) {
		if (isInitFailed("ZaloCustomShareFeed"))
			return;
		PlatformLog.dd("ZaloCustomShareFeed() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// All five strings are forwarded in the order given; nothing here checks or fills
			// them.
			dispatcher.ZaloCustomShareFeed(link, imageUrl, title, subtitle, caption);
		} else {
			PlatformLog.d("ZaloCustomShareFeed(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.ZaloCustomShareFeed(link, imageUrl, title, subtitle, caption);
				}
			});
		}

		PlatformLog.dd("ZaloCustomShareFeed() -> Complete");

	}

	@Override
	public void ZaloShareFeed(final String link, final String message) {
		if (isInitFailed("ZaloShareFeed"))
			return;
		PlatformLog.dd("ZaloShareFeed() -> Start");
		if (Thread.currentThread().getId() == 1) {
			// The link and message are forwarded unchanged.
			dispatcher.ZaloShareFeed(link, message);
		} else {
			PlatformLog.d("ZaloShareFeed(),this is work thread,post to main thread");
			post(new Runnable() {
				@Override
				public void run() {
					dispatcher.ZaloShareFeed(link, message);
				}
			});
		}

		PlatformLog.dd("ZaloShareFeed() -> Complete");

	}

	/**
	 * A missing config, or one whose isInit() is false, counts as failed. The method only logs, so
	 * callers return quietly and no callback fires.
	 */
	private boolean isInitFailed(String name) {
		if (config == null || !config.isInit()) {
			PlatformLog.dd(name + "():，参数配置初始化失败，请检查配置文件");
			return true;
		}
		return false;
	}
}
