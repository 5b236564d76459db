// Stand-in for GPUImage's GPUImageLookupFilter: the colour lookup done on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    // The map is 512x512: 8x8 tiles of 64x64, blue picks the tile, red runs across, green down.
    private static final int MAP_SIZE = 512;

    private float intensity = 1.0f;

    public GPUImageLookupFilter() {
    }

    // 0 leaves the image as it is, 1 gives the looked-up colours.
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        if (this.secondBitmap == null) {
            return super.apply(src);
        }
        Bitmap map = this.secondBitmap;
        if (map.getWidth() != MAP_SIZE || map.getHeight() != MAP_SIZE) {
            map = Bitmap.createScaledBitmap(map, MAP_SIZE, MAP_SIZE, false);
        }
        int[] table = new int[MAP_SIZE * MAP_SIZE];
        map.getPixels(table, 0, MAP_SIZE, 0, 0, MAP_SIZE, MAP_SIZE);

        // A 0..255 channel value to its 0..63 step, rounded to the nearest.
        int[] step = new int[256];
        for (int v = 0; v < 256; v++) {
            step[v] = (v * 63 + 127) / 255;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float k = this.intensity;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            // Blue picks only the nearest tile, with no blending, unlike GPUImage, whose shader
            // mixes the two neighbouring tiles.
            int tile = step[b];
            int x = (tile % 8) * 64 + step[r];
            int y = (tile / 8) * 64 + step[g];
            int m = table[y * MAP_SIZE + x];
            int nr = Math.round(r + (((m >> 16) & 0xff) - r) * k);
            int ng = Math.round(g + (((m >> 8) & 0xff) - g) * k);
            int nb = Math.round(b + ((m & 0xff) - b) * k);
            pixels[i] = (c & 0xff000000) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
