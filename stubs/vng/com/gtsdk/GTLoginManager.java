/*
 * Stand-in for the publisher SDK's GTLoginManager (not rebuilt): signs in a local guest account,
 * kept in the app's preferences, with a new session each time.
 */
package vng.com.gtsdk;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Random;
import java.util.UUID;

import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;

public class GTLoginManager {

    public static void autoLogin(Activity activity, LoginListener listener) {
        if (activity == null || activity.isFinishing()) {
            System.out.println("[gtsdk] login failed: no activity");
            listener.onFail(new Error("no activity to sign in from"));
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("gtsdk_guest", Activity.MODE_PRIVATE);
        if (!sp.contains("user_id")) {
            sp.edit().putString("user_id", String.valueOf(100000000 + new Random().nextInt(900000000))).apply();
        }
        GTSDK.currentUser = new UserInfo(sp.getString("user_id", ""), UUID.randomUUID().toString(), UserInfo.GUEST);
        System.out.println("[gtsdk] guest login " + GTSDK.currentUser.userId);
        listener.onSuccess(GTSDK.currentUser);
    }

    public static void logout(Activity activity) {
        System.out.println("[gtsdk] logout " + (GTSDK.currentUser == null ? "" : GTSDK.currentUser.userId));
        GTSDK.currentUser = null;
    }
}
