/*
 * Singleton that registers one content observer on the main looper. Each media-store change
 * triggers a query for the newest image, and a match is sent to Unity. RegisterScreenShot needs
 * MainActivity.CurActivity to be set. OnDestory unregisters the observer, so a later register
 * starts a fresh watch window.
 */
package com.zenlanor.tlbb;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.tencent.tmgp.tstl.MainActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Watches the media store for new images. When the newest one, added since registering, has
 * "screenshot" in its path, Unity's NativeHelper.OnScreenShot receives the file path (once per
 * file).
 */
public class ScreenShotHelper {

    private static final ScreenShotHelper INSTANCE = new ScreenShotHelper();
    private ContentObserver observer;
    private long startSeconds;
    private String lastPath;

    public static ScreenShotHelper GetInstance() {
        return INSTANCE;
    }

    public void RegisterScreenShot() {
        // A second register is ignored and keeps the first start time.
        if (observer != null) return;
        // DATE_ADDED is in seconds, so the start time is kept in seconds too.
        startSeconds = System.currentTimeMillis() / 1000;
        // The main-looper handler delivers onChange, and with it the query and the Unity message,
        // on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewest();
            }
        };
        MainActivity.CurActivity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    private void checkNewest() {
        try (Cursor c = MainActivity.CurActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Only the newest row is checked; an empty store or a null cursor does nothing.
            if (c == null || !c.moveToFirst()) return;
            String path = c.getString(0);
            // Older images, paths without "screenshot" in any letter case, and a repeat of the
            // last reported path are skipped, because one file can trigger several change events.
            if (c.getLong(1) >= startSeconds && path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)) {
                lastPath = path;
                UnityPlayer.UnitySendMessage(NativeManager.ObserverGameObject, "OnScreenShot", path);
            }
        } catch (Exception e) {
            TlbbLog.e("ScreenShotHelper: " + e);
        }
    }

    public void OnDestory() {
        if (observer != null) {
            MainActivity.CurActivity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
}
