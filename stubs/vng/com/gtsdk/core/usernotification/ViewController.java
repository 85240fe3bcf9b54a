/*
 * Stand-in for the publisher SDK's user notification ViewController (not rebuilt): only its
 * listener.
 */
package vng.com.gtsdk.core.usernotification;

public class ViewController {
    public interface UserNotificationListener {
        void onComplete();

        void onError(Error error);
    }
}
