/*
 * Covers the two ways a photo reaches the editor, a gallery pick and a camera capture. Each test
 * catches the intent the app starts, serves a PNG at the chosen content URI and sends back a
 * result, then checks the pixels shown and the frame's size. Other tests check that taps wait for
 * a pending result, that a drag and a pinch set the photo's matrix, that tools only warn while no
 * image is loaded, and that the sticker tool works beside the ad banner.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImportTest extends EditorTest {

    /**
     * Encodes the bitmap once and registers a supplier that wraps the same bytes in a new stream
     * on each open, so the app can read the URI more than once and every read starts at the first
     * byte.
     */
    static void serve(Uri uri, Bitmap b) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
    }

    @Test
    public void galleryPickShowsThePickedImageFitted() throws Exception {
        open(photo());
        click(R.id.ivphotocaptured);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(EXTERNAL_CONTENT_URI, pick.getData());
        Uri uri = activity.getContentResolver().insert(EXTERNAL_CONTENT_URI, new ContentValues());
        // A 3:4 picture, so the fit checked below can be traced by its ratio.
        serve(uri, Bitmap.createScaledBitmap(photo(), 150, 200, false));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs what the result handler posted to the main looper before anything is checked.
        idle();
        assertEquals(Color.BLUE, shown().getPixel(130, 150));
        View main = view(R.id.MainLayout), resize = view(R.id.resizeLayout);
        // The frame takes the full height and a width of the same ratio: a height of 400 gives 400
        // * 150 / 200 = 300.
        assertEquals(main.getHeight(), resize.getHeight());
        assertEquals(main.getHeight() * 150 / 200, resize.getWidth());
    }

    @Test
    public void cameraPhotoShowsTurnedClockwise() throws Exception {
        open(photo());
        click(R.id.ivcameracapture);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.toString().startsWith(EXTERNAL_CONTENT_URI + "/"));
        serve(out, photo());
        // No data intent, as from a camera that wrote to EXTRA_OUTPUT, so the app must read the
        // image from out.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        Bitmap b = shown();
        // The three probes check where the colours land after a clockwise quarter turn.
        assertEquals(Color.RED, b.getPixel(100, 50));
        assertEquals(Color.BLUE, b.getPixel(100, 350));
        assertEquals(Color.GREEN, b.getPixel(280, 200));
    }

    @Test
    public void tapsWaitForTheResultAndCancelKeepsTheImage() throws Exception {
        open(photo());
        Bitmap before = shown();
        View gallery = view(R.id.ivphotocaptured), camera = view(R.id.ivcameracapture);
        ShadowActivity screen = shadowOf(activity);
        gallery.performClick();
        gallery.performClick();
        camera.performClick();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        // Only the first of the three taps started an activity; the others were ignored while its
        // result was pending.
        assertNull(screen.getNextStartedActivityForResult());
        screen.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Cancel keeps the very same bitmap object on screen.
        assertSame(before, shown());
        camera.performClick();
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertFalse(camera.isEnabled());
        screen.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isEnabled());
        assertSame(before, shown());
        gallery.performClick();
        assertNotNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void dragMovesAndPinchZoomsThePhoto() throws Exception {
        open(photo());
        View main = view(R.id.MainLayout);
        int top = view(R.id.resizeLayout).getTop();
        // Touches go to MainLayout, so y adds the frame's top; this drag moves the photo by (50,
        // 30).
        drag(main, 100, top + 100, 150, top + 130);
        fingers(main, MotionEvent.ACTION_DOWN, 110, top + 120);
        // 1 << 8 puts pointer index 1 in the action's index bits, so this is the second finger
        // going down.
        fingers(main, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 110, top + 120, 210, top + 120);
        // The fingers spread from 100 apart to 200 apart, 10 a side per step, so the scale doubles
        // while the midpoint stays at x 160.
        for (int d = 10; d <= 50; d += 10) {
            fingers(main, MotionEvent.ACTION_MOVE, 110 - d, top + 120, 210 + d, top + 120);
        }
        fingers(main, MotionEvent.ACTION_POINTER_UP | 1 << 8, 60, top + 120, 260, top + 120);
        fingers(main, MotionEvent.ACTION_UP, 60, top + 120);
        float[] m = new float[9];
        ((ImageView) view(R.id.iveditormain)).getImageMatrix().getValues(m);
        // Fitted at 0.8 and moved by (50, 30), then doubled about (160, 120).
        assertEquals(1.6f, m[Matrix.MSCALE_X], 0.01f);
        // Doubling about the midpoint gives 2 * 50 - 160 = -60 across and 2 * 30 - 120 = -60 down.
        assertEquals(-60f, m[Matrix.MTRANS_X], 0.5f);
        assertEquals(-60f, m[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void withoutAnImageToolsSaveAndShareOnlyAsk() throws Exception {
        open(null);
        for (int id : new int[]{R.id.subcrop, R.id.subrotate, R.id.subfilter, R.id.subborder, R.id.submosaic, R.id.subblur, R.id.substicker, R.id.subtext, R.id.subbrush, R.id.save_btn, R.id.share_btn}) {
            // Clears older toasts so the text read next comes from this tap.
            ShadowToast.reset();
            click(id);
            assertEquals("Please import your image to editor !", ShadowToast.getTextOfLatestToast());
            for (int panel : new int[]{R.id.llCrop, R.id.llrotate, R.id.llfilter, R.id.llseek, R.id.llsticker, R.id.lltext, R.id.lldraw, R.id.applycancel}) {
                assertEquals(View.GONE, view(panel).getVisibility());
            }
        }
        // Neither save nor share started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adsServeNothingAndTheJobsRunOn() throws Exception {
        open(photo());
        // An AdView sits first in the banner container, and the sticker tap that follows still
        // adds its sticker.
        assertTrue(((ViewGroup) view(R.id.adView)).getChildAt(0) instanceof AdView);
        click(R.id.substicker);
        assertEquals(View.VISIBLE, view(R.id.llsticker).getVisibility());
        tapItem(view(R.id.hlsticker), 0);
        assertEquals(1, ((ViewGroup) view(R.id.layclipart)).getChildCount());
    }
}
