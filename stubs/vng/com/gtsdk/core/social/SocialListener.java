/*
 * Stand-in for the publisher SDK's SocialListener (not rebuilt): the result of a social call.
 */
package vng.com.gtsdk.core.social;

public interface SocialListener<T> {
    void onSuccess(T result);

    void onFail(String message);

    void onCancel();
}
