/*
 * Full-screen crop screen that reads the source image path and output settings from the launching
 * intent. ChoiceBorderView reports the chosen crop rectangle in view pixels. On confirm, that
 * rectangle is mapped through MyCropView's static matrix back into source-bitmap pixels. The
 * cropped bitmap is written to the destination path as PNG or JPEG, and the result is set only
 * after a successful write; cancel simply finishes.
 */
package com.zenlanor.takephoto.MainInterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;

import com.zenlanor.takephoto.R;

import java.io.File;
import java.io.FileOutputStream;

public class CropImgActivity extends Activity implements ChoiceBorderView.onImageDetailsSizeChangged {
  private ScrollView sv;
  private ChoiceBorderView choiceBorderView;
  private MyCropView myCropView;
  private Button btnCrop, btnCancel;
  /**
   * These four fields hold the crop rectangle in view pixels. They change only in
   * onBorderSizeChangged and stay zero until the border view first reports.
   */
  private int cropx = 0;
  private int cropy = 0;
  private int cropAreaWidth = 0;
  private int cropAreaHeight = 0;

  private String ORI_IMAGE_PATH = "";
  private String CROP_IMAGE_PATH = "";
  private String CROP_IMAGE_TYPE = "";
  /**
   * Quality passed to Bitmap.compress, from 0 to 100. It defaults to 100 when the intent carries
   * no compressRatio extra.
   */
  private int CROP_IMAGE_COMPRESSRATIO = 100;
  int REQUEST_CODE_IMGZOOM = 1001;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ImageUtils.GetInstance().PrintLog(Log.DEBUG,"CropImgActivity:OnCreate");
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_mycrop);
    choiceBorderView = findViewById(R.id.ChoiceBorderView);
    // Registering this activity as the listener is what routes border changes into
    // onBorderSizeChangged and so into the crop fields.
    choiceBorderView.setonImageDetailsSizeChangged(this);
    myCropView = findViewById(R.id.MyCropView);

    btnCrop = findViewById(R.id.image_details_subbtn);

    ImageUtils.GetInstance().PrintLog(Log.DEBUG,"CropImgActivity:OnCreate1");

    btnCancel = findViewById(R.id.certification_returnbtn);
    ORI_IMAGE_PATH = getIntent().getStringExtra("fileImgPath");
    CROP_IMAGE_PATH = getIntent().getStringExtra("desPath");
    CROP_IMAGE_TYPE = getIntent().getStringExtra("filetype");
    CROP_IMAGE_COMPRESSRATIO = getIntent().getIntExtra("compressRatio", 100);

    ImageUtils.GetInstance().PrintLog(Log.DEBUG,"CropImgActivity:ORIImagePath:" + ORI_IMAGE_PATH);
    ImageUtils.GetInstance().PrintLog(Log.DEBUG,"CropImgActivity:CROP_IMAGE_PATH:" + CROP_IMAGE_PATH);
    // The view is given the same path that GetCropImage later decodes, so the displayed image and
    // the cropped one come from the same file.
    myCropView.setBmpPath(ORI_IMAGE_PATH);
    btnCrop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bitmap bitMap = GetCropImage();
        File fileNewPic = new File(CROP_IMAGE_PATH);
        ImageUtils.GetInstance().PrintLog(Log.DEBUG,"onClick1");
        // Any file already at the destination is removed first so that the new crop replaces it.
        if (fileNewPic.exists()) {
          fileNewPic.delete();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(fileNewPic)) {
          // Any type other than exactly png is written as JPEG.
          if (CROP_IMAGE_TYPE.equals("png")) {
            bitMap.compress(Bitmap.CompressFormat.PNG, CROP_IMAGE_COMPRESSRATIO, fileOutputStream);
          } else {
            bitMap.compress(Bitmap.CompressFormat.JPEG, CROP_IMAGE_COMPRESSRATIO, fileOutputStream);
          }
          fileOutputStream.flush();
          fileOutputStream.close();
          ImageUtils.GetInstance().PrintLog(Log.DEBUG,"onClick3");
          // Set only once the crop is written; a failed write (or an image that could not be read)
          // leaves RESULT_CANCELED.
          setResult(RESULT_OK);
        } catch (Exception e) {
          ImageUtils.GetInstance().PrintLog(Log.DEBUG,"onClick4");
          e.printStackTrace();
        }
        ImageUtils.GetInstance().PrintLog(Log.DEBUG,"onClick2");
        finish();
      }
    });
    btnCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ImageUtils.GetInstance().PrintLog(Log.DEBUG,"CropImgActivity:OnCreate3");
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * Keeps only the most recent rectangle reported by ChoiceBorderView. The crop button uses
   * whatever values are stored when it is pressed.
   */
  @Override
  public void onBorderSizeChangged(int x, int y, int width, int height) {
    ImageUtils.GetInstance().PrintLog(Log.DEBUG,String.format("onBorderSizeChangged: %d %d %d %d", x, y, width, height));
    cropx = x;
    cropy = y;
    cropAreaHeight = height;
    cropAreaWidth = width;
  }


  /**
   * Inverts the display matrix: source pixel = (view pixel minus translation) / scale. Example:
   * with scale 2, translation -100, crop x 50 and width 200, the start is (100 + 50) / 2 = 75 and
   * the length is 200 / 2 = 100 pixels. The length is then trimmed to fit the bitmap. Returns null
   * when the file cannot be decoded.
   */
  private Bitmap GetCropImage() {
    float[] values = new float[9];
    MyCropView.matrix.getValues(values);
    float scaleX = values[Matrix.MSCALE_X];
    float scaleY = values[Matrix.MSCALE_Y];
    float transX = values[Matrix.MTRANS_X];
    float transY = values[Matrix.MTRANS_Y];
    float abstransX = 0;
    float abstransY = 0;

    // Both branches of this check yield -transX, which is the view origin's offset inside the
    // scaled image. A negative translation means the image is shifted left past the view edge.
    if (transX < 0) {
      abstransX = Math.abs(transX);
    } else {
      abstransX = -transX;
    }

    if (transY < 0) {
      abstransY = Math.abs(transY);
    } else {
      abstransY = -transY;
    }

    ImageUtils.GetInstance().PrintLog(Log.DEBUG,String.format("onDraw: %s", ORI_IMAGE_PATH));
    // The source file is decoded again here, at its full resolution, so the crop offsets computed
    // in source pixels apply to it directly.
    Bitmap bitmap = BitmapFactory.decodeFile(ORI_IMAGE_PATH);
    if (bitmap == null) {
      ImageUtils.GetInstance().PrintLog(Log.DEBUG,"bitmap == null");
      return null;
    }


    ImageUtils.GetInstance().PrintLog(Log.DEBUG,String.format("Initcropx cropy: %d %d %d %d %f %f %f %f", cropx, cropy,cropAreaHeight,cropAreaWidth, abstransX,abstransY,transX,transY));

    ImageUtils.GetInstance().PrintLog(Log.DEBUG,String.format("scaleX scaleY: %f %f", scaleX, scaleY));
    ImageUtils.GetInstance().PrintLog(Log.DEBUG,String.format("transX transY: %f %f", transX, transY));

    float cropsx = (abstransX + cropx) / scaleX;
    float cropsy = (abstransY + cropy) / scaleY;
    // A rectangle that starts left of or above the image is clamped to the image edge.
    if (cropsx < 0) {
      cropsx = 0;
    }
    if (cropsy < 0) {
      cropsy = 0;
    }
    float cropLengthx = cropAreaWidth / scaleX;
    float cropLengthy = cropAreaHeight / scaleY;
    // Trims each length so that start plus length never passes the bitmap edge, which
    // Bitmap.createBitmap requires.
    cropLengthx = Math.min(cropLengthx, bitmap.getWidth() - cropsx);
    cropLengthy = Math.min(cropLengthy, bitmap.getHeight() - cropsy);
    float bitmapWidth = bitmap.getWidth();

    float bitmapHeight = bitmap.getHeight();
    if (cropLengthx > bitmapWidth) {
      cropLengthx = bitmapWidth;
    }
    if (cropLengthy > bitmapHeight) {
      cropLengthy = bitmapHeight;
    }
    ImageUtils.GetInstance().PrintLog(Log.DEBUG,String.format("GetCropImage: %d %d", bitmap.getWidth(), bitmap.getHeight()));
    ImageUtils.GetInstance().PrintLog(Log.DEBUG,String.format("GetCropImage: %f %f %f %f", cropsx, cropsy, cropLengthy, cropLengthx));
    // The int casts truncate toward zero, so fractional pixels in the start and the length are
    // dropped.
    return Bitmap.createBitmap(bitmap, (int) cropsx, (int) cropsy, (int) cropLengthx, (int) cropLengthy);
  }
}
