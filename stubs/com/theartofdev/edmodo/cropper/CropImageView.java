// Stand-in for Android Image Cropper's CropImageView: a bitmap with a crop window drawn over it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub is a single View that draws both the bitmap and the window, with no guidelines,
 * rotation or zoom; the library's CropImageView is a FrameLayout holding an image view and a crop
 * overlay.
 */
public class CropImageView extends View {

    // Smallest window side, in bitmap pixels.
    private static final float MIN_SIZE = 20;

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    // The crop window, in bitmap coordinates.
    private final RectF window = new RectF();

    // While dragging: the fixed corner opposite the one being moved, and the moved corner's side.
    private boolean dragging;
    private float anchorX, anchorY;
    private int signX, signY;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.dimPaint.setColor(0x99000000);
        this.borderPaint.setColor(0xffffffff);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        resetWindow();
    }

    // Sets the aspect ratio, width to height, and fixes it.
    public void setAspectRatio(int aspectX, int aspectY) {
        this.fixedAspectRatio = true;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetWindow();
    }

    // The bitmap's pixels inside the crop window, at the bitmap's resolution.
    public Bitmap getCroppedImage() {
        if (this.bitmap == null) {
            return null;
        }
        int bw = this.bitmap.getWidth();
        int bh = this.bitmap.getHeight();
        int left = Math.max(0, Math.min(bw - 1, Math.round(this.window.left)));
        int top = Math.max(0, Math.min(bh - 1, Math.round(this.window.top)));
        int right = Math.max(left + 1, Math.min(bw, Math.round(this.window.right)));
        int bottom = Math.max(top + 1, Math.min(bh, Math.round(this.window.bottom)));
        return Bitmap.createBitmap(this.bitmap, left, top, right - left, bottom - top);
    }

    // Freeform: the whole image. Fixed: the largest centred rectangle of the ratio.
    private void resetWindow() {
        this.dragging = false;
        if (this.bitmap == null) {
            this.window.setEmpty();
            invalidate();
            return;
        }
        float bw = this.bitmap.getWidth();
        float bh = this.bitmap.getHeight();
        float w = bw;
        float h = bh;
        if (this.fixedAspectRatio && this.aspectX > 0 && this.aspectY > 0) {
            float ratio = this.aspectX / (float) this.aspectY;
            if (bw / bh > ratio) {
                w = bh * ratio;
            } else {
                h = bw / ratio;
            }
        }
        float left = (bw - w) / 2;
        float top = (bh - h) / 2;
        this.window.set(left, top, left + w, top + h);
        invalidate();
    }

    private float fitScale() {
        return Math.min(getWidth() / (float) this.bitmap.getWidth(),
                getHeight() / (float) this.bitmap.getHeight());
    }

    private float offsetX(float scale) {
        return (getWidth() - this.bitmap.getWidth() * scale) / 2;
    }

    private float offsetY(float scale) {
        return (getHeight() - this.bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null) {
            return;
        }
        float scale = fitScale();
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        RectF image = new RectF(ox, oy, ox + this.bitmap.getWidth() * scale, oy + this.bitmap.getHeight() * scale);
        canvas.drawBitmap(this.bitmap, null, image, this.bitmapPaint);

        float left = ox + this.window.left * scale;
        float top = oy + this.window.top * scale;
        float right = ox + this.window.right * scale;
        float bottom = oy + this.window.bottom * scale;
        // Dim the image outside the window, then outline the window.
        canvas.drawRect(image.left, image.top, image.right, top, this.dimPaint);
        canvas.drawRect(image.left, bottom, image.right, image.bottom, this.dimPaint);
        canvas.drawRect(image.left, top, left, bottom, this.dimPaint);
        canvas.drawRect(right, top, image.right, bottom, this.dimPaint);
        canvas.drawRect(left, top, right, bottom, this.borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float scale = fitScale();
        float x = (event.getX() - offsetX(scale)) / scale;
        float y = (event.getY() - offsetY(scale)) / scale;
        switch (event.getActionMasked()) {
            // Every touch here moves the nearest corner, unlike the library's view, where a touch
            // on an edge moves only that edge and a touch inside the window moves the whole
            // window.
            case MotionEvent.ACTION_DOWN:
                startDrag(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging && event.getPointerCount() == 1) {
                    drag(x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    // Picks the window corner nearest the touch; the opposite corner stays put.
    private void startDrag(float x, float y) {
        boolean nearRight = Math.abs(x - this.window.right) < Math.abs(x - this.window.left);
        boolean nearBottom = Math.abs(y - this.window.bottom) < Math.abs(y - this.window.top);
        this.anchorX = nearRight ? this.window.left : this.window.right;
        this.anchorY = nearBottom ? this.window.top : this.window.bottom;
        this.signX = nearRight ? 1 : -1;
        this.signY = nearBottom ? 1 : -1;
        this.dragging = true;
    }

    // Moves the dragged corner to the touch, kept inside the image, at least MIN_SIZE on a side
    // and, when fixed, at the aspect ratio.
    private void drag(float x, float y) {
        float bw = this.bitmap.getWidth();
        float bh = this.bitmap.getHeight();
        float maxW = this.signX > 0 ? bw - this.anchorX : this.anchorX;
        float maxH = this.signY > 0 ? bh - this.anchorY : this.anchorY;
        float w = this.signX * (x - this.anchorX);
        float h = this.signY * (y - this.anchorY);
        if (this.fixedAspectRatio && this.aspectX > 0 && this.aspectY > 0) {
            float ratio = this.aspectX / (float) this.aspectY;
            // Follow whichever way the finger went further, then fit the limits.
            w = Math.max(w, h * ratio);
            w = Math.max(w, MIN_SIZE * Math.max(1, ratio));
            w = Math.min(w, Math.min(maxW, maxH * ratio));
            h = w / ratio;
        } else {
            w = Math.min(Math.max(w, MIN_SIZE), maxW);
            h = Math.min(Math.max(h, MIN_SIZE), maxH);
        }
        float endX = this.anchorX + this.signX * w;
        float endY = this.anchorY + this.signY * h;
        this.window.set(Math.min(this.anchorX, endX), Math.min(this.anchorY, endY),
                Math.max(this.anchorX, endX), Math.max(this.anchorY, endY));
        invalidate();
    }
}
