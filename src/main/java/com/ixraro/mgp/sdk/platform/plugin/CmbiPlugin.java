/*
 * Bridges the platform plugin interface to the MbiCenter analytics client. The constructor sets up
 * MbiCenter from PlatformConfig, and the six log methods forward start, login-button, login,
 * register-button, register and pay-button events to MbiCenter.getInstance(). The other lifecycle
 * and account callbacks are empty, and gameEvent defers to AbstractPlugin.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;
import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.interfaces.Cmbi;

public class CmbiPlugin extends AbstractPlugin implements Cmbi {
    /**
     * Passes the log switch, app key, channel id, app and SDK version names and device id to
     * MbiCenter.init. This is the only place the class sets up MbiCenter, so the log methods below
     * rely on this constructor having run.
     */
    public CmbiPlugin(Context context, PlatformConfig config) {
        MbiCenter.init(context, config.isLog(), config.getParam().getAppKey(), config.getParam().getCmbiChannelId(),
                config.getAppVersionName(), config.getSdkConfig().getVersionName(), config.getDeviceId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {}

    @Override
    protected void onAppCreate() {}

    @Override
    public void startLog() {
        // Each log method fetches the shared instance on every call instead of keeping it in a
        // field.
        MbiCenter.getInstance().start();
    }

    @Override
    public void loginBtnLog() {
        MbiCenter.getInstance().loginBtn();
    }

    @Override
    public void loginLog(String uid, int serverNO, String roleID) {
        // Forwards the user id, server number and role id unchanged, with no null or zero checks
        // here.
        MbiCenter.getInstance().login(uid, serverNO, roleID);
    }

    @Override
    public void registerBtnLog() {
        MbiCenter.getInstance().registerBtn();
    }

    @Override
    public void registerLog(String role) {
        MbiCenter.getInstance().register(role);
    }

    @Override
    public void payBtnLog(int serverNO, String roleID, int level, String role) {
        MbiCenter.getInstance().payBtn(serverNO, roleID, level, role);
    }

    /**
     * From here down, the lifecycle, account, payment and game hooks do nothing in this plugin.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void roleCreate() {

    }

    @Override
    public void roleUpgrade() {

    }

    @Override
    public void onNewIntent(Intent newIntent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void login() {

    }

    @Override
    public void switchUser() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void enterServer() {

    }

    @Override
    public void userCenter() {

    }

    @Override
    public void serviceCenter() {

    }

    @Override
    public void replaceOrder() {

    }

    @Override
    public void tokenVerify(boolean verifyResult) {

    }

    @Override
    public void pay(String orderID, Goods goods) {

    }

    @Override
    public void exit() {

    }

    @Override
    public void gameStarted() {

    }

    @Override
    public void fps(int fps) {

    }

    @Override
    public void gameEvent(String eventCode) {
        // Delegates to AbstractPlugin; nothing in this method sends the event code to MbiCenter.
        super.gameEvent(eventCode);
    }
}
