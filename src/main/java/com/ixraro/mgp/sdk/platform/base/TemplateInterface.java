package com.ixraro.mgp.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 模板接口，主要定义活动生命周期，以及各API操作
 */
public interface TemplateInterface {

    // -------------- 生命周期 --------------

    // -------------- application --------------

    /**
     * Application中的onCreate
     */
    void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo);

    /**
     * Application中的terminate
     */
    void onTerminate();

    // -------------- activity --------------

    void onCreate(Activity activity, Bundle bundle);

    /**
     * The activity methods below mirror the Android Activity callbacks of the same names. The host
     * forwards them with the same arguments.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * permissions and grantResults are parallel arrays, matched by index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Receives the Bundle the activity is saving. onRestoreInstanceState gets it back later.
     */
    void onSaveInstanceState(Bundle bundle);

    void onRestoreInstanceState(Bundle bundle);

    void onRestart();

    /**
     * Receives the new Configuration after a change the activity handles itself.
     */
    void onConfigurationChanged(Configuration config);

    // -------------- sdk api --------------

    /**
     * 自动登录
     */
    void autoLogin();

    /**
     * 登录
     */
    void login();

    /**
     * 注销
     */
    void logout();

    /**
     * 切换用户
     */
    void switchUser();

    /**
     * 退出游戏
     */
    void exit();

    /**
     * 进入游戏服务器
     */
    void enterServer();

    /**
     * 游戏大厅开始
     */
    void gameStarted();

    /**
     * 游戏事件
     */
    void gameEvent(final String eventMessage);

    /**
     * 创建角色
     */
    void roleCreate();

    /**
     * 角色升级
     */
    void roleUpgrade();

    /**
     * 重置订单
     */
    void replaceOrder();

    /**
     * token验证
     */
    void tokenVerify(boolean result);

    /**
     * 其他验证
     */
    void otherVerify(boolean result, String userId, String cyToken);

    /**
     * 扩展接口
     */
    void channelExtend(String channelId, String json);

    /**
     * 获取用户信息
     */
    void getProFile(int type);

    /**
     * 打开用户中心
     */
    void userCenter();

    /**
     * 打开客服中心
     */
    void serviceCenter();

    /**
     * 显示绑定界面
     */
    void showBindingView();

    /**
     * 是否实名认证
     */
    void isAuthention();

    /**
     * 充值现金
     *
     * @param orderId 订单ID
     * @param goods   商品实体
     */
    void pay(final String orderId, final Goods goods);

    /**
     * fps
     */
    void fps(final int fps);


    /*
         进行分享的时候使用的方法实现

         String link             分享的link链接
         String linkImgUrl       分享时的图片URL
         String linkTitle        分享时内容标题
         String linkDescription  分享时的内容描述
    */
    public void fbShareLink(String link, String linkImgUrl, String linkTitle,
                            String linkDescription);

    /**
     * 自定义分享链接
     */
    public void fbCustomShareLink(String customJsonObject);

    /**
     * 分享图片
     */
    public void fbSharePhoto(Bitmap photoBmp, String photoCaption);

    /**
     * FaceBook Invite
     */
    public void fbInvite(String message);

    /**
     * 获取FaceBook中得朋友
     */
    public void fbGetFriends(int index, int count);

    //================Zalo===========================

    /**
     * 使用Zalo 进行分享
     */
    public void ZaloShareFeed(String link, String message);

    public void ZaloCustomShareFeed(
            String link, String imageUrl, String title, String message,
            String description);

    /**
     * Takes only the link. No recipient list is passed here, unlike ZaloSendMessage.
     */
    public void ZaloSendMessageUI(String link);

    /**
     * uids and msg match the ZaloInvite pair. link is passed in addition.
     */
    public void ZaloSendMessage(String[] uids, String link, String msg);

    /**
     * Takes no arguments, unlike ZaloInvite, which takes explicit uids.
     */
    public void ZaloInviteByUI();

    /**
     * Takes explicit uids and a message, with no link.
     */
    public void ZaloInvite(String[] uids, String msg);

    /**
     * isUsedApp selects the kind of list, and startIndex and friendCount the range requested. No
     * range check is made at this level.
     */
    public void ZaloGetFriends(boolean isUsedApp, int startIndex, int friendCount);

}
