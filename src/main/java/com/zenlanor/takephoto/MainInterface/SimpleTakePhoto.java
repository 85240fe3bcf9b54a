/*
 * Bridges a Unity game to Android photo handling through one shared instance that holds crop, size
 * and compression settings set by Init. TakePhoto checks permissions and starts ImageViewActivity
 * with those settings as extras. ClipImage and ClipImageInternal decode an image file, scale or
 * clip it, and save it under a new UUID name. SaveToSystemPhotoLibrary copies a file into
 * DCIM/Camera and has the media scanner index it. Results go back through UnitySendMessage to the
 * object "TakePhoto", where an empty string or a trailing 2 means failure. Init should run before
 * TakePhoto or ClipImageInternal, because until then sizes and ratio are zero and the relative
 * path is empty.
 */
package com.zenlanor.takephoto.MainInterface;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 简单的拍照
 */
public class SimpleTakePhoto {
    /**
     * Created lazily by GetInstance. The constructor is also public, so a separately constructed
     * object would not see the settings stored on this one.
     */
    private static SimpleTakePhoto instance;

    /**
     * Set by Init. When true, ClipImageInternal scales to the small size instead of clipping to
     * it.
     */
    private boolean mIsInitRatio;
    /**
     * Sent to ImageViewActivity as the "isCrop" extra. It stays true until Init changes it.
     */
    private boolean mIsCrop = true;
    /**
     * Folder that ImageViewActivity.GetFilePath resolves together with the package name.
     * ClipImageInternal writes its output there.
     */
    private String mRelativePath = "";
    /**
     * Compression value handed to SaveBitmap in ClipImageInternal and sent as the "compressRatio"
     * extra.
     */
    private int mRatio;
    /**
     * mWidth and mHeight only reach ImageViewActivity and the logs; the clipping code here uses
     * the small size instead.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Target size used by ClipImageInternal.
     */
    private int mSmallWidth;
    private int mSmallHeight;

