/*
 * Stand-in for the publisher SDK's ShowPageListener (not rebuilt).
 */
package vng.com.gtsdk.core.webpage;

public interface ShowPageListener {
    void onComplete();

    void onError(Error error);
}
