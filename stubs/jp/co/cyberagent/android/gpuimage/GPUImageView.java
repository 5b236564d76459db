// Stand-in for GPUImage's GPUImageView: renders the image through the filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends View {

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap rendered;
    private boolean dirty;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    // Renders again, e.g. after the filter's settings changed.
    public void requestRender() {
        this.dirty = true;
        invalidate();
    }

    // Captures the current image rendered through the filter, as a new bitmap, which the view then
    // draws too, so it is not rendered twice.
    public Bitmap capture() throws InterruptedException {
        if (this.image == null) {
            return null;
        }
        this.rendered = this.filter.apply(this.image);
        this.dirty = false;
        invalidate();
        return this.rendered;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.image == null) {
            return;
        }
        if (this.dirty || this.rendered == null) {
            this.rendered = this.filter.apply(this.image);
            this.dirty = false;
        }
        // Fitted into the view, keeping its aspect, centred.
        float scale = Math.min(getWidth() / (float) this.rendered.getWidth(),
                getHeight() / (float) this.rendered.getHeight());
        float w = this.rendered.getWidth() * scale;
        float h = this.rendered.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        canvas.drawBitmap(this.rendered, null, new RectF(left, top, left + w, top + h), this.paint);
    }
}
