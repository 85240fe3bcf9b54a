/*
 * Stand-in for the publisher SDK's LoginListener (not rebuilt): the result of a sign-in.
 */
package vng.com.gtsdk.core.login.adapter;

import vng.com.gtsdk.core.model.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFail(Error error);
}
