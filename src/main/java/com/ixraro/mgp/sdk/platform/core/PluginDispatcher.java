/*
 * Fans every lifecycle callback and game-facing call out to a list of AbstractBase plugins,
 * calling each in list order and logging its name after it returns. The constructor loads a
 * reinforce plugin and a channel implementation by reflection, each in its own try block, so one
 * failing to load still leaves the other; onAppCreate then appends a CmbiPlugin built from the
 * config. The list order is therefore reinforce, channel, anything passed to addPlugin, then cmbi,
 * and every dispatch uses that order. killGame alone skips the list and goes straight to the
 * channel's activity.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.base.AbstractBase;
import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件执行器, 把所有的插件管理在一起, 可执行每个插件的所有方法.<br>
 * 实现了AbsctractBase一样的生命周期
 */
public class PluginDispatcher {
    /**
     * 我们所有的插件都放在这里了
     */
    private List<AbstractBase> mAbstractBases;

    /**
     * Null when ChannelImpl could not be loaded or cast in the constructor; the list then has no
     * channel entry.
     */
    private AbstractChannel mChannel;
    /**
     * Stays null until onAppCreate runs, since the plugin is built from the PlatformConfig passed
     * there.
     */
    private CmbiPlugin mCmbiPlugin;
    /**
     * Null when ReinforcePlugin could not be loaded; attachBaseContext checks for this before
     * forwarding.
     */
    private AbstractReinforcePlugin mReinforcePlugin;
    /**
     * Set only by onCreate, so getActivity returns null before the first onCreate and afterwards
     * returns the most recent activity passed in.
     */
    private Activity activity;
    public Activity getActivity() {
        return activity;
    }

    /**
     * Plugins are created through their no-argument constructors via Class.newInstance. Any
     * exception, including ClassNotFoundException or ClassCastException, is logged and swallowed,
     * so the dispatcher is still built with whichever plugins did load.
     */
    public PluginDispatcher(Context context) {
        mAbstractBases = new ArrayList<>();
        try {
            Class clz = Class.forName("com.ixraro.mgp.sdk.platform.plugin.ReinforcePlugin");
            mReinforcePlugin = (AbstractReinforcePlugin) clz.newInstance();
            // The reinforce plugin gets the context before it joins the list; attachBaseContext
            // below can attach it again later with another context.
            mReinforcePlugin.attachBaseContext(context);
            // Added first, so it receives every dispatched call before the channel.
            mAbstractBases.add(mReinforcePlugin);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.ee("Not Init Reinforce Plugin");
        }
        try {
            Class clz = Class.forName("com.ixraro.mgp.sdk.platform.channel.ChannelImpl");
            mChannel = (AbstractChannel) clz.newInstance();
            // Added second; if the reinforce plugin failed to load, the channel becomes the first
            // entry.
            mAbstractBases.add(mChannel);
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.e("Platform实例化失败");
        }
    }

    /**
     * Appends to the end: a plugin added before onAppCreate comes before cmbi, and one added after
     * it comes after cmbi. Adding the same instance twice makes it receive every call twice.
     */
    public void addPlugin(AbstractBase abstractBase) {
        mAbstractBases.add(abstractBase);
    }

    public AbstractChannel getChannel() {
        return mChannel;
    }

    public AbstractReinforcePlugin getReinforcePlugin() {
        return mReinforcePlugin;
    }

    public CmbiPlugin getCmbiPlugin() {
        return mCmbiPlugin;
    }

    /**
     * 增强包，此方法提前调用
     */
    public void attachBaseContext(Context context) {
        // Only the reinforce plugin is forwarded here, not the whole list, and only when its
        // reflective load succeeded.
        if (mReinforcePlugin != null) {
            mReinforcePlugin.attachBaseContext(context);
        }
    }

