/*
 * Runs the photo flow for a Unity caller. onCreate builds a working folder under the app's
 * external files directory, names a fixed temp file and a UUID output file, and reads the options
 * from intent extras. It then starts either the camera or the ImageSelectorActivity gallery
 * picker. onActivityResult handles each returned step by request code: a camera shot either goes
 * to CropImgActivity through startPhotoZoom or is scaled and saved directly, and crop and gallery
 * results get thumbnails from SimpleTakePhoto. Every path here that finishes the activity first
 * sends a string to the Unity object "TakePhoto" through "OnTakePhoto": file names with thumbnail
 * paths on success, or an empty string on failure or cancel.
 */
package com.zenlanor.takephoto.MainInterface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zenlanor.takephoto.view.ImageSelectorActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends Activity {

    /**
     * Absolute working folder, shared statically with other classes; onCreate overwrites it on
     * each run, and every temp and output path in this class is built as FILE_PATH + "/" + name.
     */
    public static String FILE_PATH = "";

    /**
     * FileProvider authority, set in onCreate to the package name plus ".provider"; it has to
     * match a provider declared for the app, or getUriForFile throws and the run ends in
     * onCreate's catch.
     */
    public static String IMAGE_AUTHORITY = "";

    // 请求码
    public static final int NONE = 0;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the gallery
     * result is matched by the literal 66 instead.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果

    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Read from the "isCrop" extra; in the camera result it decides whether the shot goes to
     * CropImgActivity or is scaled and saved directly, and it is also passed to the gallery
     * picker.
     */
    private boolean isCrop = true;

    /**
     * Target size for ScaleImage, used only when a camera shot is saved without cropping.
     */
    private int width = 512;

    private int height = 512;

    /**
     * Quality value passed to SaveBitmap, to the gallery picker and to CropImgActivity.
     */
    private int compressRatio = 100;

    private boolean isCubeCrop = false;

    /**
     * Taken from the "maxImageCount" extra and passed to ImageSelectorActivity.start as its first
     * count argument.
     */
    private int maxImagCount = 4;

    /**
     * The camera always writes to this fixed name, so each shot replaces the previous temp file.
     */
    public String tempImage = "TempImage.jpg";
    /**
     * Set in onCreate to a UUID plus ".jpg", so each run gets a fresh output name; this bare name
     * is all Unity receives for an uncropped shot.
     */
    public String outputImage = "";

    private String cropFileType = "jpg";

    /**
     * tempUri starts as a file URI, becomes a FileProvider content URI when the camera is
     * launched, and is set back to a file URI before cropping.
     */
    private Uri tempUri;
    private Uri outputUri;

    /**
     * Once FILE_PATH has been set, it is returned as is and inFilePath is ignored; otherwise this
     * builds the same external-files path that onCreate uses and stores it.
     */
    static String GetFilePath(String inFilePath, String packgeName) {
        if (FILE_PATH != "")
            return FILE_PATH;

        return FILE_PATH = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + packgeName + "/files/" + inFilePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a run has already set isInit, this create returns at once, starting no picker and
        // not finishing; isInit is set to true only just before the extras are read below.
        if (SimpleTakePhoto.isInit) {
            return;
        }

        ImageUtils.GetInstance().SetDebug(true);
        String packageName = getApplicationContext().getPackageName();
        if (packageName.isEmpty()) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "onCreate:Get package name failed!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
            return;
        }

        // The "relativePath" extra is appended under the package's files folder; for package pkg
        // and relativePath photos the folder becomes <external>/Android/data/pkg/files/photos.
        String filePath = getIntent().getStringExtra("relativePath");

        IMAGE_AUTHORITY = packageName+".provider";

        FILE_PATH = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + packageName + "/files/" + filePath;

        ImageUtils.GetInstance().PrintLog(Log.DEBUG, "FILE_PATH:" + FILE_PATH);

        File imageDir = new File(FILE_PATH);
        // mkdirs also creates missing parents, and it counts as a failure only when the folder did
        // not already exist.
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "onCreate:Image path is not exist!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
            return;
        }

        // 临时文件目录+文件名
        File tempFile = new File(FILE_PATH + "/" + tempImage);
        tempUri = Uri.fromFile(tempFile);
        if (tempUri == null) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "onCreate:Temp file create failed!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
            return;
        }

        // 裁剪后输出图片的地址
        outputImage = ImageUtils.GetInstance().GetUUID() + ".jpg";
        File outputFile = new File(FILE_PATH + "/" + outputImage);
        // The crop step writes to this file through desPath, and the PHOTORESOULT case decodes it
        // back through outputUri.
        outputUri = Uri.fromFile(outputFile);

        if (outputUri == null) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "onCreate:Output file create failed!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
            return;
        }

        try {
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "1");
            // Set before the extras are parsed, so a parse failure below still leaves isInit true.
            SimpleTakePhoto.isInit = true;
            String type = getIntent().getStringExtra("type");
            isCrop = getIntent().getBooleanExtra("isCrop", true);
            // Numbers arrive as string extras. A missing or non-numeric value throws into the
            // catch below, which gives Unity an empty result and closes the activity.
            width = Integer.valueOf(getIntent().getStringExtra("width"));
            height = Integer.valueOf(getIntent().getStringExtra("height"));
            compressRatio = Integer.valueOf(getIntent()
                    .getStringExtra("compressRatio"));
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "123");
            maxImagCount = Integer.valueOf(getIntent().getStringExtra("maxImageCount"));
            isCubeCrop = getIntent().getBooleanExtra("isCubeCrop", false);

            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "2");

            // type selects the flow; a null type throws into the catch, and any other value starts
            // nothing and leaves the activity open.
            if (type.equals("takePhoto")) {
                ImageUtils.GetInstance().PrintLog(Log.DEBUG, "11");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ImageUtils.GetInstance().PrintLog(Log.DEBUG, String.format("22: %d %d", Build.VERSION.SDK_INT, Build.VERSION_CODES.ECLAIR_MR1));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                    ImageUtils.GetInstance().PrintLog(Log.DEBUG, "33");
                    // The camera app is given a content URI under IMAGE_AUTHORITY rather than a
                    // file URI, with read permission granted on the intent.
                    tempUri = FileProvider.getUriForFile(this, IMAGE_AUTHORITY, tempFile);
                    ImageUtils.GetInstance().PrintLog(Log.DEBUG, "44");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ImageUtils.GetInstance().PrintLog(Log.DEBUG, "55");
                }
                ImageUtils.GetInstance().PrintLog(Log.DEBUG, "tempUri:" + tempUri);
                // EXTRA_OUTPUT makes the camera write the full-size image to the temp file rather
                // than returning a small bitmap in data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                ImageUtils.GetInstance().PrintLog(Log.DEBUG, "66");
                startActivityForResult(intent, PHOTOHRAPH);
            } else if (type.equals("takeGallery")) {
                // The picker's result is read under case 66 from the "outputList" extra of image
                // paths.
                ImageSelectorActivity.start(this, maxImagCount, 1,
                        false, true, isCrop, compressRatio);
            }

        } catch (Exception e) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "onCreate:Image init failed!");
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
        }
    }

    /**
     * 处理分通过startActivityForResult的返回值区分操作 requestCode 请求码 resultCode 结果码 data
     * 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ImageUtils.GetInstance().PrintLog(Log.DEBUG, "requestCode:" + requestCode);
        ImageUtils.GetInstance().PrintLog(Log.DEBUG, "resultCode:" + resultCode);
        // 用户取消时返回空结果
        if (resultCode == Activity.RESULT_CANCELED) {
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
            return;
        }

        switch (requestCode) {
            // 从相册选择图片返回
            case 66:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            // A null outputList throws in the loop below and is reported as an
                            // empty result by the catch.
                            List<String> images = data.getStringArrayListExtra("outputList");

                            List<String> thumbnails = new ArrayList<>();
                            for (String image : images) {
                                String thumbnail = SimpleTakePhoto.GetInstance().ClipImageInternal(image);
                                thumbnails.add(thumbnail);
                                ImageUtils.GetInstance().PrintLog(Log.DEBUG, "裁剪得到的图:" + image + "缩略图：" + thumbnail);
                            }

                            // For each image the reply holds its file name and its thumbnail path,
                            // each followed by a space, so two images give "n1 t1 n2 t2 " with a
                            // trailing space.
                            String resultPath = "";
                            for (int i = 0; i < images.size(); i++) {
                                resultPath = resultPath
                                        + ImageUtils.GetInstance().getFileName(images.get(i)) + " "
                                        + thumbnails.get(i) + " ";
                            }

                            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "resStr:" + resultPath);
                            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", resultPath);
                            finish();
                        } catch (Exception e) {
                            ImageUtils.GetInstance().PrintLog(Log.ERROR, "Image process failed!");
                            e.printStackTrace();
                            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
                            finish();
                        }
                    }
                }
                break;

            case PHOTOHRAPH:
                try {
                    if (isCrop) {
                        File tempFile = new File(FILE_PATH + "/" + tempImage);
                        // The camera was handed a content URI, so a plain file URI for the same
                        // temp file is rebuilt here before its path is resolved for
                        // CropImgActivity.
                        tempUri = Uri.fromFile(tempFile);
                        startPhotoZoom(tempUri, outputUri, cropFileType);
                    } else {
                        // Uncropped shots decode the temp image, scale it to width by height, save
                        // it under outputImage and send only that name, with no thumbnail.
                        Bitmap bitmap = ImageUtils.GetInstance().DecodeUriAsBitmap(tempUri);
                        if (bitmap != null) {
                            String path = FILE_PATH + "/" + outputImage;
                            bitmap = ImageUtils.GetInstance().ScaleImage(bitmap, width, height);
                            ImageUtils.GetInstance().SaveBitmap(bitmap, compressRatio, path, cropFileType);
                            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", outputImage);
                            finish();
                        } else {
                            ImageUtils.GetInstance().PrintLog(Log.ERROR, "tempUri bitmap is null!");
                            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
                            finish();
                        }
                    }
                } catch (Exception e) {
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, "Image process failed!");
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
                    finish();
                }
                break;
            case PHOTORESOULT:
                try {
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, "裁剪结束");
                    // CropImgActivity received outputUri's path as desPath, so the cropped image
                    // is read back from there; the reply is the file name and the thumbnail path
                    // separated by one space.
                    Bitmap bitmap = ImageUtils.GetInstance().DecodeUriAsBitmap(outputUri);
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, "裁剪结束:" + (bitmap != null ? bitmap.getWidth() : 0));
                    if (bitmap != null) {
                        String path = FILE_PATH + "/" + outputImage;
                        String thumbnailPath = SimpleTakePhoto.GetInstance().ClipImageInternal(path);
                        String resultPath = ImageUtils.GetInstance().getFileName(path) + " " + thumbnailPath;
                        ImageUtils.GetInstance().PrintLog(Log.DEBUG, String.format("resStr:" + thumbnailPath));
                        UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", resultPath);
                        finish();
                    } else {
                        ImageUtils.GetInstance().PrintLog(Log.ERROR, "outputUri: bitmap is null!");
                        UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
                        finish();
                    }
                } catch (Exception e) {
                    ImageUtils.GetInstance().PrintLog(Log.ERROR, "Image process failed!");
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
                    finish();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri inUri, Uri outUri, String inCropFileType) {
        if (inUri == null || outUri == null) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "startPhotoZoom:Uri is null!");
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
            return;
        }

        try {
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "startPhotoZoom");
            // CropImgActivity gets resolved file paths rather than URIs, plus the file type and
            // quality, and its result comes back to onActivityResult as PHOTORESOULT.
            Intent intent = new Intent();
            intent.setClass(this, CropImgActivity.class);

            String originPath = ImageUtils.GetInstance()
                    .getRealFilePath(getApplicationContext(), inUri);
            String desPath = ImageUtils.GetInstance().getRealFilePath(getApplicationContext(), outUri);
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "startPhotoZoom10:" + inUri.getPath());
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "startPhotoZoom11:" + originPath);

            intent.putExtra("fileImgPath", originPath);
            intent.putExtra("desPath", desPath);
            intent.putExtra("filetype", inCropFileType);
            intent.putExtra("compressRatio", compressRatio);
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "startPhotoZoom1122");
            startActivityForResult(intent, PHOTORESOULT);
        } catch (Exception e) {
            ImageUtils.GetInstance().PrintLog(Log.ERROR, "Image zoom failed!" + e.toString());
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("TakePhoto", "OnTakePhoto", "");
            finish();
        }
    }
}
