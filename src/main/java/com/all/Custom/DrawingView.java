/*
 * Records each touch gesture as its own Path, paired with a Paint built from the brush settings
 * current at finger-down, and redraws every pair in order on each frame. The setters only change
 * the settings for strokes started later; a stroke already drawn keeps its own paint. Hiding the
 * view clears both lists together.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing over the photo that is set as the view's background. The strokes are drawn in
 * onDraw, so View.draw paints them over the background.
 */
public class DrawingView extends View {

    /**
     * paths and paints are parallel lists: index i of each belongs to the same stroke, so they are
     * added to and cleared together.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * The stroke under the finger now; move and up events extend it, so they rely on a down having
     * created it first.
     */
    private Path path;
    private int color = Color.WHITE;
    private float brushSize = 10;
    private boolean erase, dash, blur, emboss;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public boolean isEraseMode() {
        return erase;
    }

    public void setdashfilter(boolean dash) {
        this.dash = dash;
    }

    public void setblurfilter(boolean blur) {
        this.blur = blur;
    }

    public void setembossfilter(boolean emboss) {
        this.emboss = emboss;
    }

    // Hiding the view ends the drawing: the next time it shows, it starts without strokes.
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            paths.clear();
            paints.clear();
        }
        super.setVisibility(visibility);
    }

    /**
     * Only one effect applies per stroke, with erase first, then dash, blur and emboss; e.g. with
     * brushSize 10 a dash stroke has 20 px dashes and 30 px gaps, and a blur stroke a 5 px blur
     * radius.
     */
    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushSize);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (dash) {
            paint.setPathEffect(new DashPathEffect(new float[]{brushSize * 2, brushSize * 3}, 0));
        } else if (blur) {
            paint.setMaskFilter(new BlurMaskFilter(brushSize / 2, BlurMaskFilter.Blur.NORMAL));
        } else if (emboss) {
            paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, brushSize / 3));
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strokes go to a layer of their own, so erasing clears earlier strokes but not the
        // background photo.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                // A zero-length segment, so a tap with no movement still has something to draw
                // with the round cap.
                path.lineTo(x, y);
                paths.add(path);
                paints.add(newPaint());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events arrive here.
        return true;
    }
}
