/*
 * Stand-in for the publisher SDK's SocialUserInfo (not rebuilt): a social network profile.
 */
package vng.com.gtsdk.core.model;

public class SocialUserInfo {
    public String userID;
    public String name;
    public String email;
    public String birthday;
    public String avatarImageURL;
}