    /********************生命周期回调*********************************/
    public void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo) {
        // The cmbi plugin needs the config, so it joins the list here, last.
        mCmbiPlugin = new CmbiPlugin(application, config);
        // Each call builds and appends a new CmbiPlugin and replaces the field. Calling
        // onAppCreate twice therefore leaves two cmbi plugins in the list, both receiving later
        // calls, while getCmbiPlugin returns only the newest.
        mAbstractBases.add(mCmbiPlugin);
        // The loop walks the live list, so the cmbi plugin just appended also gets onAppCreate
        // with the same arguments, last.
        for (AbstractBase base : mAbstractBases) {
            base.onAppCreate(application, config, gameInfo);
            // Logged after the call, so a plugin that throws ends the loop without a log line, and
            // the plugins after it never get the callback.
            PlatformLog.d("onAppCreate:" + base.name());
        }
    }

    public void onTerminate() {
        // Same ordered fan-out as every method below: an exception from one plugin propagates to
        // the caller and skips the remaining plugins.
        for (AbstractBase base : mAbstractBases) {
            base.onTerminate();
            PlatformLog.dd("onTerminate:" + base.name());
        }
    }

    public void onStart() {
        for (AbstractBase base : mAbstractBases) {
            base.onStart();
            PlatformLog.d("onStart:" + base.name());
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the fan-out, so getActivity already returns this activity while the
        // plugins' onCreate calls run.
        this.activity=activity;
        for (AbstractBase base : mAbstractBases) {
            base.onCreate(activity, savedInstanceState);
            PlatformLog.d("onCreate:" + base.name());
        }
    }

    public void onRestart() {
        for (AbstractBase base : mAbstractBases) {
            base.onRestart();
            PlatformLog.d("onRestart:" + base.name());
        }
    }

    public void onResume() {
        for (AbstractBase base : mAbstractBases) {
            base.onResume();
            PlatformLog.d("onResume:" + base.name());
        }
    }

    public void onPause() {
        for (AbstractBase base : mAbstractBases) {
            base.onPause();
            PlatformLog.d("onPause:" + base.name());
        }
    }

    public void onStop() {
        for (AbstractBase base : mAbstractBases) {
            base.onStop();
            PlatformLog.d("onStop:" + base.name());
        }
    }

    public void onDestroy() {
        for (AbstractBase base : mAbstractBases) {
            base.onDestroy();
            PlatformLog.d("onDestroy:" + base.name());
        }
    }

    /**
     * No filtering by requestCode happens here; every plugin sees every result, in list order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AbstractBase base : mAbstractBases) {
            base.onActivityResult(requestCode, resultCode, data);
            PlatformLog.d("onActivityResult:" + base.name());
        }
    }

    /**
     * The same permissions and grantResults arrays go to every plugin, so a change one plugin
     * makes to them is seen by the plugins after it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        for (AbstractBase base : mAbstractBases) {
            base.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PlatformLog.d("onRequestPermissionsResult:" + base.name());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (AbstractBase base : mAbstractBases) {
            base.onConfigurationChanged(newConfig);
            PlatformLog.d("onConfigurationChanged:" + base.name());
        }
    }

    public void onNewIntent(Intent intent) {
        for (AbstractBase base : mAbstractBases) {
            base.onNewIntent(intent);
            PlatformLog.d("onNewIntent:" + base.name());
        }
    }

    /**
     * All plugins write into the one outState Bundle in list order, so a later plugin putting the
     * same key overwrites an earlier plugin's value.
     */
    public void onSaveInstanceState(Bundle outState) {
        for (AbstractBase base : mAbstractBases) {
            base.onSaveInstanceState(outState);
            PlatformLog.d("onSaveInstanceState:" + base.name());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (AbstractBase base : mAbstractBases) {
            base.onRestoreInstanceState(savedInstanceState);
            PlatformLog.d("onRestoreInstanceState:" + base.name());
        }
    }

    /*********************游戏接口开始****************************/

    public void login() {
        // Game calls go to every plugin in the list, not only to the channel, in the same order as
        // the lifecycle callbacks.
        for (AbstractBase base : mAbstractBases) {
            base.login();
            PlatformLog.d("login:" + base.name());
        }
    }

    public void autoLogin() {
        for (AbstractBase base : mAbstractBases) {
            base.autoLogin();
            PlatformLog.d("autoLogin:" + base.name());
        }
    }

    public void showBindingView() {
        for (AbstractBase base : mAbstractBases) {
            base.showBindingView();
            PlatformLog.d("authention:" + base.name());
        }
    }

    public void isAuthention() {
        for (AbstractBase base : mAbstractBases) {
            base.isAuthention();
            PlatformLog.d("isAuthention:" + base.name());
        }
    }

    /**
     * The external auth flag, uid and token are forwarded unchanged to each plugin.
     */
    public void otherVerify(boolean otherIsAuth, String cy_uid, String cy_token) {
        for (AbstractBase base : mAbstractBases) {
            base.otherVerify(otherIsAuth, cy_uid, cy_token);
            PlatformLog.d("isAuthention:" + base.name());
        }
    }

    public void tokenVerify(boolean result) {
        for (AbstractBase base : mAbstractBases) {
            base.tokenVerify(result);
            PlatformLog.d("tokenVerify:" + base.name());
        }
    }

    public void enterServer() {
        for (AbstractBase base : mAbstractBases) {
            base.enterServer();
            PlatformLog.d("enterServer:" + base.name());
        }
    }

    public void gameStarted() {
        for (AbstractBase base : mAbstractBases) {
            base.gameStarted();
            PlatformLog.d("gameStarted:" + base.name());
        }
    }

    /**
     * The same orderId and Goods object are handed to each plugin in list order, so the cmbi
     * plugin sees the payment after the reinforce plugin and the channel.
     */
    public void pay(String orderId, Goods goods) {
        for (AbstractBase base : mAbstractBases)
        {
            base.pay(orderId, goods);
            PlatformLog.d("pay:" + base.name());
        }
    }

    public void logout() {
        for (AbstractBase base : mAbstractBases) {
            base.logout();
            PlatformLog.d("logout:" + base.name());
        }
    }

    public void exit() {
        for (AbstractBase base : mAbstractBases) {
            base.exit();
            PlatformLog.d("exit:" + base.name());
        }
    }

    public void switchUser() {
        for (AbstractBase base : mAbstractBases) {
            base.switchUser();
            PlatformLog.d("switchUser:" + base.name());
        }
    }

    public void userCenter() {
        for (AbstractBase base : mAbstractBases) {
            base.userCenter();
            PlatformLog.d("userCenter:" + base.name());
        }
    }

    public void serviceCenter() {
        for (AbstractBase base : mAbstractBases) {
            base.serviceCenter();
            PlatformLog.d("serviceCenter:" + base.name());
        }
    }

    public void roleUpgrade() {
        for (AbstractBase base : mAbstractBases) {
            base.roleUpgrade();
            PlatformLog.d("roleUpgrade:" + base.name());
        }
    }

    public void roleCreate() {
        for (AbstractBase base : mAbstractBases) {
            base.roleCreate();
            PlatformLog.d("roleCreate:" + base.name());
        }
    }

    public void replaceOrder() {
        for (AbstractBase base : mAbstractBases) {
            base.replaceOrder();
            PlatformLog.d("replaceOrder:" + base.name());
        }
    }
    /****************游戏接口结束**********************************/

    public void fps(int fps) {
        for (AbstractBase base : mAbstractBases) {
            base.fps(fps);
            PlatformLog.d("fps:" + base.name());
        }
    }

    public void gameEventLog(String event) {
        for (AbstractBase base : mAbstractBases) {
            // The dispatcher's gameEventLog maps onto the plugins' gameEvent method, passing the
            // event string unchanged.
            base.gameEvent(event);
            PlatformLog.d("gameEventLog:" + base.name());
        }
    }

    public void killGame() {
        // Unlike the other calls this does not iterate the plugins: it finishes the channel's
        // activity directly, so it requires a loaded channel whose getActivity returns a non-null
        // activity.
        mChannel.getActivity().finish();
    }

    /**
     * 渠道扩展接口
     */
    public void channelExtend(String channelId, String json) {
        // Every plugin receives each call whatever the channelId; the id and JSON string are
        // passed through without checks.
        for (AbstractBase base : mAbstractBases) {
            base.channelExtend(channelId, json);
            PlatformLog.d("channelExtend:" + base.name());
        }
    }

    /**
     * FaceBook插件接口
     */
    public void getProFile(int type) {
        for (AbstractBase base : mAbstractBases) {
            base.getProFile(type);
            PlatformLog.d("getProFile:" + base.name());
        }
    }

    /**
     * startIndex and friendCount are forwarded without any range check.
     */
    public void fbGetFriends(int startIndex,int friendCount) {
        for (AbstractBase base : mAbstractBases) {
            base.fbGetFriends(startIndex,friendCount);
            PlatformLog.d("getFriends:" + base.name());
        }
    }

    public void fbInvite(String sendMessage) {
        for (AbstractBase base : mAbstractBases) {
            base.fbInvite(sendMessage);
            PlatformLog.d("fbInvite:" + base.name());
        }
    }

    /**
     * The one Bitmap instance is passed to each plugin in turn, not copied per plugin.
     */
    public void fbSharePhoto(Bitmap bitmap, String shareMassage) {
        for (AbstractBase base : mAbstractBases) {
            base.fbSharePhoto(bitmap, shareMassage);
            PlatformLog.d("fbSharePhoto:" + base.name());
        }
    }

    public void fbShareLink(String ContentUrl, String ImageUrl, String title,
            String shareMessage) {
        for (AbstractBase base : mAbstractBases) {
            base.fbShareLink(ContentUrl, ImageUrl, title, shareMessage);
            PlatformLog.d("fbShareLink:" + base.name());
        }
    }

    public void fbCustomShareLink(String params) {
        for (AbstractBase base : mAbstractBases) {
            base.fbCustomShareLink(params);
            PlatformLog.d("fbCustomShareLink:" + base.name());
        }
    }

    /**
     * Zalo插件接口
     */
    public void ZaloGetFriends(boolean isUsedApp,int offset,int count) {
        for (AbstractBase base : mAbstractBases) {
            base.ZaloGetFriends(isUsedApp,offset,count);
            PlatformLog.d("fbCustomShareLink:" + base.name());
        }
    }

    /**
     * The ids array is shared by all plugins, not copied per plugin.
     */
    public void ZaloSendMessage(String[] ids,String linkUrl,String message) {
        for (AbstractBase base : mAbstractBases) {
            base.ZaloSendMessage(ids,linkUrl,message);
            PlatformLog.d("ZaloSendMessage:" + base.name());
        }
    }

    public void ZaloSendMessageUI(String linkUrl) {
        for (AbstractBase base : mAbstractBases) {
            base.ZaloSendMessageUI(linkUrl);
            PlatformLog.d("ZaloSendMessageUI:" + base.name());
        }
    }

    public void ZaloInvite(String[] ids,String message) {
        for (AbstractBase base : mAbstractBases) {
            base.ZaloInvite(ids,message);
            PlatformLog.d("ZaloInviteFriends:" + base.name());
        }
    }

    public void ZaloInviteByUI() {
        for (AbstractBase base : mAbstractBases) {
            base.ZaloInviteByUI();
            PlatformLog.d("ZaloInviteFriendsUI:" + base.name());
        }
    }

    public void ZaloCustomShareFeed(String linkUrl,String imageURL,String title,String message,String description) {
        for (AbstractBase base : mAbstractBases) {
            base.ZaloCustomShareFeed(linkUrl,imageURL,title,message,description);
            PlatformLog.d("ZaloCustomShareFeed:" + base.name());
        }
    }

    /**
     * Void like every dispatch here, so no plugin's outcome is returned to the caller.
     */
    public void ZaloShareFeed(String linkUrl,String message) {
        for (AbstractBase base : mAbstractBases) {
            base.ZaloShareFeed(linkUrl,message);
            PlatformLog.d("ZaloShareFeed:" + base.name());
        }
    }

}
