/*
 * Checks the crop and rotate tools through user taps and drags. Crop ratios are measured from a
 * snapshot of the crop view by counting undimmed pixels along its middle row and column. Rotations
 * and flips are judged by a four-letter signature of the corner colours of the shown bitmap.
 * Further tests pin down apply and cancel: cancel restores only the edit made since the tool
 * opened, and after the first of the two clicks the other one has no effect.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CropRotateTest extends EditorTest {

    // The colours near the four corners, top-left, top-right, bottom-left, bottom-right: the
    // photo() reads GGRB, one turn right RGBG, a half turn BRGG, one turn left GBGR.
    static String corners(Bitmap b) {
        StringBuilder s = new StringBuilder();
        for (float[] f : new float[][]{{.05f, .05f}, {.95f, .05f}, {.05f, .95f}, {.95f, .95f}}) {
            // Samples at 5% and 95% so edge pixels and borders are avoided.
            int c = b.getPixel((int) (f[0] * b.getWidth()), (int) (f[1] * b.getHeight()));
            int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
            // R when red is strictly largest, otherwise G when green beats blue, otherwise B; pure
            // green (0,255,0) gives G.
            s.append(r > g && r > bl ? 'R' : g > bl ? 'G' : 'B');
        }
        return s.toString();
    }

    // Width over height of the crop window: the undimmed run across the middle row and column.
    float windowRatio() {
        Bitmap b = snapshot(view(R.id.CropImageView));
        int w = 0, h = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            w += bright(b.getPixel(x, b.getHeight() / 2)) ? 1 : 0;
        }
        for (int y = 0; y < b.getHeight(); y++) {
            h += bright(b.getPixel(b.getWidth() / 2, y)) ? 1 : 0;
        }
        // A window 240 px wide and 180 px high gives 1.33.
        return w / (float) h;
    }

    static boolean bright(int c) {
        // Bright means some channel is above 200; the dimmed area outside the window is expected
        // to stay at or below that.
        return Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) > 200;
    }

    /**
     * Takes R.id.llapply or R.id.llcancel as the button to finish with.
     */
    void cropSquare(int applyOrCancel) {
        click(R.id.subcrop);
        click(R.id.laysquare);
        click(applyOrCancel);
    }

    String turnRight() {
        click(R.id.ivrotateright);
        return corners(shown());
    }

    @Test
    public void cropsToTheChosenRatioAndPart() throws Exception {
        open(photo());
        click(R.id.subcrop);
        assertEquals(View.VISIBLE, view(R.id.llCrop).getVisibility());
        // With no ratio chosen, the window matches the 320x240 display.
        assertEquals(320 / 240f, windowRatio(), 0.03);
        int[] ids = {R.id.laysquare, R.id.lay32, R.id.lay46, R.id.lay57, R.id.lay810, R.id.lay169};
        float[] ratios = {1, 3 / 2f, 4 / 6f, 5 / 7f, 8 / 10f, 16 / 9f};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(ratios[i], windowRatio(), 0.03);
        }
        click(R.id.layfreeform);
        // The user drags the bottom-right corner to the middle, keeping the top-left quarter.
        drag(view(R.id.CropImageView), 318, 238, 160, 120);
        click(R.id.llapply);
        assertEquals(View.GONE, view(R.id.CropImageView).getVisibility());
        // The result is 160x120, half the displayed size in each direction, although the photo
        // itself is 400 wide. Its top half is green, since the green band covers 60 of the 120
        // rows kept.
        assertEquals(160, shown().getWidth());
        assertEquals(120, shown().getHeight());
        assertEquals("GGRR", corners(shown()));
    }

    @Test
    public void rotatesFlipsAndTurnsTheDial() throws Exception {
        open(photo());
        click(R.id.subrotate);
        assertEquals(View.VISIBLE, view(R.id.llrotate).getVisibility());
        assertEquals("RGBG", turnRight());
        click(R.id.ivfliphor);
        // A horizontal flip of RGBG swaps left and right, giving GRGB; a vertical flip then swaps
        // top and bottom, giving GBGR.
        assertEquals("GRGB", corners(shown()));
        click(R.id.ivflipver);
        assertEquals("GBGR", corners(shown()));
        View dial = view(R.id.ivrotate);
        Bitmap before = snapshot(dial);
        // Dragging the custom seek bar redraws the dial, yet after apply the corner signature is
        // unchanged.
        drag(view(R.id.customSeekBar), 5, 16, 120, 16);
        assertFalse(before.sameAs(snapshot(dial)));
        click(R.id.llapply);
        assertEquals(View.VISIBLE, view(R.id.mainmenu).getVisibility());
        assertEquals("GBGR", corners(shown()));
    }

    @Test
    public void applyKeepsAndCancelRestores() throws Exception {
        open(photo());
        cropSquare(R.id.llcancel);
        // The cancelled square crop leaves the photo at its full 400 px width.
        assertEquals(400, shown().getWidth());
        cropSquare(R.id.llapply);
        assertEquals(shown().getWidth(), shown().getHeight());
        assertEquals("GGRB", corners(shown()));
        click(R.id.subrotate);
        turnRight();
        click(R.id.llcancel);
        assertEquals("GGRB", corners(shown()));
        click(R.id.subrotate);
        turnRight();
        click(R.id.llapply);
        // A later cancel must not undo the rotation applied before.
        click(R.id.subrotate);
        click(R.id.llcancel);
        assertEquals("RGBG", corners(shown()));
    }

    @Test
    public void onlyTheFirstApplyOrCancelCounts() throws Exception {
        open(photo());
        click(R.id.subrotate);
        turnRight();
        click(R.id.llapply);
        // This cancel comes after the apply, so the applied rotation stays.
        click(R.id.llcancel);
        assertEquals("RGBG", corners(shown()));
        cropSquare(R.id.llcancel);
        click(R.id.llapply);
        assertEquals(View.GONE, view(R.id.CropImageView).getVisibility());
        assertEquals("RGBG", corners(shown()));
        // The stray apply after a cancelled crop must not leave a square image.
        assertFalse(shown().getWidth() == shown().getHeight());
    }

    @Test
    public void quarterTurnsAddUpAndRefitTheBox() throws Exception {
        open(photo());
        View main = view(R.id.MainLayout), box = view(R.id.resizeLayout);
        click(R.id.subrotate);
        assertEquals("RGBG", turnRight());
        // A tall photo fills the height of the main area.
        assertEquals(main.getHeight(), box.getHeight());
        // Turned once, the photo is 300x400, so the box spans the full height and is 300/400 as
        // wide, using integer division.
        assertEquals(main.getHeight() * 300 / 400, box.getWidth());
        assertEquals("BRGG", turnRight());
        assertEquals("GBGR", turnRight());
        // Four right turns bring back the original signature.
        assertEquals("GGRB", turnRight());
        // A wide photo fills the width.
        assertEquals(main.getWidth(), box.getWidth());
        assertEquals(main.getWidth() * 300 / 400, box.getHeight());
        // One left turn from GGRB matches three right turns.
        click(R.id.ivrotateleft);
        assertEquals("GBGR", corners(shown()));
        assertEquals("GGRB", turnRight());
    }
}
