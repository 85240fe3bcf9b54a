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

    boolean apiAvailable(int  apiCode);
    /**
     * 游戏结束接口
     */
    void killGame();
    /**
     * fps测试
     */
    void fps(int fps);
    /**
     * 发送事件id
     * @param  strEventId 事件id
     */

    void gameEvent(String strEventId);

    void getHost();

    /**
     * Reports role state when a session starts; balance is an int and the role creation time a long.
     */
    void gameStarted(final String roleId, final String roleName, final int roleLevel, final String partyName, final int balance, final int vipLevel, final long roleCreateTime);

    void roleUpgrade(final int roleLevel) ;

    void roleCreate(final String roleId,final String roleName,final int roleLevel,final long timestamp);

    void channelExtend(String channelId, String json);

    /**
     * 进入服务器
     */
    void enterServer(final int serverId, final String serverName);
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
    void payHistory(int page, int rows);

    /**
     * @param goodsId 商品id
     * @param pushInfo 支付信息
     * @param balance 余额
     * @param vipLevel vip等级
     */
    void pay(String goodsId, final String pushInfo, int balance, int vipLevel);
    /**
     * @param goods 商品信息 {@link com.ixraro.mgp.sdk.platform.bean.Goods}
     * @param balance 余额
     * @param vipLevel vip等级
     */
    void pay(final Goods goods, final int balance, final int vipLevel);

    /**
     * Takes a fractional amount, for prices an int cannot hold.
     */
    void payWilful(final String goodsId, final double totalPrice, final String pushInfo, int balance, int vipLevel);

    void replaceOrder();

    void showToast(String message);

    void getProFile(int platformType);

    void fbShareLink(String contentUrl, String imageUrl, String contentTitle, String contentDescription);

    void fbCustomShareLink(String shareLink);

    void fbGetFriends(int offset, int limit);

    void fbInvite(String message);

    void fbSharePhoto(Bitmap image, String caption);

    void ZaloShareFeed(String link, String message);

    void ZaloSendMessage(String[] to, String url, String message);

    void ZaloSendMessageUI(String url);

    void ZaloInvite(String[] to, String message);

    void ZaloInviteByUI();

    void ZaloGetFriends(boolean zaloAppFriend, int offset, int limit);

    void ZaloCustomShareFeed(String link, String imageUrl, String title, String subtitle, String caption);

    void isAuthention();

    void otherVerify(String extra);

    /**
     * The verify result, game uid, channel oid and access token go through together, all but the
     * result as Strings.
     */
    void tokenVerify(boolean success,final String gameUid, final String channelOid,final String accessToken);

    /**
     * Also reached from GameActivity, which forwards permission results through the lifecycle
     * hooks.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
