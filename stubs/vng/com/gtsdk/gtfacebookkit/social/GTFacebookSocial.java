/*
 * Stand-in for the publisher SDK's Facebook kit (not rebuilt): each call answers from its input,
 * and empty input fails. The signed-in guest is the profile; a guest has no Facebook friends.
 */
package vng.com.gtsdk.gtfacebookkit.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.model.SocialUserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;

public class GTFacebookSocial {

    public static void getProfile(Activity activity, SocialListener<SocialUserInfo> listener) {
        if (GTSDK.currentUserInfo() == null) {
            listener.onFail("not signed in");
            return;
        }
        SocialUserInfo info = new SocialUserInfo();
        info.userID = GTSDK.currentUserInfo().userId;
        info.name = "Guest " + info.userID;
        listener.onSuccess(info);
    }

    public static void getFriends(Activity activity, int index, int count, SocialListener<SocialUserInfo[]> listener) {
        if (count <= 0) {
            listener.onFail("no friends asked for");
            return;
        }
        listener.onSuccess(new SocialUserInfo[0]);
    }

    public static void inviteFriends(Activity activity, String message, SocialModule.SocialFriendType type,
                                     SocialListener<String[]> listener) {
        if (TextUtils.isEmpty(message)) {
            listener.onFail("message is empty");
            return;
        }
        System.out.println("[facebook] invite " + type + ": " + message);
        listener.onSuccess(new String[0]);
    }

    public static void sharePhoto(Activity activity, Bitmap photo, String caption, SocialListener<Object> listener) {
        if (photo == null) {
            listener.onFail("no photo");
            return;
        }
        System.out.println("[facebook] share photo " + photo.getWidth() + "x" + photo.getHeight() + ": " + caption);
        listener.onSuccess(null);
    }

    public static void shareLink(Activity activity, String link, String imageUrl, String title, String message,
                                 SocialListener<Object> listener) {
        if (TextUtils.isEmpty(link)) {
            listener.onFail("link is empty");
            return;
        }
        System.out.println("[facebook] share link " + link + " image=" + imageUrl + " title=" + title + ": " + message);
        listener.onSuccess(null);
    }

    public static void customShareLink(Activity activity, String params, SocialListener<Object> listener) {
        if (TextUtils.isEmpty(params)) {
            listener.onFail("nothing to share");
            return;
        }
        System.out.println("[facebook] custom share " + params);
        listener.onSuccess(null);
    }
}
