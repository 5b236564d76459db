/*
 * An ImageView that draws its image rotated by the given degrees around the view's centre; only
 * the drawing turns, while the view's bounds and touch area stay as laid out.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageRotate extends ImageView {

    private int degree;

    public ImageRotate(Context context) {
        super(context);
    }

    public ImageRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setimagedegree(int degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
