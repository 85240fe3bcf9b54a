/*
 * Stand-in for the publisher SDK's Log (vng.com.gtsdk, not rebuilt): debug lines to Android's log.
 */
package vng.com.gtsdk.core.helper;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
