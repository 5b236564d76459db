package com.all.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo scaled to the view; finger strokes reveal a pixelated (GRID) or blurred (BLUR)
 * copy of it. The strokes are painted straight into a copy of the photo at the photo's size.
 */
public class MosaicView extends View {

    public enum Mode {PATH}

    public enum Effect {GRID, BLUR}

    public int pinchRadius;

    private Effect effect = Effect.GRID;
    private int pathWidth = 10;
    private Bitmap src, result;
    private Canvas resultCanvas;
    private final Path path = new Path();
    private float lastX, lastY;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    // Strokes along the finger's path are the only mode.
    public void setMode(Mode mode) {
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        if (src != null) {
            makeEffect();
        }
    }

    public void setPathWidth(int width) {
        pathWidth = width;
    }

    public void setSrcPath(Bitmap bitmap) {
        src = bitmap;
        makeEffect();
        reset();
    }

    // Drops every stroke: the photo shows as given.
    public void reset() {
        if (src != null) {
            // A mutable ARGB_8888 copy, so the strokes never change src.
            result = src.copy(Bitmap.Config.ARGB_8888, true);
            resultCanvas = new Canvas(result);
        }
        invalidate();
    }

    // The new path width applies to the strokes drawn from now on.
    public void refresh() {
        invalidate();
    }

    public Bitmap getbitmap() {
        return result;
    }

    private void makeEffect() {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap small;
        Bitmap effectBitmap;
        if (effect == Effect.GRID) {
            // GRID cells are at least 4 px, about 40 across. Example: width 1000 gives cell 25, so
            // a 40 wide bitmap is scaled back up without filtering and each cell stays one flat
            // colour.
            int cell = Math.max(4, w / 40);
            small = Bitmap.createScaledBitmap(src, Math.max(1, w / cell), Math.max(1, h / cell), false);
            effectBitmap = Bitmap.createScaledBitmap(small, w, h, false);
        } else {
            // BLUR shrinks by 12 and scales back up with filtering, which smooths the photo.
            small = Bitmap.createScaledBitmap(src, Math.max(1, w / 12), Math.max(1, h / 12), true);
            effectBitmap = Bitmap.createScaledBitmap(small, w, h, true);
        }
        // The effect bitmap has the photo's size, so the shader lines up pixel for pixel with
        // result, and each stroke reveals the effect at the same place.
        strokePaint.setShader(new BitmapShader(effectBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(result, null, bounds, bitmapPaint);
        }
    }

    // EditorActivity's OnTouchListener consumes every touch, so the strokes are taken here.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first, so other handlers still see the event. Returning true keeps the
        // gesture here.
        super.dispatchTouchEvent(event);
        // Nothing is drawn while more than one finger is down.
        if (result == null || event.getPointerCount() > 1) {
            return true;
        }
        // View to photo coordinates. Example: a 2000 px wide photo in a 500 px view gives scale 4,
        // so a touch at x 100 paints at 400.
        float scaleX = (float) result.getWidth() / getWidth();
        float scaleY = (float) result.getHeight() / getHeight();
        float x = event.getX() * scaleX;
        float y = event.getY() * scaleY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // The width is scaled too, so a stroke looks pathWidth wide on screen. It is fixed
                // for the whole stroke.
                strokePaint.setStrokeWidth(pathWidth * scaleX);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                return true;
        }
        // Each new piece of the stroke is painted through the effect shader onto the photo copy.
        path.reset();
        path.moveTo(lastX, lastY);
        path.lineTo(x, y);
        lastX = x;
        lastY = y;
        resultCanvas.drawPath(path, strokePaint);
        invalidate();
        return true;
    }
}
