/*
 * Static logger under the tag TLBB. SetDebug controls both the debug output and the copy to file.
 */
package com.zenlanor.tlbb;

import android.util.Log;

/**
 * The game's log. Debug lines appear only while debug is on; errors always. While debug is on,
 * every line also goes to the NativeLogRecord file, if one is open.
 */
public class TlbbLog {

    private static final String TAG = "TLBB";
    private static boolean isDebug;

    public static void SetDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
            // The file copy goes through NativeLogRecord's static write, which does nothing when
            // no record is open.
            NativeLogRecord.write("D", msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        if (isDebug) {
            NativeLogRecord.write("E", msg);
        }
    }
}
