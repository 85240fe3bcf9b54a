/*
 * Stand-in for the publisher SDK's PaymentInfo (vng.com.gtsdk, not rebuilt): the payment the game
 * asks for, as ChannelImpl fills it and the PaymentAdapter reads it.
 */
package vng.com.gtsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfo {
    private String userID, serverID, addInfo, appTransID, itemID, itemDisplayName;
    private double amount;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getAddInfo() { return addInfo; }
    public void setAddInfo(String addInfo) { this.addInfo = addInfo; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getAppTransID() { return appTransID; }
    public void setAppTransID(String appTransID) { this.appTransID = appTransID; }
    public String getItemID() { return itemID; }
    public void setItemID(String itemID) { this.itemID = itemID; }
    public String getItemDisplayName() { return itemDisplayName; }
    public void setItemDisplayName(String itemDisplayName) { this.itemDisplayName = itemDisplayName; }

    public String toJsonString() {
        try {
            return new JSONObject().put("userID", userID).put("serverID", serverID).put("addInfo", addInfo).put("amount", amount)
                    .put("appTransID", appTransID).put("itemID", itemID).put("itemDisplayName", itemDisplayName).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
