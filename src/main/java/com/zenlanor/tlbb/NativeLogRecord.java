/*
 * Keeps one current log-file writer that TlbbLog writes through. Constructing a record opens
 * files/native_log.txt in append mode and makes the new record current, closing the previous one.
 * write and onDestroy both lock on the class, so writing and closing do not interleave.
 */
package com.zenlanor.tlbb;

import com.tencent.tmgp.tstl.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the game's log lines (TlbbLog, while debug is on) to files/native_log.txt. A new record
 * replaces and closes the previous one; onDestroy closes it.
 */
public class NativeLogRecord {

    private static final String FILE_NAME = "native_log.txt";
    private static NativeLogRecord current;
    private PrintWriter out;

    public NativeLogRecord() {
        try {
            // Append mode keeps earlier lines, and autoflush writes each println at once. This
            // needs MainActivity.CurActivity to be set. If opening fails, out stays null and write
            // skips this record.
            out = new PrintWriter(new FileWriter(new File(MainActivity.CurActivity.getFilesDir(), FILE_NAME), true), true);
        } catch (IOException e) {
            TlbbLog.e("NativeLogRecord: " + e);
        }
        synchronized (NativeLogRecord.class) {
            if (current != null) current.onDestroy();
            current = this;
        }
    }

    static synchronized void write(String level, String msg) {
        if (current != null && current.out != null) {
            // Each line starts with the local time to the millisecond, then the level and the
            // message.
            current.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + " " + msg);
        }
    }

    public void onDestroy() {
        synchronized (NativeLogRecord.class) {
            // Only the current record clears current, so closing an older record leaves the newer
            // one in place.
            if (current == this) current = null;
            if (out != null) out.close();
        }
    }
}
