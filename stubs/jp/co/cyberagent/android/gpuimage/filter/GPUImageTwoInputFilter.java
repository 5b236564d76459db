// Stand-in for GPUImage's GPUImageTwoInputFilter: a filter with a second input bitmap.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    protected Bitmap secondBitmap;

    public GPUImageTwoInputFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.secondBitmap = bitmap;
    }
}
