/*
 * Static entry points that hand each game call to the object returned by PlatformGame.game(),
 * passing values through unchanged. The only state kept here is the result callback: setCallback
 * stores it, and only initSDK reads it, so setCallback has to run first for initSDK to see a
 * callback. One pay overload first builds a Goods from loose fields. Everything else is a one-line
 * forward, and its result or errors are those of the platform object.
 */
package com.ixraro.mgp.sdk.platform.api.unity;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.bean.Goods;

public class GameBridge {

	/**
	 * Shared by every caller because it is static. It stays null until setCallback runs.
	 */
	private static OnResultCallback callback;

	/**
	 * Replacing the callback after initSDK changes only this field. The platform object keeps the
	 * reference it was given at init time.
	 */
	public static void setCallback(OnResultCallback callback) {
		GameBridge.callback = callback;
	}

	/**
	 * 初始化SDK
	 */
	public static void initSDK() {
		// Passes whatever the field holds at this moment, which is null if setCallback was never
		// called.
		PlatformGame.game().initSDK(callback);
	}

	/**
	 * 登录
	 */
	public static void login() {
		PlatformGame.game().login();
	}

	/**
	 * token验证
	 * 
	 * @param isAuth
	 *            验证结果
	 */
	public static void tokenVerify(boolean isAuth, String userId, String channelOid,
			String accessToken) {
		// isAuth carries the game's own verification outcome. It is forwarded with the three
		// identity strings unchanged.
		PlatformGame.game().tokenVerify(isAuth, userId,
				channelOid, accessToken);
	}

	/**
	 * 游戏进入区服
	 * 
	 * @param gameServerId
	 *            区服ID
	 * @param gameServerName
	 *            区服名称
	 */
	public static void enterServer(int gameServerId, String gameServerName) {
		PlatformGame.game().enterServer(gameServerId, gameServerName);
	}

	/**
	 * 进入游戏大厅
	 * 
	 * @param roleId
	 *            角色ID
	 * @param roleName
	 *            角色名
	 * @param roleLevel
	 *            角色等级
	 * @param roleBalance
	 *            角色余额
	 * @param roleVIP
	 *            角色VIP
	 * @param roleCT
	 *            角色创建时间
	 */
	public static void gameStarted(String roleId, String roleName,
			int roleLevel, String rgName, int roleBalance, int roleVIP,
			long roleCT) {
		// rgName is forwarded as given, in fourth position between roleLevel and roleBalance.
		PlatformGame.game().gameStarted(roleId, roleName, roleLevel, rgName,
				roleBalance, roleVIP, roleCT);
	}

	public static void getHost() {
		PlatformGame.game().getHost();
	}



	/**
	 * 游戏向sdk提交商品详情
	 */
	public static void goodsData() {
		PlatformGame.game().goodsData();
	}

	public static void isAuthention() {
		PlatformGame.game().isAuthention();
	}

	public static void showBindingView() {
		PlatformGame.game().showBindingView();
	}
	
	public static void otherVerify(String extendsinfo) {
		PlatformGame.game().otherVerify(extendsinfo);
	}

	public static void roleCreate(String roleId, String roleName, int roleLevel, long roleCT) {
		PlatformGame.game().roleCreate(roleId, roleName, roleLevel, roleCT);
	}
	
	/**
	 * 角色升级
	 * 
	 * @param newRoleLevel
	 *            角色新级别
	 */
	public static void roleUpgrade(int newRoleLevel) {
		PlatformGame.game().roleUpgrade(newRoleLevel);
	}

	/**
	 * 请求重置订单号
	 */
	public static void replaceOrder() {
		PlatformGame.game().replaceOrder();
	}


	/**
	 * 通用API查询，确认在当前渠道中，是否可以执行某个API
	 * 
	 * @param apiType
	 *            通过 ApiCode 的值，进行查询
	 */
	public static boolean apiAvailable(int apiType) {
		// Returns the platform's answer unchanged for the raw int apiType.
		return PlatformGame.game().apiAvailable(apiType);
	}

	/**
	 * 充值历史
	 * 
	 * @param page
	 *            分页查询
	 * @param pageSize
	 *            分页查询大小
	 */
	public static void payHistory(int page, int pageSize) {
		PlatformGame.game().payHistory(page, pageSize);
	}

	/**
	 * 充值历史界面
	 */
	public static void payHistoryView() {
		PlatformGame.game().payHistoryView();
	}
	
	/**
	 * 非固额充值
	 */
	public static void payWilful(final String goodsId,
			final double totalPrice, final String pushInfo,
			int roleBalance, int roleVIP){
		// The caller chooses totalPrice here, unlike pay(goodsId, ...), which names goods only by
		// id.
		PlatformGame.game().payWilful(goodsId, totalPrice, pushInfo, roleBalance, roleVIP);
	}
	
	/**
	 * 发起支付
	 * 
	 * @param roleBalance
	 *            角色金额
	 * @param roleVIP
	 *            VIP等级
	 */
	public static void pay(final String goodsId, final String pushInfo,
			final int roleBalance, final int roleVIP) {
		// Only the goods id travels here, so any price or details must be found by the platform
		// side.
		PlatformGame.game().pay(goodsId, pushInfo, roleBalance, roleVIP);
	}

	public static void pay(String goodsName, int goodsNumber, String goodsId,
			String goodsRegisterId, double goodsPrice, String goodsIcon,
			String goodsDescribe, String pushInfo, int type, int roleBalance,
			int roleVIP) {
		// The constructor takes the five required fields. Icon, description, pushInfo and type are
		// set afterwards through the chained setters.
		Goods goods = new Goods(goodsName, goodsNumber, goodsId,
				goodsRegisterId, goodsPrice);
		goods.setGoodsIcon(goodsIcon).setGoodsDescribe(goodsDescribe)
				.setPushInfo(pushInfo).setType(type);
		// The goods object replaces the loose fields in the forwarded call.
		PlatformGame.game().pay(goods, roleBalance, roleVIP);
	}

	/**
	 * 退出游戏
	 */
	public static void exit() {
		PlatformGame.game().exit();
	}

	/**
	 * 退出登录
	 */
	public static void logout() {
		PlatformGame.game().logout();
	}

	/**
	 * 切换用户
	 */
	public static void switchUser() {
		PlatformGame.game().switchUser();
	}

	/**
	 * 打开用户中心
	 */
	public static void userCenter() {
		PlatformGame.game().userCenter();
	}

	/**
	 * 打开客服中心
	 */
	public static void serviceCenter() {
		PlatformGame.game().serviceCenter();
	}

	/**
	 * 上报游戏事件
	 */
	public static void gameEvent(String eventJson) {
		PlatformGame.game().gameEvent(eventJson);
	}
	
	/**
	 * 关闭游戏
	 */
	public static void killGame() {
		PlatformGame.game().killGame();
	}

	public static void fps(int fps) {
		PlatformGame.game().fps(fps);
	}

	public static void showToast(String message) {
		PlatformGame.game().showToast(message);
	}

	/**
	 * channelId and json are passed raw, with no parsing here.
	 */
	public static void channelExtend(String channelId, String json) {
		PlatformGame.game().channelExtend(channelId, json);
	}
}
