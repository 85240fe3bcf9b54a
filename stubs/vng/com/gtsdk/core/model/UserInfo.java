/*
 * Stand-in for the publisher SDK's UserInfo (not rebuilt): the signed-in account.
 */
package vng.com.gtsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public static final int GUEST = 0;

    public String userId;
    public String sessionId;
    public int type;

    public UserInfo(String userId, String sessionId, int type) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.type = type;
    }

    public static String stringType(int type) {
        return type == GUEST ? "Guest" : "Type" + type;
    }

    public String toJson() {
        try {
            return new JSONObject().put("userId", userId).put("type", stringType(type)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
