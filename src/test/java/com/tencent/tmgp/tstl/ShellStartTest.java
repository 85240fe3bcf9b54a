/*
 * Checks the app's start path: PermissionsCheckerActivity asks for the media, notification and
 * audio permissions, then either starts MainActivity or explains, asks again, quits or opens the
 * app's settings. Once MainActivity is set up, the test reads the device facts it sends Unity and
 * the battery updates it forwards while resumed. The helper answer hands a permission request's
 * result back the way Android delivers it, and click checks a dialog button's label before
 * pressing it, so every dialog step is pinned to its text.
 */
package com.tencent.tmgp.tstl;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.zenlanor.tlbb.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher's permission flow and MainActivity's start reaching Unity. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    /**
     * In the order the checker asks for them; answer compares the requested array element by
     * element, so order matters.
     */
    private static final String[] NEEDED = {READ_MEDIA_IMAGES, READ_MEDIA_AUDIO, READ_MEDIA_VIDEO, POST_NOTIFICATIONS, RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
    }

    @Test
    public void grantedStartSendsDeviceFactsThenLaunches() {
        // Everything granted, so the checker needs no dialog.
        shadowOf(app).grantPermissions(NEEDED);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 6,000,000,000 bytes is 5722 after dividing by 1024*1024 and dropping the fraction, the
        // value expected in OnGetTotalMemory below.
        mem.totalMem = 6_000_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);

        PermissionsCheckerActivity checker = Robolectric.setupActivity(PermissionsCheckerActivity.class);
        Intent next = shadowOf(checker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With nothing missing the checker starts MainActivity and finishes itself at once.
        assertTrue(checker.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        List<String> shell = new ArrayList<>();
        // Other components also post to UnityPlayer; only the shell's two receivers are compared.
        for (String m : UnityPlayer.messages) {
            if (m.startsWith("NativeHelper|") || m.startsWith("Launcher|")) shell.add(m);
        }
        // Guards the OnGetFingerPrint check against passing on an empty string.
        assertFalse(Build.FINGERPRINT.isEmpty());
        assertEquals(Arrays.asList(
                "NativeHelper|OnGetAndroidAPILevel|" + Build.VERSION.SDK_INT,
                "NativeHelper|AndroidGetVTEnable|-1",
                "NativeHelper|OnGetFingerPrint|" + Build.FINGERPRINT,
                "NativeHelper|OnGetTotalMemory|5722",
                "NativeHelper|OnGetTelephony|0",
                "NativeHelper|GetAppLibsPath|" + app.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath(),
                "NativeHelper|MessageAgree|true",
                "Launcher|Launch_Android|0"), shell);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Battery: 45 of 50 while charging is "90_1"; nothing reaches Unity while paused.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
        // Sticky, so a receiver that registers later still gets it.
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        // 45 of a 50 scale is 45*100/50 = 90 percent, and the charging status adds "_1".
        assertEquals("NativeHelper|OnBatteryChange|90_1", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        main.pause();
        // Counted after the pause, so anything sent while pausing is not charged to the broadcast.
        int count = UnityPlayer.messages.size();
        // Mutates the same intent to a full status; a message here would break the count check.
        app.sendStickyBroadcast(battery.putExtra("status", BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, UnityPlayer.messages.size());
        main.stop().destroy();
    }

    @Test
    public void deniedPermissionIsExplainedAskedAgainOrQuit() {
        // Only RECORD_AUDIO stays ungranted, and with a rationale flagged the checker explains
        // before sending the user to settings.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_AUDIO, READ_MEDIA_VIDEO, POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        PermissionsCheckerActivity checker = Robolectric.setupActivity(PermissionsCheckerActivity.class);
        answer(checker, NEEDED, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        // The explanation names the recording permission.
        assertTrue(shadowOf(explain).getMessage().toString().contains("Ghi âm"));
        click(explain, DialogInterface.BUTTON_POSITIVE, "Đã xem");
        // Pressing the positive button asks again for only the missing permission, which answer
        // verifies.
        answer(checker, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE, "Thoát");
        assertTrue(checker.isFinishing());
        // Quitting never starts MainActivity.
        assertNull(shadowOf(checker).getNextStartedActivity());
    }

    @Test
    public void deniedForGoodOpensAppSettings() {
        // Nothing granted and no rationale flagged, so the checker goes straight to the settings
        // dialog.
        PermissionsCheckerActivity checker = Robolectric.setupActivity(PermissionsCheckerActivity.class);
        answer(checker, NEEDED, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(missing).getMessage().toString().startsWith("Do bạn đã từ chối quyền hạn"));
        click(missing, DialogInterface.BUTTON_POSITIVE, "Thiết lập");
        Intent settings = shadowOf(checker).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.gs2.ttl3dmb", settings.getDataString());
    }

    /** The system's answer to the activity's last permission request, delivered as Android does. */
    private static void answer(Activity activity, String[] asked, int[] results) {
        // Fails if the activity asked for a different set or order than the test is answering.
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The request travels as a started activity; returning its result with these extras makes
        // the platform call the activity's permission-result callback.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Lets dialogs and follow-up requests posted by that callback run before the caller
        // inspects them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int which, String text) {
        // Checking the label first makes a wrong button fail with its text instead of silently
        // taking another path.
        assertEquals(text, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
