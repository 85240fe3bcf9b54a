/*
 * A crop rectangle moved by touch. onLayout centres a default square. On ACTION_DOWN, onTouchEvent
 * decides which edges, or the whole frame, the gesture drags; it then applies each ACTION_MOVE
 * delta with clamping, and onDraw strokes the rectangle. After each layout change and each move,
 * the listener gets left, top, width and height in view pixels. lastX and lastY hold the previous
 * touch point between events, so each delta is measured from the last event.
 */
package com.zenlanor.takephoto.MainInterface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over MyCropView: dragging inside moves it, dragging an edge or corner
 * resizes it. Its position and size in view pixels are reported at layout and on each change.
 */
public class ChoiceBorderView extends View {

    public interface onImageDetailsSizeChangged {
        void onBorderSizeChangged(int x, int y, int width, int height);
    }

    /** How near an edge a touch grabs it, and the smallest side */
    private static final int EDGE = 40, MIN = 60;
    /** Drag mode: edges 1 left, 2 top, 4 right, 8 bottom combined, or MOVE for the whole frame */
    private static final int MOVE = 16;

    private final Paint paint = new Paint();
    private final Rect border = new Rect();
    private onImageDetailsSizeChangged listener;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture; 0 means the touch began away from the
     * frame, and moves are then ignored.
     */
    private int mode;
    private float lastX, lastY;

    public ChoiceBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setonImageDetailsSizeChangged(onImageDetailsSizeChangged l) {
        listener = l;
    }

    /**
     * Starts as the centred square whose side is half the view's shorter side.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Example: a 1080×1920 view gives side 540 and a square from 270,690 to 810,1230.
            int side = Math.min(getWidth(), getHeight()) / 2;
            border.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
            report();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(border, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mode = 0;
            // Only touches within EDGE of the frame's bounds start a drag.
            if (x > border.left - EDGE && x < border.right + EDGE && y > border.top - EDGE && y < border.bottom + EDGE) {
                // Each edge within EDGE of the touch sets its bit, so a corner sets two: near the
                // top-left gives 1|2 = 3. A frame narrower than 80 px can set both left and right.
                mode = (Math.abs(x - border.left) < EDGE ? 1 : 0) | (Math.abs(y - border.top) < EDGE ? 2 : 0)
                        | (Math.abs(x - border.right) < EDGE ? 4 : 0) | (Math.abs(y - border.bottom) < EDGE ? 8 : 0);
                // Inside the frame but near no edge, the whole frame moves.
                if (mode == 0) mode = MOVE;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode != 0) {
            // Deltas are truncated to whole pixels on each event.
            int dx = (int) (x - lastX), dy = (int) (y - lastY);
            if (mode == MOVE) {
                // The offset is clamped so the frame stays inside the view; for example, with left
                // at 10, a dx of -30 moves it only 10.
                border.offset(clamp(dx, -border.left, getWidth() - border.right), clamp(dy, -border.top, getHeight() - border.bottom));
            } else {
                // Edges are kept inside the view and at least MIN apart. Left and top are changed
                // first, so the limits for right and bottom use their new values.
                if ((mode & 1) != 0) border.left = clamp(border.left + dx, 0, border.right - MIN);
                if ((mode & 2) != 0) border.top = clamp(border.top + dy, 0, border.bottom - MIN);
                if ((mode & 4) != 0) border.right = clamp(border.right + dx, border.left + MIN, getWidth());
                if ((mode & 8) != 0) border.bottom = clamp(border.bottom + dy, border.top + MIN, getHeight());
            }
            report();
            invalidate();
        }
        // Stored on every event, including DOWN, so the first MOVE is measured from the touch-down
        // point.
        lastX = x;
        lastY = y;
        // Returning true claims the whole gesture, even touches away from the frame.
        return true;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private void report() {
        if (listener != null) {
            listener.onBorderSizeChangged(border.left, border.top, border.width(), border.height());
        }
    }
}