    public static SimpleTakePhoto GetInstance() {
        if (instance == null) {
            instance = new SimpleTakePhoto();
        }
        return instance;
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED, so a read-only mount counts as
     * unavailable.
     */
    public boolean HasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * TakePhoto clears this just before starting the activity; nothing in this class sets it to
     * true.
     */
    static public boolean isInit = false;
    public SimpleTakePhoto() {

    }

    /**
     * Tests the camera by opening it and writing its own parameters back. Any exception, such as
     * the camera being held elsewhere, gives false. The camera is released whenever it was opened,
     * so a later open is not blocked by this probe.
     */
    private boolean CameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "CameraIsCanUse：" + e.getMessage());
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                ImageUtils.GetInstance().PrintLog(Log.DEBUG, "mCamera.release：" + e.getMessage());
            }
        }

        return isCanUse;
    }

    /**
     * When the check itself throws, for example because there is no current Unity activity, the
     * exception is logged and false is returned instead of being passed on.
     */
    private boolean HasPermission(String permission) {
        // On very old API levels the camera is probed directly instead of checking the permission
        if (Build.VERSION.SDK_INT < 6) {
            ImageUtils.GetInstance().PrintLog(Log.DEBUG,"Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            if (permission.equals(Manifest.permission.CAMERA)) return CameraIsCanUse();
        }
        boolean result = false;
        try {
            result = UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "HasPermission异常：" + e.getMessage() + "   " + permission);
        }
        return result;
    }

    /**
     * Camera permission is checked only when isTakePhoto is true; read and write storage are
     * always checked. Both checks run before the result is combined, so each missing permission
     * gets its own log line. On failure a warning dialog appears on the Unity activity and false
     * is returned, leaving callers only to tell Unity. Example: any action other than "takePhoto"
     * passes false, so a missing camera permission alone does not block it.
     */
    private boolean HasPermission(boolean isTakePhoto) {

        boolean hasCamera = true;
        if (isTakePhoto && !HasPermission(Manifest.permission.CAMERA)) {
            hasCamera = false;
            ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("TakePhoto没有相机权限，请添加android.permission.CAMERA"));
        }

        boolean result = true;
        if (!HasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !HasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            result = false;
            ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("TakePhoto没有手机存储读写权限，请加android.permission.READ_EXTERNAL_STORAGE以及android.permission.WRITE_EXTERNAL_STORAGE"));
        }

        result = hasCamera && result;
        if (!result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
            builder.setTitle("警告");
            builder.setMessage("相册或相机权限受限，请在设置中开启");
            builder.setPositiveButton("确定", null);
            builder.show();
        }
        ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("%b", result));
        return result;
    }

    /**
     * Only stores the values, without validation, so zero or negative sizes reach
     * ImageViewActivity and ImageUtils unchanged. Each call also switches ImageUtils debug logging
     * on.
     */
    public void Init(boolean isCrop, String relativePath, int compressRatio, int width, int height, int sWidth, int sHeight, boolean isIniRatio) {
        System.gc();
        ImageUtils.GetInstance().SetDebug(true);
        ImageUtils.GetInstance().PrintLog(Log.ERROR, "SimpleTakePhoto : Init:");

        mIsCrop = isCrop;
        mRelativePath = relativePath;
        mRatio = compressRatio;
        mWidth = width;
        mHeight = height;
        mSmallWidth = sWidth;
        mSmallHeight = sHeight;
        mIsInitRatio = isIniRatio;

        ImageUtils.GetInstance().PrintLog(Log.ERROR, "Init : RelativePath:" + mRelativePath);
    }

    /**
     * @param action    "takePhoto" also requires the camera permission
     * @param isNeedCub whether the image is cropped as a square
     */
    public void TakePhoto(String action, boolean isNeedCub, int number) {
        System.gc();
        ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("TakePhoto:%s %s %b %d %d %d %b", action, mRelativePath, mIsCrop, mRatio, mWidth, mHeight, isNeedCub));

        // A denied permission sends OnTakePhoto with an empty string so the Unity side gets an
        // answer. When permission is granted, nothing is sent from this method.
        if (!HasPermission(action.equals("takePhoto"))) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("TakePhoto没有权限"));
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            return;
        }

        isInit = false;
        // Sizes, ratio and maxImageCount are sent as strings, while isCrop and isCubeCrop stay
        // booleans, so the receiving activity must read each extra with the matching type.
        Intent intent = new Intent(UnityPlayer.currentActivity, ImageViewActivity.class);
        intent.putExtra("type", action);
        intent.putExtra("relativePath", mRelativePath);
        intent.putExtra("isCrop", mIsCrop);
        intent.putExtra("width", String.valueOf(mWidth));
        intent.putExtra("height", String.valueOf(mHeight));
        intent.putExtra("compressRatio", String.valueOf(mRatio));
        intent.putExtra("isCubeCrop", isNeedCub);
        intent.putExtra("maxImageCount", String.valueOf(number));
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /*
    裁剪图片
     */
    public void ClipImage(String fileName, String relativePath, int compressRatio, int width, int height, boolean isIniRatio) {
        // Only storage permission is required here, not the camera.
        if (!HasPermission(false)) {
            UnityPlayer.UnitySendMessage("TakePhoto", "OnClipPhoto", "");
            return;
        }

        try {
            //图片路径
            String packageName = UnityPlayer.currentActivity.getPackageName();
            // The source is resolved under the same relativePath folder as the output, so fileName
            // is taken relative to that folder.
            String tempFilePath = ImageViewActivity.GetFilePath(relativePath, packageName) + "/" + fileName;
            File tempFile = new File(tempFilePath);
            // SaveBitmap receives the format detected from the source path, whatever the .jpg
            // extension given to the output name.
            String imageFormat = ImageUtils.GetInstance().getFileFormat(tempFilePath);
            ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("tempFilePath:%s", tempFile));
            Uri tempUri = Uri.fromFile(tempFile);

            //获取图片数据
            Bitmap bitmap = ImageUtils.GetInstance().DecodeUriAsBitmap(tempUri);
            // A null bitmap and a thrown exception both report an empty name through OnClipPhoto,
            // so Unity sees the same failure either way.
            if (bitmap != null) {
                //重绘时候用到的名字
                String drawImageName = ImageUtils.GetInstance().GetUUID() + ".jpg";
                String drawImagePath = ImageViewActivity.GetFilePath(relativePath, packageName) + "/" + drawImageName;
                ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("outputImagePath:%s", drawImagePath));

                Bitmap scalBitmap;
                if (isIniRatio) {
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("isIniRatio"));
                    scalBitmap = ImageUtils.GetInstance().ScaleImage(bitmap, width, height);
                } else {
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("isIniRatio == false"));
                    scalBitmap = ImageUtils.GetInstance().ClipImage(bitmap, width, height);
                }
                ImageUtils.GetInstance().SaveBitmap(scalBitmap, compressRatio, drawImagePath, imageFormat);

                //返回数据
                UnityPlayer.UnitySendMessage("TakePhoto", "OnClipPhoto", drawImageName);
            } else {
                ImageUtils.GetInstance().PrintLog(Log.ERROR, "ClipImage:Image clip is failed!");
                UnityPlayer.UnitySendMessage("TakePhoto", "OnClipPhoto", "");
            }
        } catch (Exception e) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "ClipImage:Image clip is failed!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnClipPhoto", "");
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pipeline as ClipImage but takes its settings from Init: it uses mSmallWidth
     * and mSmallHeight and writes under mRelativePath. The input path is used as given rather than
     * resolved under a folder. It makes no permission check and returns the new name instead of
     * messaging Unity on success.
     */
    public String ClipImageInternal(String tempFilePath ){

        ImageUtils.GetInstance().PrintLog(Log.DEBUG, String.format("TakePhoto:%s %d %d %d",tempFilePath, mRatio, mWidth, mHeight));

        String resultName = "";


        try {
            //图片路径
            String packageName = UnityPlayer.currentActivity.getPackageName();
            File tempFile = new File(tempFilePath);
            String imageFormat = ImageUtils.GetInstance().getFileFormat(tempFilePath);
            ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("tempFilePath:%s", tempFile));
            Uri tempUri = Uri.fromFile(tempFile);

            //获取图片数据
            Bitmap bitmap = ImageUtils.GetInstance().DecodeUriAsBitmap(tempUri);
            // A null bitmap returns an empty string without any message to Unity.
            if (bitmap != null) {
                //重绘时候用到的名字
                String drawImageName = ImageUtils.GetInstance().GetUUID() + ".jpg";
                String drawImagePath = ImageViewActivity.GetFilePath(mRelativePath, packageName) + "/" + drawImageName;
                ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("outputImagePath:%s", drawImagePath));

                Bitmap scalBitmap;
                if (mIsInitRatio) {
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("isIniRatio"));
                    scalBitmap = ImageUtils.GetInstance().ScaleImage(bitmap, mSmallWidth, mSmallHeight);
                } else {
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("isIniRatio == false"));
                    scalBitmap = ImageUtils.GetInstance().ClipImage(bitmap, mSmallWidth, mSmallHeight);
                }
                ImageUtils.GetInstance().SaveBitmap(scalBitmap, mRatio, drawImagePath, imageFormat);

                //返回数据
                resultName = drawImageName;
            } else {
                ImageUtils.GetInstance().PrintLog(Log.ERROR, "ClipImage:Image clip is failed!");
                resultName = "";
            }
        } catch (Exception e) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "ClipImage:Image clip is failed!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnClipPhoto", "");
            e.printStackTrace();
        }

        return resultName;

    }

    /*
    保存图片到系统相册
     */
    public void SaveToSystemPhotoLibrary(String relativePath, String fileName) {
        ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("SaveToSystemPhotoLibrary"));

        if (!HasPermission(false)) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("TakePhoto没有权限"));
            // Unity receives the original fileName, a space, then 1 for success or 2 for failure,
            // e.g. "photo.jpg 2".
            UnityPlayer.UnitySendMessage("TakePhoto", "OnSaveFileToSystemAlbum", fileName+" "+2);
            return;
        }
        boolean isSourceFileOk = true;

        try {
            String path = ImageViewActivity.GetFilePath(relativePath, UnityPlayer.currentActivity.getPackageName()) + "/" + fileName;
            String targetFileName = ImageUtils.GetInstance().GetUUID() + ".jpg";
            // The copy always gets a new UUID .jpg name in DCIM/Camera, so saving the same file
            // twice creates two gallery entries.
            String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/" + targetFileName;

            ImageUtils.GetInstance().PrintLog(Log.ERROR, String.format("hgh---CopyFile..From:%s..To%s", path, targetPath));

            File file = new File(path);
            // A missing source shows a dialog but does not return. The flag carries the failure
            // forward, so the Camera folder is still created and the failure message is sent
            // below.
            if (!file.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle("提示");
                builder.setMessage("源文件不存在");
                builder.setPositiveButton("确定", null);
                builder.show();
                isSourceFileOk = false;
            }

            String getCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
            File cameraPath = new File(getCameraPath);
            // The result of mkdirs is not checked. If the folder still cannot be written, opening
            // the output inside copyFile throws and copyFile returns false.
            if (!cameraPath.exists()) {
                cameraPath.mkdirs();
            }
            // copyFile returns true when its source is absent, so isSourceFileOk is what makes
            // that case report failure.
            if (isSourceFileOk && copyFile(path, targetPath)) {
                // From KitKat on, only the new file is scanned. Below that, a MEDIA_MOUNTED
                // broadcast naming the external storage root is sent to the media provider's
                // scanner receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String[] paths = new String[]{targetPath};
                    MediaScannerConnection.scanFile(UnityPlayer.currentActivity.getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {

                        // The callback only logs. Success is sent to Unity right after scanFile is
                        // called, so it can arrive before scanning finishes.
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("hgh*******", "Scanned " + path + ":");
                            Log.i("hgh*******", "-> uri=" + uri);
                        }
                    });
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                    UnityPlayer.currentActivity.getApplicationContext().sendBroadcast(intent);
                }
                UnityPlayer.UnitySendMessage("TakePhoto", "OnSaveFileToSystemAlbum", fileName+" "+1);
            } else {
                UnityPlayer.UnitySendMessage("TakePhoto", "OnSaveFileToSystemAlbum", fileName+" "+2);
            }
        } catch (Exception e) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "Image Save Failed!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnSaveFileToSystemAlbum", fileName+" "+2);
        }
    }
    /**
     * Does nothing if oldPath does not exist. Errors are printed, not thrown; false tells the
     * caller that the copy failed. An existing newPath is overwritten.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // Reads in fixed-size chunks and writes only byteread bytes from each, so the
                // last, partial chunk is copied exactly.
                byte[] buffer = new byte[1444];

                while ((byteread = inStream.read(buffer)) != -1) {
                    // The running total is only printed; it does not affect the return value.
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            // Any I/O error, including a newPath that cannot be opened, returns false, and a
            // partly written newPath may be left behind.
            return false;
        }
        return true;
    }
}
