/*
 * Exercises SimpleTakePhoto the way Unity calls it: Init sets the folder, JPEG quality, size
 * limits and thumbnail size, TakePhoto opens ImageViewActivity from Unity's current activity, and
 * that activity starts the camera or gallery and, when cropping is on, CropImgActivity. The test
 * plays the system's part: it writes the camera's file, hands results back through the shadows,
 * lays out and draws the crop view, and sends touch events. Each flow ends in a TakePhoto message
 * to Unity naming the produced files, which the test reads back from the photos folder to check
 * image sizes or exact bytes.
 */
package com.zenlanor.takephoto.MainInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zenlanor.takephoto.R;
import com.zenlanor.takephoto.view.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/** The photo bridge as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class SimpleTakePhotoTest {
    /**
     * Granted before every test; the permission test then denies single entries from this set.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A single shared instance, so each test calls Init again before using it.
     */
    private final SimpleTakePhoto photo = SimpleTakePhoto.GetInstance();
    private Activity unity;
    private File dir;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        // A static field that would otherwise carry a path from one test into the next.
        ImageViewActivity.FILE_PATH = "";
        // FileProvider keeps its roots per authority; each test has its own external storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // TakePhoto starts its activity from UnityPlayer.currentActivity, so the test sets a plain
        // activity there to catch the intent.
        UnityPlayer.currentActivity = unity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // Where files land for the "photos" folder name passed to Init and ClipImage.
        dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gs2.ttl3dmb/files/photos");
    }

    private static String last() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /** A reddish noisy JPEG, as a camera would write it. */
    private static File jpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        // Seeded from the size, so the same dimensions always give the same pixels and the same
        // JPEG bytes.
        Random r = new Random(w * 31 + h);
        int[] px = new int[w * h];
        // Red 200 to 255, green and blue under 60, so the picture has content to compress.
        for (int i = 0; i < px.length; i++) px[i] = Color.rgb(200 + r.nextInt(56), r.nextInt(60), r.nextInt(60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static void assertSize(File file, int w, int h) {
        assertTrue(file + " missing", file.isFile());
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        // Compared as one "WxH" string so a failure shows both sides together.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    /** An image put in the media store as an app does it: insert, then write its file. */
    private static String stored(String name, int w, int h) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media store picks the file path at insert; reading its DATA column tells where to
        // write the picture.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return jpeg(new File(c.getString(0)), w, h).getPath();
        }
    }

    /** Unity's TakePhoto call, and the ImageViewActivity it opens. */
    private ImageViewActivity take(String action, int number) {
        photo.TakePhoto(action, false, number);
        // Sets up the ImageViewActivity from the intent TakePhoto started, so its camera or
        // gallery request can be read next.
        return Robolectric.buildActivity(ImageViewActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time 0 and meta state 0; only the action and position matter to the border view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void cameraPhotoIsCroppedAtTheRatioWithThumbnail() throws Exception {
        photo.Init(true, "photos", 40, 300, 300, 32, 32, true);
        ImageViewActivity view = take("takePhoto", 1);
        IntentForResult camera = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write through the FileProvider authority into the photos folder's
        // TempImage.jpg.
        assertEquals("content://com.gs2.ttl3dmb.provider/external/Android/data/com.gs2.ttl3dmb/files/photos/TempImage.jpg",
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Written before the result comes back, as a camera would leave it.
        File shot = jpeg(new File(dir, "TempImage.jpg"), 400, 300);
        shadowOf(view).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(view).getNextStartedActivityForResult();
        CropImgActivity cropper = Robolectric.buildActivity(CropImgActivity.class, crop.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyCropView image = cropper.findViewById(R.id.MyCropView);
        View border = cropper.findViewById(R.id.ChoiceBorderView);
        int w = image.getWidth(), h = image.getHeight();
        // The screen shows the 400x300 shot fitted to the width (scale 0.8) and centred; the
        // border starts as the centred square of half the short side.
        image.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        float[] m = new float[9];
        MyCropView.matrix.getValues(m);
        // 0.8 is the 320 px view width (checked in the next test) over the 400 px shot, and
        // 300*0.8 = 240 px of height centred vertically.
        assertArrayEquals(new float[]{0.8f, 0, 0, 0, 0.8f, (h - 240) / 2f}, Arrays.copyOf(m, 6), 1e-4f);
        // The player drags the bottom-right corner 40 px out: 200 view px = 250 bitmap px.
        int right = (w + 160) / 2, bottom = (h + 160) / 2, y = (int) ((bottom - 160 - (h - 240) / 2f) / 0.8f);
        touch(border, MotionEvent.ACTION_DOWN, right, bottom);
        touch(border, MotionEvent.ACTION_MOVE, right + 40, bottom + 40);
        touch(border, MotionEvent.ACTION_UP, right + 40, bottom + 40);
        // Submitting crops the bitmap and writes it to the intent's desPath.
        cropper.findViewById(R.id.image_details_subbtn).performClick();

        File out = new File(crop.intent.getStringExtra("desPath"));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        Bitmap.createBitmap(BitmapFactory.decodeFile(shot.getPath()), 100, y, 250, 250).compress(Bitmap.CompressFormat.JPEG, 40, expected);
        // Byte equality proves both the exact 100,y 250x250 region and quality 40.
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(out.toPath()));
        // Hands the cropper's result back so ImageViewActivity reports to Unity.
        shadowOf(view).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);

        // The message holds the cropped file's name, a space, then its thumbnail's name, which the
        // test cannot know in advance.
        String[] names = last().substring("TakePhoto|OnTakePhoto|".length()).split(" ");
        assertEquals("TakePhoto|OnTakePhoto|" + out.getName() + " " + names[1], last());
        assertSize(out, 250, 250);
        assertSize(new File(dir, names[1]), 32, 32);
    }

    /** The camera's shot, reported back, and the crop screen it opens, laid out and drawn. */
    private CropImgActivity cropScreen(ImageViewActivity view) {
        // Reports the camera as done whether or not TempImage.jpg exists, then builds the cropper
        // from the crop request that follows.
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        CropImgActivity cropper = Robolectric.buildActivity(CropImgActivity.class, shadowOf(view).getNextStartedActivityForResult().intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyCropView image = cropper.findViewById(R.id.MyCropView);
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        return cropper;
    }

    @Test
    public void cropScreenFitsAShotLargerOnBothSidesAndAMissingShotGivesEmpty() throws Exception {
        photo.Init(true, "photos", 40, 300, 300, 32, 32, true);
        ImageViewActivity view = take("takePhoto", 1);
        // Taller than the view by more pixels than it is wider, yet narrower in proportion:
        // the width sets the scale, so the whole shot shows.
        int w = 320, h = 409;
        // A 640x817 shot: 817-409 = 408 extra rows beat 640-320 = 320 extra columns, yet 640/320 =
        // 2 exceeds 817/409, so fitting the width at 0.5 leaves 408.5 rows, which fit.
        jpeg(new File(dir, "TempImage.jpg"), 2 * w, 2 * h - 1);
        CropImgActivity cropper = cropScreen(view);
        MyCropView image = cropper.findViewById(R.id.MyCropView);
        assertEquals(w + "x" + h, image.getWidth() + "x" + image.getHeight());
        float[] m = new float[9];
        MyCropView.matrix.getValues(m);
        assertEquals(0.5f, m[Matrix.MSCALE_X], 1e-4f);

        view = take("takePhoto", 1);
        // The camera kept nothing; as on a device, no picture decodes from no file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        new File(dir, "TempImage.jpg").delete();
        cropper = cropScreen(view);
        cropper.findViewById(R.id.image_details_subbtn).performClick();
        assertTrue(cropper.isFinishing());
        // With no picture the cropper finishes as cancelled and writes nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, shadowOf(cropper).getResultCode(), null);
        // A cancelled crop reaches Unity as an empty file list.
        assertEquals("TakePhoto|OnTakePhoto|", last());
    }

    @Test
    public void cameraWithoutCropGivesScaledFileAndCancelGivesEmpty() throws Exception {
        // No crop, quality 80, at most 100x100: the 400x300 shot shrinks by 0.25 to 100x75,
        // keeping its shape.
        photo.Init(false, "photos", 80, 100, 100, 32, 32, true);
        ImageViewActivity view = take("takePhoto", 1);
        IntentForResult camera = shadowOf(view).getNextStartedActivityForResult();
        jpeg(new File(dir, "TempImage.jpg"), 400, 300);
        shadowOf(view).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String name = last().substring("TakePhoto|OnTakePhoto|".length());
        assertTrue(name.endsWith(".jpg"));
        assertSize(new File(dir, name), 100, 75);
        // The viewer finishes once it has reported.
        assertTrue(view.isFinishing());

        view = take("takePhoto", 1);
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera also reaches Unity as an empty result.
        assertEquals("TakePhoto|OnTakePhoto|", last());
    }

    @Test
    public void galleryPicksUpToTheCountAndReturnsThumbnails() throws Exception {
        String a = stored("a.jpg", 300, 200), b = stored("b.jpg", 200, 300);
        stored("c.jpg", 100, 100);
        photo.Init(true, "photos", 80, 300, 300, 40, 40, false);
        ImageViewActivity view = take("takeGallery", 2);
        IntentForResult pick = shadowOf(view).getNextStartedActivityForResult();
        // The gallery is opened with request code 66.
        assertEquals(66, pick.requestCode);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        ListView list = selector.findViewById(R.id.takephoto_list);
        assertEquals(3, list.getAdapter().getCount());
        // Each name is found by scanning the three rows, so the row order does not matter; after a
        // on, c on, c off and b on, the second c click is over the limit of 2.
        for (String name : new String[]{"a.jpg", "c.jpg", "c.jpg", "b.jpg", "c.jpg"}) { // c on and off, then c refused
            for (int i = 0; i < 3; i++) {
                if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.takephoto_name)).getText().equals(name)) list.performItemClick(null, i, i);
            }
        }
        // The refusal toast names the limit of 2.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.takephoto_done).performClick();
        // Paths come back in pick order, a before b, without c.
        assertEquals(Arrays.asList(a, b), shadowOf(selector).getResultIntent().getStringArrayListExtra("outputList"));
        shadowOf(view).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        String[] parts = last().substring("TakePhoto|OnTakePhoto|".length()).split(" ");
        // Each picked file's name is followed by its thumbnail's name, every entry ending in a
        // space, including the last.
        assertEquals("TakePhoto|OnTakePhoto|" + new File(a).getName() + " " + parts[1] + " " + new File(b).getName() + " " + parts[3] + " ", last());
        assertSize(new File(dir, parts[1]), 40, 40);
        // Both thumbnails are 40x40 whatever the picture's orientation.
        assertSize(new File(dir, parts[3]), 40, 40);
    }

    @Test
    public void clipAndSaveToAlbum() throws Exception {
        File src = jpeg(new File(dir, "src.jpg"), 300, 200);
        // Clips src.jpg from the photos folder at quality 90 into a 50x50 file.
        photo.ClipImage("src.jpg", "photos", 90, 50, 50, false);
        String name = last().substring("TakePhoto|OnClipPhoto|".length());
        assertSize(new File(dir, name), 50, 50);
        photo.ClipImage("none.jpg", "photos", 90, 50, 50, false);
        // A missing source gives an empty name.
        assertEquals("TakePhoto|OnClipPhoto|", last());

        photo.SaveToSystemPhotoLibrary("photos", "src.jpg");
        // The appended 1 marks a saved copy.
        assertEquals("TakePhoto|OnSaveFileToSystemAlbum|src.jpg 1", last());
        File[] album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, album.length);
        // The saved copy in DCIM/Camera is byte for byte the source.
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(album[0].toPath()));
        photo.SaveToSystemPhotoLibrary("photos", "none.jpg");
        assertEquals("TakePhoto|OnSaveFileToSystemAlbum|none.jpg 2", last());
        // A missing source gives code 2 and a dialog saying the source file does not exist.
        assertEquals("源文件不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The album folder cannot be written (a file stands in its place): the copy fails.
        File camera = album[0].getParentFile();
        album[0].delete();
        camera.delete();
        Files.write(camera.toPath(), new byte[0]);
        photo.SaveToSystemPhotoLibrary("photos", "src.jpg");
        // The failed copy also reports code 2.
        assertEquals("TakePhoto|OnSaveFileToSystemAlbum|src.jpg 2", last());
    }

    @Test
    public void withoutPermissionEachCallWarnsAndGivesEmpty() throws Exception {
        // Without CAMERA the camera call is refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        photo.TakePhoto("takePhoto", false, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA back but write storage denied, the gallery, clip and save calls are all
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.TakePhoto("takeGallery", false, 1);
        jpeg(new File(dir, "src.jpg"), 30, 30);
        photo.ClipImage("src.jpg", "photos", 90, 10, 10, false);
        photo.SaveToSystemPhotoLibrary("photos", "src.jpg");
        assertEquals(Arrays.asList("TakePhoto|OnTakePhoto|", "TakePhoto|OnTakePhoto|", "TakePhoto|OnClipPhoto|", "TakePhoto|OnSaveFileToSystemAlbum|src.jpg 2"), UnityPlayer.messages);
        // One dialog per refused call, four in all.
        assertEquals(4, ShadowAlertDialog.getShownDialogs().size());
        assertEquals("相册或相机权限受限，请在设置中开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No refused call starts any activity.
        assertEquals(null, shadowOf(unity).getNextStartedActivity());
    }
}
