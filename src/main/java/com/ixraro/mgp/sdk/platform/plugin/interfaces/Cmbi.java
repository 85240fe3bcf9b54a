/*
 * Declares the analytics calls made at each step of a player's session: game start, the login and
 * register buttons, a finished login or registration, and the pay button.
 */
package com.ixraro.mgp.sdk.platform.plugin.interfaces;

/**
 * cmbi analytics: the player's way through start, register, login and pay.
 */
public interface Cmbi {

    void startLog();

    void loginBtnLog();

    void loginLog(String uid, int serverNO, String roleID);

    void registerBtnLog();

    void registerLog(String role);

    void payBtnLog(int serverNO, String roleID, int level, String role);
}
