/*
 * Drives the static NativeManager entry points against a MainActivity that Robolectric creates and
 * resumes before each test, then reads back their effects. The effects checked are the strings
 * appended to UnityPlayer.messages, shadow dialogs, permission requests, window attributes,
 * notifications, content resolver traffic and started intents. Where a call's effect is posted to
 * the main looper, the test runs idle() before checking it. setUp clears the shared message list.
 * tearDown destroys the activity unless a test already did, and switches TlbbLog debug recording
 * off, so no state carries into the next test.
 */
package com.zenlanor.tlbb;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.tencent.tmgp.tstl.MainActivity;
import com.tencent.tmgp.tstl.PermissionsCheckerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The NativeManager calls Unity makes on the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // NativeManager calls find a resumed activity. It also starts NotificationService, whose
        // intent notificationsArePostedAndCleared picks up later.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // messages is static, so without clearing it, last() and the size checks would see
        // messages sent in earlier tests.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves; the check keeps tearDown from driving it
        // through the lifecycle a second time.
        if (!main.get().isDestroyed()) main.pause().stop().destroy();
        // A debug test that fails midway could otherwise leave log recording on for the tests
        // after it.
        TlbbLog.SetDebug(false);
    }

    private static String last() {
        // Throws IndexOutOfBoundsException when nothing was sent, so a missing message fails the
        // test instead of being compared as null.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as dialog click replies and window
        // changes, so their effects are visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemDialogAndPermissions() {
        NativeManager.ShowSysDialog("Thông báo", "Thoát trò chơi?", "Đồng ý", "Hủy");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thoát trò chơi?", shadowOf(dialog).getMessage().toString());
        // The positive button answers 1 and the negative button 0, each sent as
        // NativeHelper|OnSystemDialogClick|<n> once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("NativeHelper|OnSystemDialogClick|1", last());
        NativeManager.ShowSysDialog("Thông báo", "Thoát trò chơi?", "Đồng ý", "Hủy");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("NativeHelper|OnSystemDialogClick|0", last());

        // Slot 5 (READ_EXTERNAL_STORAGE) always reads 0.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, RECORD_AUDIO, READ_EXTERNAL_STORAGE);
        // Three permissions are granted, yet only slots 0 and 2 read 1. Slot 3 is CAMERA, as the
        // AskPermission call below shows, and it is not granted. CheckPermission1 gives the same 0
        // for slot 5 alone.
        NativeManager.CheckPermission();
        assertEquals("NativeHelper|CheckPermissionResult|[1, 0, 1, 0, 0, 0]", last());
        assertFalse(NativeManager.CheckPermission1(5));

        // Slot 3 is requested as CAMERA with request code 103. Asking for slot 0, which is already
        // granted, makes no new request, so the last recorded request stays 103.
        NativeManager.AskPermission(3);
        assertEquals(103, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        assertEquals(CAMERA, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        NativeManager.AskPermission(0); // granted already: no request
        assertEquals(103, shadowOf(main.get()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void brightnessOnlyDarkensUnderTheSystemLevel() {
        // With the system level at 200 of 255, a level is applied as level/255 only when it
        // darkens the screen. 128 gives 128/255, and 250 is ignored, leaving 128/255 in place. 0
        // becomes 1/255 rather than 0, 300 gives full 1f, and -1 gives -1f, which in
        // WindowManager.LayoutParams means no override, so the system level applies.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        NativeManager.SetBrightness(128);
        assertEquals(128 / 255f, brightness(), 1e-6);
        NativeManager.SetBrightness(250);
        assertEquals(128 / 255f, brightness(), 1e-6);
        NativeManager.SetBrightness(0);
        assertEquals(1 / 255f, brightness(), 1e-6);
        NativeManager.SetBrightness(300);
        assertEquals(1f, brightness(), 1e-6);
        NativeManager.SetBrightness(-1);
        assertEquals(-1f, brightness(), 1e-6);
    }

    private float brightness() {
        // Idles first because the window attribute change only shows after the queued main-looper
        // work runs.
        idle();
        return main.get().getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void notificationsArePostedAndCleared() {
        // This is the intent MainActivity started during setUp; building the service from it and
        // running startCommand brings NotificationService up the way the app starts it.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NativeManager nativeManager = new NativeManager();
        nativeManager.ShowNotification("{\"id\":7,\"title\":\"Boss\",\"content\":\"Boss xuất hiện lúc 20:00\"}");
        // Lacking content, this notification is not posted, so id 7 is the only one in the
        // manager.
        nativeManager.ShowNotification("{\"id\":8,\"title\":\"thiếu nội dung\"}");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Boss", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boss xuất hiện lúc 20:00", n.extras.getString(Notification.EXTRA_TEXT));
        // Posting created exactly one channel.
        assertEquals(1, nm.getNotificationChannels().size());
        // An empty argument clears every posted notification.
        nativeManager.CleanNotification("");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        service.destroy();
    }

    /** The media store as the screenshot watcher sees it: rows of (path, seconds added). */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test fills it directly and the provider instance Robolectric creates
         * reads the same rows. Rows are kept in insertion order and never removed.
         */
        static final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort order, and returns every row newest first by
         * walking rows backward, so the watcher always sees the last added row at the top. The
         * walk leaves rows positioned before its first row.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor newestFirst = new MatrixCursor(rows.getColumnNames());
            for (rows.moveToLast(); !rows.isBeforeFirst(); rows.moveToPrevious()) newestFirst.addRow(new Object[]{rows.getString(0), rows.getLong(1)});
            return newestFirst;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private void added(String path, long seconds) {
        Media.rows.addRow(new Object[]{path, seconds});
        // Notifying on the external images URI wakes any registered observer, and idle() lets its
        // callback run before the test checks messages.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
    }

    @Test
    public void newScreenshotReachesUnityOnce() {
        // Registers Media under the media store authority, so queries on MediaStore image URIs
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // DATE_ADDED holds seconds, hence the division by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Added before Register_ScreenShot, so no observer exists yet and nothing is sent.
        added("/sdcard/Pictures/Screenshots/Screenshot_old.png", now - 60);
        NativeManager.Register_ScreenShot();
        // With the watcher on, a screenshot path added 60 seconds ago and a fresh camera path both
        // send nothing.
        added("/sdcard/Pictures/Screenshots/Screenshot_old.png", now - 60);
        added("/sdcard/DCIM/Camera/IMG_1.jpg", now);
        assertTrue(UnityPlayer.messages.isEmpty());
        // A fresh screenshot path is sent. The camera row added after it then heads the
        // newest-first query, and still no second message appears.
        added("/sdcard/Pictures/Screenshots/Screenshot_1.png", now);
        added("/sdcard/DCIM/Camera/IMG_1.jpg", now - 1);
        assertEquals("NativeHelper|OnScreenShot|/sdcard/Pictures/Screenshots/Screenshot_1.png", last());
        assertEquals(1, UnityPlayer.messages.size());
        main.pause().stop().destroy(); // stops watching
        // After destroy, even a newer screenshot sends nothing.
        added("/sdcard/Pictures/Screenshots/Screenshot_2.png", now + 1);
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void debugRecordsLogLinesToFile() throws Exception {
        // While debug is on, lines are written to native_log.txt in the app's files directory as a
        // space, the level letter, a space, the text and a newline. After SetDebug(false), neither
        // d nor e lines are written.
        NativeManager.SetDebug(true);
        TlbbLog.d("recorded line");
        NativeManager.SetDebug(false);
        TlbbLog.d("not recorded");
        TlbbLog.e("error not recorded either");
        main.pause().stop().destroy();
        // The file is read only after the activity is destroyed, and the check relies on it
        // holding the recorded line by then.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "native_log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains(" D recorded line\n"));
        assertFalse(log.contains("not recorded"));
    }

    @Test
    public void galleryIconBrowserSettingsAndQuit() throws Exception {
        // A three-byte file whose bytes must reappear in copied, the stream the shadow resolver
        // hands out for the images URI with id 1.
        File shot = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), copied);
        // Success returns 1, and the inserted values carry image/png for a .png path. A path to a
        // file that does not exist returns 0.
        assertEquals(1, NativeManager.addImageToGallery(shot.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, copied.toByteArray());
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(0, NativeManager.addImageToGallery(new File(app.getCacheDir(), "none.png").getPath()));

        // A browser is registered only for the lowercase-scheme URI. OpenBrowser gets HTTPS in
        // capitals, and the chooser's wrapped intent carries the scheme lowercased while host,
        // path and query keep their case.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://Example.com/NEWS?Token=AbC"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.Browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        NativeManager.OpenBrowser("HTTPS://Example.com/NEWS?Token=AbC");
        // The chooser is started from the activity, so it is read from the activity's shadow,
        // while the settings intent below is read from the application's.
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://Example.com/NEWS?Token=AbC", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        NativeManager.GotoAppSettings();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.gs2.ttl3dmb", settings.getDataString());

        PackageManager pm = app.getPackageManager();
        NativeManager.ChangeIcon();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, "com.gs2.ttl3dmb.ChangeIcon")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, PermissionsCheckerActivity.class)));
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, MainActivity.class)));
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void memoryAndStorageAnswer() {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 2,000,000,000 / 1,048,576 = 1907.35, reported as 1907, and 300,000,000 / 1,048,576 =
        // 286.1, reported as 286: both come out as whole mebibytes rounded down.
        mem.availMem = 2_000_000_000L;
        mem.threshold = 300_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        assertEquals(1907, NativeManager.GetValidMemory());
        assertEquals(286, NativeManager.GetThresholdMemory());

        // The counts are total, free and available blocks. The available size uses the 40
        // available blocks, not the 50 free ones, and the total uses all 100.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, NativeManager.GetInternalAvailableMemorySize());
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, NativeManager.GetInternalTotalMemorySize());
        // With external storage removed, the available size is -1 rather than a byte count.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-1L, NativeManager.GetExternalAvailableMemorySize());
    }
}
