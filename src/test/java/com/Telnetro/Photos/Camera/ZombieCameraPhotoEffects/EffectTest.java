/*
 * Exercises the filter, frame, mosaic, blur and blur-preview tools by opening each from the menu,
 * acting on it and then applying or cancelling. Apply is expected to flatten the effect into the
 * shown bitmap and return to the main menu. Cancel is expected to restore the photo as it was
 * before the tool opened. Colours are compared with a tolerance of 4 per channel, so small
 * rounding in the filters still passes.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The photo is shown at 320x240: red left of x 160, blue right of it, green over the top 60 rows.
public class EffectTest extends EditorTest {

    static void assertColor(int expected, int actual) {
        // The message prints both colours in hex so a failure shows how far apart they are.
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 4
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 4
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 4);
    }

    // Opens the filter list and picks the last filter, lookup_18 (greys every colour).
    AdapterView<?> pickGreyFilter() {
        click(R.id.subfilter);
        AdapterView<?> list = view(R.id.hleffect);
        // Five leftward drags scroll the list far enough that item 18 has a child view, which
        // tapItem needs because it indexes from the first visible position.
        for (int i = 0; i < 5; i++) {
            drag(list, 300, 36, 0, 36);
        }
        tapItem(list, 18);
        return list;
    }

    // Sets the mosaic or blur size slider as a finger does, ending the drag.
    void setSize(int width) {
        SeekBar seek = view(R.id.gpuSeek);
        seek.setProgress(width);
        // setProgress alone does not end a drag, so the activity's stop-tracking handler is called
        // directly, as a finger lift would trigger it.
        activity.onStopTrackingTouch(seek);
    }

    @Test
    public void filterTapGreysThePhotoAndApplyKeepsIt() throws Exception {
        open(photo());
        pickGreyFilter();
        click(R.id.llapply);
        // Red, blue and green areas each become a distinct grey.
        assertColor(Color.rgb(76, 76, 76), shown().getPixel(80, 150));
        assertColor(Color.rgb(29, 29, 29), shown().getPixel(240, 150));
        assertColor(Color.rgb(150, 150, 150), shown().getPixel(80, 20));
        assertEquals(View.VISIBLE, view(R.id.mainmenu).getVisibility());
        assertEquals(View.GONE, view(R.id.llfilter).getVisibility());
    }

    @Test
    public void filterSliderSetsTheStrength() throws Exception {
        open(photo());
        pickGreyFilter();
        SeekBar seek = view(R.id.seekeffectadjust);
        // The slider starts at full strength.
        assertEquals(100, seek.getProgress());
        seek.setProgress(50);
        // 50 blends halfway between red and the grey of 76: (255+76)/2 is about 166 and 76/2 is
        // 38.
        assertColor(Color.rgb(166, 38, 38), shown().getPixel(80, 150));
        seek.setProgress(0);
        assertColor(Color.RED, shown().getPixel(80, 150));
    }

    @Test
    public void frameTapLaysTheFrameAndApplyFlattensIt() throws Exception {
        open(photo());
        click(R.id.subborder);
        tapItem(view(R.id.hleffect), 0);
        int frame = Color.rgb(0xc6, 0x28, 0x28);
        // x 4 on the left edge falls under the frame before apply.
        assertColor(frame, snapshot(view(R.id.innerlay)).getPixel(4, 150));
        click(R.id.llapply);
        // After apply the frame view holds no bitmap; the frame now lives in the shown image, with
        // the interior still red.
        assertNull(((BitmapDrawable) ((ImageView) view(R.id.ivframe)).getDrawable()).getBitmap());
        assertColor(frame, shown().getPixel(4, 150));
        assertColor(Color.RED, shown().getPixel(80, 150));
    }

    @Test
    public void mosaicStrokeOfTheSliderWidthPixelates() throws Exception {
        open(photo());
        click(R.id.submosaic);
        // 60 px wide along y 40 reaches the green/red border at y 60; the default 10 would not.
        setSize(60);
        drag(view(R.id.mosaicview), 20, 40, 80, 40);
        click(R.id.llapply);
        Bitmap b = shown();
        // Rows 58 and 62 straddle the green/red border and fall in one mosaic block, so they
        // match.
        assertEquals(b.getPixel(50, 58), b.getPixel(50, 62));
        // x 140 is past the stroke end of 80 plus its half-width of 30, so the border there stays
        // sharp.
        assertColor(Color.GREEN, b.getPixel(140, 58));
        assertColor(Color.RED, b.getPixel(140, 62));
        assertEquals(View.VISIBLE, view(R.id.iveditormain).getVisibility());
        assertEquals(View.GONE, view(R.id.mosaicview).getVisibility());
    }

    @Test
    public void blurStrokeMixesTheColoursAcrossTheBorder() throws Exception {
        open(photo());
        click(R.id.subblur);
        // A vertical stroke along x 160, the red/blue border.
        drag(view(R.id.mosaicview), 160, 100, 160, 220);
        click(R.id.llapply);
        // x 159 takes in blue from across the border.
        int mixed = shown().getPixel(159, 160);
        assertTrue(Integer.toHexString(mixed), Color.red(mixed) > 50 && Color.blue(mixed) > 50);
        assertColor(Color.RED, shown().getPixel(60, 160));
    }

    @Test
    public void blurAndFillBackButtonsShowAndHideTheBlurPreview() throws Exception {
        open(photo());
        click(R.id.ivBlur1);
        ImageView preview = view(R.id.ivblurpreview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        SeekBar seek = view(R.id.skBlur);
        // Fires the stop-tracking callback through the listener registered on the blur slider, as
        // a finger lift would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        // The preview is built at the 320 px display width.
        assertEquals(320, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        click(R.id.ivFillBack);
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void cancelRestoresThePhotoForEachTool() throws Exception {
        open(photo());
        pickGreyFilter();
        click(R.id.llcancel);
        assertColor(Color.RED, shown().getPixel(80, 150));

        click(R.id.subborder);
        tapItem(view(R.id.hleffect), 0);
        click(R.id.llcancel);
        // After a cancelled frame, the left edge shows the red photo again.
        assertColor(Color.RED, snapshot(view(R.id.innerlay)).getPixel(4, 150));

        // Each stroke crosses the green/red border and the red/blue border, so a cancel that
        // leaves either border softened fails.
        for (int tool : new int[]{R.id.submosaic, R.id.subblur}) {
            click(tool);
            setSize(60);
            drag(view(R.id.mosaicview), 20, 40, 300, 40);
            click(R.id.llcancel);
            Bitmap b = snapshot(view(R.id.innerlay));
            assertColor(Color.GREEN, b.getPixel(80, 58));
            assertColor(Color.RED, b.getPixel(80, 62));
            assertColor(Color.BLUE, b.getPixel(161, 62));
        }
    }
}
