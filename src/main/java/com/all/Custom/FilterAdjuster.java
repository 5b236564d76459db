package com.all.Custom;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class FilterAdjuster {

    private final GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    // 0 leaves the photo as it is, 100 applies the full lookup table.
    public void adjust(int percent) {
        // Only a lookup filter responds; any other filter ignores the value. 50 gives intensity
        // 0.5.
        if (filter instanceof GPUImageLookupFilter) {
            ((GPUImageLookupFilter) filter).setIntensity(percent / 100f);
        }
    }
}
