// Stand-in for GPUImage's GPUImageFilter: renders on the CPU and passes the image through.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    // Returns a new bitmap holding the image run through this filter.
    public Bitmap apply(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }
}
