/*
 * Shared image helper reached through a lazily created singleton. It gates logging behind a debug
 * flag and decodes images from URIs through Unity's current activity. It also resizes or
 * center-crops bitmaps, writes them as PNG or JPEG, resolves URIs to file paths and detects format
 * from a file's first two bytes. It also holds the full and selected LocalMedia lists so screens
 * can share them through the one instance. The resize and crop helpers never enlarge: a bitmap
 * already within the bounds comes back at its own size.
 */
package com.zenlanor.takephoto.MainInterface;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zenlanor.takephoto.model.LocalMedia;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ImageUtils {
    private final static String LOG_TAG = "TakePhoto";
    /**
     * Created on the first GetInstance call and kept in this static field, so every caller shares
     * the debug flag and the media lists.
     */
    private static ImageUtils instance = null;
    /**
     * Off by default, so PrintLog drops every message until SetDebug(true) is called.
     */
    private boolean mDebug = false;

    private List<LocalMedia> images;
    private List<LocalMedia> selectImages;


    // 支持的文件格式的扩展名
    private String[] FILE_EXTS =
            {
                    "jpg",
                    "png",
            };

    // 文件类型的头文件
    private byte[][] FILE_MAGS =
            {
                    {(byte) 0xFF, (byte) 0xD8},                 // JPG file header signature (SOI marker)
                    {(byte) 0x89, (byte) 0x50},                 // PNG file header signature (0x89 and 'P'),
            };


    public static ImageUtils GetInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    void SetDebug(boolean debug) {
        mDebug = debug;
        // This line is logged after the flag changes, so only switching debugging on produces it.
        PrintLog(Log.DEBUG, "SetDebug:" + debug);
    }

    public void PrintLog(int level, String message) {
        if (!mDebug)
            return;
        // Any level other than INFO or ERROR, such as WARN or VERBOSE, is written as a debug
        // entry.
        if (level == Log.INFO) {
            Log.i(LOG_TAG, message);
        } else if (level == Log.ERROR) {
            Log.e(LOG_TAG, message);
        } else {
            Log.d(LOG_TAG, message);
        }
    }

    public String GetUUID() {
        return UUID.randomUUID().toString();
    }

    /*
    获取图片Bit
     */
    Bitmap DecodeUriAsBitmap(Uri uri) {
        // A null URI returns null, and so does an IOException while opening or reading the stream.
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只读取图片尺寸
            // 读取图片尺寸
            InputStream input = UnityPlayer.currentActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            // The source width and height in pixels, filled in by the bounds-only decode.
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            if (imageWidth < width && imageHeight < height) {
                options.inSampleSize = 1;
            } else if (imageWidth >= imageHeight) {
                options.inSampleSize = (int) Math.ceil((float) imageWidth / (float) width);
            } else {
                options.inSampleSize = (int) Math.ceil((float) imageHeight / (float) height);
            }
            options.inSampleSize = 1;   //原图读取
            PrintLog(Log.DEBUG, String.format("DecodeUriAsBitmap: %d %d %d %d %d", imageWidth, imageHeight, width, height, options.inSampleSize));
            PrintLog(Log.ERROR, "scale:" + options.inSampleSize);
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888, so
            // transparent areas lose their transparency.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // This flag must be cleared, or the second decode would again return only bounds and
            // no bitmap.
            options.inJustDecodeBounds = false;

            // The bounds pass consumed the first stream, so the URI is opened again for the real
            // decode.
            input = UnityPlayer.currentActivity.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();

        } catch (IOException e) {
            PrintLog(Log.ERROR, "Image decode failed!");
            e.printStackTrace();
        }
        return bitmap;
    }

    /*
    按比例缩放裁剪图片
     */
    Bitmap ScaleImage(Bitmap mBitmap, int width, int height) throws IOException {
        // Fits the bitmap inside width by height while keeping its aspect ratio. Landscape or
        // square images use width / w and portrait ones use height / h. Example: 4000x3000 into
        // 1000x1000 gives a scale of 0.25 and a 1000x750 result. Returns null for a null input or
        // when scaling throws.
        Bitmap scaledBitmap = null;
        if (mBitmap == null)
            return scaledBitmap;

        try {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
// 如果宽高都小于最大尺寸的直接返回默认，不能放大
            if (w <= width && h <= height) {
                scaledBitmap = Bitmap.createBitmap(mBitmap);
            } else {
                float toScale = 1.0f;
// 计算缩放比例
                if (w >= h) {
                    toScale = (float) width / w;
                } else {
                    toScale = (float) height / h;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(toScale, toScale);
                // Passing true for the filter argument smooths the pixels while scaling.
                scaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
            }
        } catch (Exception e) {
            PrintLog(Log.ERROR, "Image scale failed!");
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /*
    从中心裁剪图片
     */
    Bitmap ClipImage(Bitmap mBitmap, int width, int height) throws IOException {
        // Cuts the largest centered square and scales it. Landscape or square images use height /
        // h and portrait ones use width / w. Example: 4000x3000 into 600x600 gives a scale of 0.2,
        // the square starts at x = (4000 - 3000) / 2 = 500 with side 3000, and the result is
        // 600x600.
        Bitmap clippedBitmap = null;
        if (mBitmap == null)
            return clippedBitmap;

        try {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
// 如果宽高都小于最大尺寸的直接返回默认，不能放大
            if (w <= width && h <= height) {
                clippedBitmap = Bitmap.createBitmap(mBitmap);
            } else {
                float toScale = 1.0f;
// 计算缩放比例
                Matrix matrix = new Matrix();
                if (w >= h) {
                    toScale = (float) height / h;
                    matrix.postScale(toScale, toScale);
                    clippedBitmap = Bitmap.createBitmap(mBitmap, (w - h) / 2, 0, h, h, matrix, true);
                } else {
                    toScale = (float) width / w;
                    matrix.postScale(toScale, toScale);
                    clippedBitmap = Bitmap.createBitmap(mBitmap, 0, (h - w) / 2, w, w, matrix, true);
                }
            }
        } catch (Exception e) {
            PrintLog(Log.ERROR, "Image clip failed!");
            e.printStackTrace();
        }
        return clippedBitmap;
    }

    Bitmap ClipImageWithIniRatio(Bitmap mBitmap, int width, int height) throws IOException {
        // Applies the same aspect-preserving fit as ScaleImage. When debugging is on, it also
        // writes the input sizes and the chosen scale to the error log.
        Bitmap scaledBitmap = null;
        if (mBitmap == null)
            return scaledBitmap;

        try {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            GetInstance().PrintLog(Log.ERROR, String.format("w:%d h:%d", w, h));
            GetInstance().PrintLog(Log.ERROR, String.format("width:%d height:%d", width, height));
// 如果宽高都小于最大尺寸的直接返回默认，不能放大
            if (w <= width && h <= height) {
                scaledBitmap = Bitmap.createBitmap(mBitmap);
            } else {
                float toScale = 1.0f;
// 计算缩放比例
                if (w >= h) {
                    toScale = (float) width / w;
                    GetInstance().PrintLog(Log.ERROR, String.format("w>=h toScale = %f", toScale));
                } else {
                    toScale = (float) height / h;
                    GetInstance().PrintLog(Log.ERROR, String.format("w<h toScale = %f", toScale));
                }
                Matrix matrix = new Matrix();
                matrix.postScale(toScale, toScale);
                scaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, matrix, true);
            }
        } catch (Exception e) {
            PrintLog(Log.ERROR, "Image clip failed!");
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    public void SaveBitmap(Bitmap bitmap, int compressRatio, String filePath, String fileType) throws IOException {
        // Opening a FileOutputStream truncates any existing file, and try-with-resources closes it
        // either way. Exceptions inside are logged and not rethrown. Any type other than png gives
        // JPEG, and PNG output ignores the quality value.
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath))) {
            if (fileType.equals("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, compressRatio, fileOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, fileOutputStream);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            PrintLog(Log.ERROR, "Image save failed!");
            e.printStackTrace();
        }
    }

    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        // A URI with no scheme or a file scheme is read as a plain path. A content URI is resolved
        // by querying its MediaStore DATA column. Any other scheme, an empty cursor or a missing
        // column yields null.
        final String scheme = uri.getScheme();
        // value of KEY_IMAGES_FILE_PATH which stored Context " _data"
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String KEY_IMAGES_FILE_PATH = MediaStore.Images.Media.DATA;
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{KEY_IMAGES_FILE_PATH}, null,
                    null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(KEY_IMAGES_FILE_PATH);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }


    public String getFileFormat(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                // Only the first two bytes are read, so signatures longer than that are skipped
                // below and can never match.
                InputStream inputStream = new FileInputStream(fileName);
                byte[] fileHeader = new byte[2];
                inputStream.read(fileHeader, 0, 2);
                inputStream.close();

                // FILE_MAGS and FILE_EXTS are parallel arrays: the signature at index i yields the
                // extension at the same index. A missing file, an unknown header or a read error
                // returns null.
                for (int i = 0; i < FILE_MAGS.length; i++) {
                    if (2 < FILE_MAGS[i].length)
                        continue;
                    // copyOf trims the header to the signature's length, so a shorter signature is
                    // compared as a prefix.
                    if (Arrays.equals(Arrays.copyOf(fileHeader, FILE_MAGS[i].length), FILE_MAGS[i]))
                        return FILE_EXTS[i];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    public String getFileName(String path) {
        // Returns the text after the last slash: for example, /a/b/c.jpg gives c.jpg. A path with
        // no slash gives null, and one ending in a slash gives an empty string.
        int lastSlash = path.lastIndexOf("/");
        int length = path.length();
        if (lastSlash == -1 || length == -1) {
            return null;
        }
        return path.substring(lastSlash + 1, length);
    }


    /**
     * The caller's list reference is kept as is, so later changes to that list show through
     * getImageList.
     */
    public void SetImageList(List<LocalMedia> im) {
        images = im;
    }

    public void SetSelectedImageList(List<LocalMedia> selectIms) {
        selectImages = selectIms;
    }

    public List<LocalMedia> getImageList() {
        return images;
    }

    public List<LocalMedia> getSelectedImages() {
        return selectImages;
    }
}
