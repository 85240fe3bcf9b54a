/*
 * Stand-in for the cmbi analytics client's MbiCenter (not rebuilt): it keeps what init gets and
 * prints each event with it.
 */
package com.ixraro.mgp.sdk.cmbi.interfaces;

import android.content.Context;

public class MbiCenter {

    private static MbiCenter instance;
    private final String source;

    private MbiCenter(String source) {
        this.source = source;
    }

    public static void init(Context context, boolean log, String appKey, String channelId, String appVersion,
                            String sdkVersion, String deviceId) {
        instance = new MbiCenter("app=" + appKey + " channel=" + channelId + " version=" + appVersion + " sdk="
                + sdkVersion + " device=" + deviceId);
    }

    public static MbiCenter getInstance() {
        return instance;
    }

    public void start() {
        event("start");
    }

    public void loginBtn() {
        event("loginBtn");
    }

    public void login(String uid, int serverNO, String roleID) {
        event("login uid=" + uid + " server=" + serverNO + " role=" + roleID);
    }

    public void registerBtn() {
        event("registerBtn");
    }

    public void register(String role) {
        event("register role=" + role);
    }

    public void payBtn(int serverNO, String roleID, int level, String role) {
        event("payBtn server=" + serverNO + " roleId=" + roleID + " level=" + level + " role=" + role);
    }

    private void event(String text) {
        System.out.println("[cmbi] " + text + " (" + source + ")");
    }
}
