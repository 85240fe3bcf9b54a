/*
 * Decodes an image file and draws it fitted inside the view's bounds. setBmpPath loads the bitmap
 * and requests a redraw, onLayout records the view size, and each onDraw rebuilds the transform in
 * initBitmap from those sizes before drawing. Images that fit are only centred, while larger ones
 * are scaled down by one factor for both axes and centred along the other axis.
 */
package com.zenlanor.takephoto.MainInterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MyCropView extends View {

    /**
     * Public and static, so every instance and any outside reader share one transform; initBitmap
     * resets it on each draw.
     */
    public static Matrix matrix = new Matrix();

    /**
     * 控件默认状态为初始化状态
     */
    public static final int STATUS_INIT = 1;

    /**
     * 当前控件的状态
     */
    private int currentStatus = STATUS_INIT;

    private int width;

    private int height;

    /**
     * Package-visible offsets of the drawn image from the view's top-left; the scaling arms set
     * only one of them, so the other keeps whatever an earlier draw left there.
     */
    float translateX, translateY;

    private Bitmap sourceBitmap;

    public MyCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**图片的路径*/
    public void setBmpPath(String bmppath) {
        // Decodes the file at its original size; if decoding fails the old bitmap is replaced by
        // null and nothing is drawn on the next redraw.
        sourceBitmap = BitmapFactory.decodeFile(bmppath);
        if(sourceBitmap==null){
            ImageUtils.GetInstance().PrintLog(Log.DEBUG, "sourceBitmap == null");
            return;
        }
        ImageUtils.GetInstance().PrintLog(Log.DEBUG, "setBmpPath");
        ImageUtils.GetInstance().PrintLog(Log.DEBUG, "setBmpPath"+sourceBitmap.getWidth() + " height:" + sourceBitmap.getHeight());
        invalidate();
    }

    /**
     * 当布局变化的时候，会调用此方法，通过该方法获取控件的宽和高
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is refreshed only when the bounds changed; before the first layout both values
        // stay 0.
        if (changed) {
            width = getWidth();
            height = getHeight();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The matrix is recomputed on every draw, so it follows the current view and bitmap sizes.
        initBitmap(canvas);
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap, matrix, null);
        }
    }

    private void initBitmap(Canvas canvas) {
        if (sourceBitmap == null)return;
        matrix.reset();

        /*
            1.图片比控件小，只需将它移动到控件的中央
            2.图片比控件大，按比例缩小图片使其完整显示，然后移动到中心位置
         */

        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        ImageUtils.GetInstance().PrintLog(Log.DEBUG,
                String.format("MyCropView_initBitmap: %d %d %d %d"
                , bitmapWidth, bitmapHeight, width, height));

        // Fits inside: no scaling, only centring; a 300x200 bitmap in a 1000x800 view is drawn at
        // (350, 300).
        if (bitmapWidth <= width && bitmapHeight <= height) {
            if (Math.abs(width - bitmapWidth) <= Math.abs(height - bitmapHeight)) {
                translateX = (width - bitmapWidth) / 2f;
                translateY = (height - bitmapHeight) / 2f;
                matrix.postTranslate(translateX, translateY);
            } else {
                translateX = (width - bitmapWidth) / 2f;
                translateY = (height - bitmapHeight) / 2f;
                matrix.postTranslate(translateX, translateY);
            }
        } else if (bitmapWidth > width && bitmapHeight > height) {
            // The arm is chosen by the smaller of the two scales, so the whole image fits. For
            // example, view 1000x1000 with bitmap 4000x3000 gives scale 0.25, a drawn size of
            // 1000x750, and translateY 125.
            if((long) width * bitmapHeight <= (long) height * bitmapWidth){ // 宽边拉伸
                float scale = width / (bitmapWidth * 1.0f);
                matrix.postScale(scale, scale);
                translateY = ((height - sourceBitmap.getHeight() * scale) / 2.0f);
                matrix.postTranslate(0, translateY);
            }else{
                float scale = height/ (bitmapHeight * 1.0f);
                matrix.postScale(scale, scale);
                translateX = (width - sourceBitmap.getWidth() * scale) / 2f;
                matrix.postTranslate(translateX, 0);
            }
        }else{
            // Only one side is too big: that side is scaled to fit and the image is centred along
            // the other; a 2000x600 bitmap in a 1000x800 view gets scale 0.5, is drawn at
            // 1000x300, and gets translateY 250.
            if (bitmapWidth > width){ // 宽边大于
                float scale = width / (bitmapWidth * 1.0f);
                matrix.postScale(scale, scale);
                translateY = ((height - bitmapHeight * scale) / 2.0f);
                matrix.postTranslate(0, translateY);
            }else if (bitmapHeight > height){ // 长边大于
                float scale = height/ (bitmapHeight * 1.0f);
                matrix.postScale(scale, scale);
                translateX = (width - bitmapWidth * scale) / 2f;
                matrix.postTranslate(translateX, 0);
            }
        }
    }
}
