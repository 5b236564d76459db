/*
 * Drives the brush, save, share, erase, back and cancel paths of the editor through the EditorTest
 * helpers on the 400x300 test photo. Strokes go onto the draw view; apply or cancel then decides
 * what the main image holds, and pixels are read from it. Saved output is checked by reading back
 * the single image held by Robolectric's media provider. Colour checks use near so antialiasing,
 * blur and JPEG loss still pass.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrushSaveTest extends EditorTest {

    /**
     * Each of red, green and blue must differ by less than 40; alpha is ignored. (200,0,0) against
     * pure red fails, since 55 is not under 40.
     */
    static boolean near(int c, int want) {
        return Math.abs(Color.red(c) - Color.red(want)) < 40 && Math.abs(Color.green(c) - Color.green(want)) < 40
                && Math.abs(Color.blue(c) - Color.blue(want)) < 40;
    }

    // Opens the brush and draws a 20 px line in palette colour 6 across the blue half at row y.
    void brushLine(int y) {
        click(R.id.subbrush);
        tapItem(view(R.id.hlcolor), 6);
        ((SeekBar) view(R.id.seekdraw)).setProgress(19);
        drag(view(R.id.drawview), 170, y, 310, y);
    }

    // The one image in the MediaStore (Robolectric's FakeMediaProvider serves the "media" authority).
    Uri saved() {
        // Fails unless exactly one image row exists, so a missing save or a double save both break
        // the tests that call this.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Builds the item's content URI from the _ID column in the first row.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    /**
     * Returns null rather than throwing when the stream holds no decodable image.
     */
    Bitmap read(Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void brushDrawsLineDashBlurAndEmbossAndApplyFlattensThem() throws Exception {
        // Four strokes across the blue half: solid at row 80, dashed at 120, blurred at 160,
        // embossed at 200.
        open(photo());
        brushLine(80);
        View d = view(R.id.drawview);
        click(R.id.ivdrawdash);
        click(R.id.ivdrawdash); // a second tap keeps the dash
        drag(d, 170, 120, 310, 120);
        click(R.id.ivdrawblur);
        drag(d, 170, 160, 310, 160);
        click(R.id.ivdrawembos);
        drag(d, 170, 200, 310, 200);
        click(R.id.llapply);
        Bitmap b = shown();
        int pink = activity.colorPalette[6];
        // line 20 px wide (size = progress + 1), dash with gaps, blur spreads, emboss shades
        assertTrue(near(b.getPixel(240, 88), pink));
        assertEquals(Color.BLUE, b.getPixel(240, 94));
        // x 190 falls on a dash and x 240 falls in a gap.
        assertTrue(near(b.getPixel(190, 120), pink));
        assertEquals(Color.BLUE, b.getPixel(240, 120));
        // Blur spreads red 14 rows below its line at 160, onto blue.
        assertTrue(Color.red(b.getPixel(240, 174)) > 40);
        assertTrue(Color.red(b.getPixel(240, 208)) < 160);
        // x 80 is in the red half, which no stroke touched.
        assertEquals(Color.RED, b.getPixel(80, 150));
        assertEquals(View.GONE, d.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iveditormain).getVisibility());
    }

    @Test
    public void saveWritesTheShownImageAsJpegIntoDcim() throws Exception {
        open(photo());
        brushLine(80);
        click(R.id.llapply);
        click(R.id.save_btn);
        Bitmap jpeg = read(saved());
        // Scales the shown bitmap to the JPEG's size so the two can be compared on a grid sampled
        // every 40 px.
        Bitmap b = Bitmap.createScaledBitmap(shown(), jpeg.getWidth(), jpeg.getHeight(), true);
        for (int x = 20; x < 320; x += 40) {
            for (int y = 0; y < 240; y += 40) {
                assertTrue(x + "," + y, near(jpeg.getPixel(x, y), b.getPixel(x, y)));
            }
        }
        String dir = "DCIM/" + activity.getString(R.string.app_name);
        // The first insert into the media provider carries the DCIM folder named after the app.
        assertEquals(dir, shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Image is saved at " + dir + "/image_.*\\.jpg"));
    }

    @Test
    public void shareSavesThenOpensAChooserForTheSavedImage() throws Exception {
        open(photo());
        // Sharing without an edit still writes exactly one image, and the chooser's SEND intent
        // streams that same URI.
        click(R.id.share_btn);
        Uri uri = saved();
        assertNotNull(read(uri));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backRevertsTheToolAndOnTheMenuAsksToClose() throws Exception {
        open(photo());
        Bitmap before = shown();
        brushLine(80);
        // Back while the brush is open reverts to the very same bitmap object, which is why
        // assertSame is used.
        activity.onBackPressed();
        idle();
        assertSame(before, shown());
        assertEquals(View.VISIBLE, view(R.id.mainmenu).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.topmenu).getVisibility());
        click(R.id.back_btn);
        click(R.id.back_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Close Edit Photo", ((TextView) dialog.findViewById(R.id.ti_text)).getText().toString());
        // btn_1 confirms the close dialog and finishes the activity.
        dialog.findViewById(R.id.btn_1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStatesAndTheExitDialogCancel() throws Exception {
        open(photo());
        activity.onBackPressed();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // btn_2 dismisses the dialog and leaves the activity running.
        asked.findViewById(R.id.btn_2).performClick();
        assertFalse(asked.isShowing());
        assertFalse(activity.isFinishing());
        brushLine(80);
        click(R.id.llapply);
        Bitmap before = shown();
        brushLine(140);
        activity.onBackPressed();
        idle();
        assertSame(before, shown());
        // The back right after a revert neither reshows nor replaces the dialog; only the one
        // after it opens a new one.
        activity.onBackPressed();
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertFalse(asked.isShowing());
        activity.onBackPressed();
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eraseRemovesStrokesButNotThePhoto() throws Exception {
        open(photo());
        brushLine(80);
        click(R.id.iverase);
        // Erases from x 150 to 240: the stroke that starts at 170 is cleared at 200, the photo at
        // 150 stays red, and the stroke at 290 remains.
        drag(view(R.id.drawview), 150, 80, 240, 80);
        click(R.id.llapply);
        assertEquals(Color.BLUE, shown().getPixel(200, 80));
        assertEquals(Color.RED, shown().getPixel(150, 80));
        assertTrue(near(shown().getPixel(290, 80), activity.colorPalette[6]));
    }

    @Test
    public void cancelDropsTheDrawing() throws Exception {
        open(photo());
        Bitmap before = shown();
        brushLine(80);
        click(R.id.llcancel);
        assertSame(before, shown());
        assertEquals(View.GONE, view(R.id.drawview).getVisibility());
        // Reopening the brush and applying without drawing shows blue at row 80, which proves the
        // cancelled stroke was dropped.
        click(R.id.subbrush);
        click(R.id.llapply);
        assertEquals(Color.BLUE, shown().getPixel(240, 80));
    }
}
