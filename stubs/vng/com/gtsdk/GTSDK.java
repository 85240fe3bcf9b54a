/*
 * Stand-in for the publisher SDK's GTSDK (vng.com.gtsdk, not rebuilt): init, the signed-in user,
 * web page and user notification, and the game settings (gameID, clientKey), which it reads from
 * the shipped platform config when first used.
 */
package vng.com.gtsdk;

import android.app.Activity;
import android.app.ActivityThread;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;

import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.model.UserNotificationInfo;
import vng.com.gtsdk.core.usernotification.ViewController;
import vng.com.gtsdk.core.webpage.ShowPageListener;

public class GTSDK {

    public static final GTSDK shared = new GTSDK();

    public final GameInfo gameInfo = new GameInfo();

    /** Set by GTLoginManager; null while nobody is signed in. */
    static UserInfo currentUser;

    public interface GTSDKListener {
        void onComplete();

        void onFail(int code, String message);
    }

    public static class GameInfo {
        public String gameID = "";
        public String clientKey = "";
    }

    private GTSDK() {
        try (InputStream in = ActivityThread.currentApplication().getAssets().open("mgp_platform_config.json")) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            gameInfo.gameID = json.getString("gameID");
            gameInfo.clientKey = json.getString("clientKey");
        } catch (Exception e) {
            System.out.println("[gtsdk] no game settings: " + e);
        }
    }

    public static String getVersion() {
        return "4.1.0";
    }

    public static void INIT(Activity activity, ArrayList<String> modules, GTSDKListener listener) {
        if (activity == null) {
            System.out.println("[gtsdk] INIT failed: no activity");
            listener.onFail(-1, "activity is null");
            return;
        }
        System.out.println("[gtsdk] INIT gameID=" + shared.gameInfo.gameID + " modules=" + modules);
        listener.onComplete();
    }

    public static UserInfo currentUserInfo() {
        return currentUser;
    }

    public static void showPage(Activity activity, String url, ShowPageListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onError(new Error("url is empty"));
            return;
        }
        System.out.println("[gtsdk] showPage " + url);
        listener.onComplete();
    }

    public static void showUserNotification(Activity activity, UserNotificationInfo info,
                                            ViewController.UserNotificationListener listener) {
        if (TextUtils.isEmpty(info.getRoleId())) {
            listener.onError(new Error("roleId is empty"));
            return;
        }
        System.out.println("[gtsdk] showUserNotification " + info);
        listener.onComplete();
    }
}
