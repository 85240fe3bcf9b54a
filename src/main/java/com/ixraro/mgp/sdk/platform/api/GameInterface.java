package com.ixraro.mgp.sdk.platform.api;

import android.graphics.Bitmap;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.Goods;

/**
 * Calls the game makes into the platform; results come back as ResultCode values through the
 * callbacks.
 */
public interface GameInterface {
    /**
     * 初始化接口
     */
    void initSDK(OnResultCallback resultCallback) ;

    void showBindingView();

    /**
     * 登陆入口
     */
    void login();

    /**
     * 自动登录
     */
    void autoLogin();

    /**
     * Two overloads check one feature, either by ApiCode or by a raw int code.
     */
    boolean apiAvailable(ApiCode apiCode);

    boolean apiAvailable(int  errorCode);
    /**
     * 游戏结束接口
     */
    void killGame();
    /**
     * fps测试
     */
    void fps(int userNum);
    /**
     * 发送事件id
     * @param  strEventId 事件id
     */

    void gameEvent(String strEventId);

    void getHost();

    /**
     * Reports role state when a session starts; balance is an int and timestamp a long.
     */
    void gameStarted(final String gameId, final String serverId, final int roleLevel, final String roleId, final int vipLevel, final int balance, final long timestamp);

    void roleUpgrade(final int roleLevel) ;

    void roleCreate(final String roleId,final String roleName,final int roleLevel,final long timestamp);

    void channelExtend(String eventName, String param);

    /**
     * 进入服务器
     */
    void enterServer(final int resCode, final String extra);
    /**
     * 登出游戏
     */
    void logout();
    /**
     * 退出游戏
     */
    void exit();
    /**
     * 进入用户中心
     */
    void userCenter();
    /**
     * 进入客服中心
     */
    void serviceCenter();
    /**
     * 切换用户
     */
    void switchUser();

    void goodsData();

    /**
     * 跳转充值记录页面
     */
    void payHistoryView();

    /**
     * 充值记录
     */
    void payHistory(int selectionType, int recordCount);

    /**
     * @param productId 商品id
     * @param productName 商品名称
     * @param chargeMoney 充值金额
     * @param count 数量
     */
    void pay(String productId, final String productName, int chargeMoney, int count);
    /**
     * @param goods 商品信息 {@link com.ixraro.mgp.sdk.platform.bean.Goods}
     * @param serverId 服务器id
     * @param count 数量
     */
    void pay(final Goods goods, final int serverId, final int count);

    /**
     * Takes a fractional amount with an explicit currency, for prices an int cannot hold.
     */
    void payWilful(final String productId, final double chargeMoney, final String chargeCurrency, int chargeNumeral, int chargeNumberical);

    void replaceOrder();

    void showToast(String message);

    void getProFile(int label);

    void fbShareLink(String title, String description, String contentURL, String imageURL);

    void fbCustomShareLink(String type);

    void fbGetFriends(int offset, int limit);

    void fbInvite(String link);

    void fbSharePhoto(Bitmap image, String caption);

    void ZaloShareFeed(String title, String url);

    void ZaloSendMessage(String[] to, String title, String message);

    void ZaloSendMessageUI(String message);

    void ZaloInvite(String[] to, String message);

    void ZaloInviteByUI();

    void ZaloGetFriends(boolean zaloAppFriend, int offset, int limit);

    void ZaloCustomShareFeed(String msg, String link, String linkTitle, String linkSource, String linkThumb);

    void isAuthention();

    void otherVerify(String extra);

    /**
     * isLogin, account id, token and timestamp go through together; the timestamp is a String, not
     * a long.
     */
    void tokenVerify(boolean isLogin,final String accountId, final String token,final String timeStamp);

    /**
     * Also reached from GameActivity, which forwards permission results through the lifecycle
     * hooks.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
