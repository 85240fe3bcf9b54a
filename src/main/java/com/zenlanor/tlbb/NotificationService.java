/*
 * Android service that holds a static reference to itself. onCreate sets up the notification
 * channel and publishes the instance, onDestroy withdraws it, and the static showNotification and
 * cleanAll act only while it runs. It is started rather than bound, since onBind returns null.
 * Notifications are keyed by the JSON id, so showing again with the same id replaces the earlier
 * one.
 */
package com.zenlanor.tlbb;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.gs2.ttl3dmb.R;

import org.json.JSONObject;

/**
 * Posts the game's local notifications while it runs. showNotification takes
 * {"id":1,"title":"...","content":"..."}; cleanAll removes every one posted.
 */
public class NotificationService extends Service {

    private static final String CHANNEL_ID = "tlbb_notice";
    private static NotificationService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from Android 8.0 (API 26); on earlier versions notifications are
        // posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.shell_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private NotificationManager manager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public static void showNotification(String paramJson) {
        // Without a running service, the call is dropped with an error log; it is not queued.
        if (instance == null) {
            TlbbLog.e("NotificationService:showNotification-----service not running");
            return;
        }
        try {
            // A missing or mistyped id, title or content throws a JSONException, which is caught
            // below and logged; nothing is posted.
            JSONObject json = new JSONObject(paramJson);
            instance.manager().notify(json.getInt("id"), new NotificationCompat.Builder(instance, CHANNEL_ID)
                    .setSmallIcon(R.drawable.shell_notify_icon)
                    .setContentTitle(json.getString("title"))
                    .setContentText(json.getString("content"))
                    .setAutoCancel(true)
                    .build());
        } catch (Exception e) {
            TlbbLog.e("NotificationService:showNotification " + paramJson + ": " + e);
        }
    }

    public static void cleanAll() {
        // Cancels every notification this app has posted; does nothing when the service is not
        // running.
        if (instance != null) {
            instance.manager().cancelAll();
        }
    }
}
