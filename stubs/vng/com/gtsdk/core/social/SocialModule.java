/*
 * Stand-in for the publisher SDK's SocialModule (not rebuilt): only the friend kinds.
 */
package vng.com.gtsdk.core.social;

public class SocialModule {
    public enum SocialFriendType {
        APP_USERS,
        APP_NON_USERS
    }
}
