/*
 * Moves, scales and turns an ImageView through its translation, scale and rotation properties.
 * Touch positions are first mapped into the parent's coordinates, which stay still while the view
 * is transformed. A one-finger drag adds the finger's total offset to the translation saved at its
 * start; a second finger sets scale and rotation from the change in distance and angle between the
 * first two pointers. A release that never dragged or pinched counts as a tap.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A movable image over the photo, as big as its bitmap. One finger moves it, two fingers scale
 * and turn it. While touched it shows a border until hideControls.
 */
public class StickerView extends ImageView {

    private final Paint borderPaint = new Paint();
    private final int touchSlop;
    private boolean controls;
    private boolean moved;
    private float downX, downY, startX, startY;
    /**
     * Taken when the second finger lands; each move applies its change relative to them.
     */
    private float startDistance, startAngle, startScale, startRotation;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLUE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setSticker(String fileName, String assetFolder) {
        try {
            InputStream in = getContext().getAssets().open(assetFolder + "/" + fileName);
            setBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void hideControls() {
        controls = false;
        invalidate();
    }

    private void showControls() {
        controls = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controls) {
            // Inset by half the stroke width so the whole line lies inside the view, e.g. a 6 px
            // line drawn 3 px in.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                startDrag(event, 0);
                showControls();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger rules out a tap for the rest of the gesture.
                moved = true;
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startScale = getScaleX();
                    startRotation = getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // e.g. scale 1.0 with fingers 200 px apart and now 300 px gives 1.5, applied
                    // to both axes.
                    float scale = startScale * distance(event) / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    // If the line between the fingers turned from 0 to 30 degrees, the sticker
                    // turns 30 degrees past its starting rotation.
                    setRotation(startRotation + angle(event) - startAngle);
                } else {
                    float[] p = inParent(event, 0);
                    float dx = p[0] - downX;
                    float dy = p[1] - downY;
                    if (Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        setTranslationX(startX + dx);
                        setTranslationY(startY + dy);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the sticker from where it is now.
                if (event.getPointerCount() == 2) {
                    // The action index is the lifting pointer, so the other of the two restarts
                    // the drag from the current translation and the sticker does not jump by the
                    // gap between the fingers.
                    startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                    showControls();
                }
                break;
        }
        return true;
    }

    // A pointer's position in the parent's coordinates, since the view itself moves, scales and
    // turns under the finger.
    private float[] inParent(MotionEvent event, int pointerIndex) {
        float[] p = {event.getX(pointerIndex), event.getY(pointerIndex)};
        // getMatrix holds this view's translation, scale and rotation about its pivot; mapping
        // through it and adding the layout position gives parent coordinates.
        getMatrix().mapPoints(p);
        p[0] += getLeft();
        p[1] += getTop();
        return p;
    }

    private void startDrag(MotionEvent event, int pointerIndex) {
        float[] p = inParent(event, pointerIndex);
        downX = p[0];
        downY = p[1];
        startX = getTranslationX();
        startY = getTranslationY();
    }

    private float distance(MotionEvent event) {
        float[] a = inParent(event, 0), b = inParent(event, 1);
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    private float angle(MotionEvent event) {
        float[] a = inParent(event, 0), b = inParent(event, 1);
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
