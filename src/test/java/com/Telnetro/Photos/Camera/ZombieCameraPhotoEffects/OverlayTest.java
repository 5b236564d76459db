/*
 * Covers the overlay layer, where stickers, a piece cut from the photo and texts are added as
 * children of layclipart. Each test adds an item from a tool panel and works it with taps and
 * gestures. It then checks that apply draws the item into the shown bitmap and empties the layer,
 * or that cancel empties it and keeps the same bitmap. Text tests also check which property a
 * colour pick sets and when the colour and adjust buttons are enabled.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.all.Custom.EditableTextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class OverlayTest extends EditorTest {

    @Test
    public void aStickerFromACategoryMovesAndIsFlattenedOnApply() throws Exception {
        open(photo());
        click(R.id.substicker);
        click(R.id.ivemotion);
        tapItem(view(R.id.hlsticker), 0);
        ViewGroup clip = view(R.id.layclipart);
        // The drag starts on the new sticker at (64, 64) and ends 160 right and 100 down.
        drag(clip, 64, 64, 224, 164);
        click(R.id.llapply);
        assertEquals(0, clip.getChildCount());
        Bitmap b = shown();
        // After apply, the sticker's colour is at the drop point and the photo's red shows again
        // where it started.
        assertEquals(0xfffdd835, b.getPixel(224, 164));
        assertEquals(Color.RED, b.getPixel(64, 100));
    }

    @Test
    public void aPickSwapsTheSelectedStickerAndTwoFingersScaleIt() throws Exception {
        open(photo());
        click(R.id.substicker);
        tapItem(view(R.id.hlsticker), 0);
        // Switching category keeps the selection, so the pick there replaces the sticker instead
        // of adding one.
        click(R.id.ivanimal);
        tapItem(view(R.id.hlsticker), 1);
        ViewGroup clip = view(R.id.layclipart);
        assertEquals(1, clip.getChildCount());
        View s = clip.getChildAt(0);
        assertEquals(0xffa1887f, snapshot(s).getPixel(64, 64));
        // Fingers at x 34 and 94, 60 apart, spread to 4 and 124, 120 apart, about x 64, so the
        // scale doubles.
        pinch(clip, 64, 34, 94, 4, 124);
        assertEquals(2f, s.getScaleX(), 0.1f);
    }

    @Test
    public void cropPieceCutsPartOfThePhotoIntoASticker() throws Exception {
        open(photo());
        click(R.id.substicker);
        click(R.id.ivCroptool);
        assertEquals(View.VISIBLE, view(R.id.CropImageView).getVisibility());
        assertFalse(view(R.id.llapply).isEnabled());
        // Done turns the cropped region into one sticker and closes the cropper.
        click(R.id.ivCropdone);
        assertEquals(View.GONE, view(R.id.CropImageView).getVisibility());
        assertEquals(1, ((ViewGroup) view(R.id.layclipart)).getChildCount());
        click(R.id.llapply);
        // The piece (photo x 116 to 284) lies at the left, its blue half over the photo's red.
        Bitmap b = shown();
        assertEquals(Color.BLUE, b.getPixel(120, 200));
        assertEquals(Color.RED, b.getPixel(2, 100));
    }

    @Test
    public void aFontTapAddsTextThatIsTypedAndFlattenedOnApply() throws Exception {
        EditableTextView t = addText(1, "Hi");
        // Equal widths mean the text uses that face; "iiWW" mixes narrow and wide glyphs, so a
        // monospaced face and a proportional one measure differently.
        assertEquals(width(t, "DejaVuSansMono.ttf"), width(t, null), 0.01f);
        // With a text selected, a font tap changes its face instead of adding a text, as the
        // single child below shows.
        tapItem(view(R.id.hltext), 2);
        assertEquals(width(t, "DejaVuSerif.ttf"), width(t, null), 0.01f);
        ViewGroup clip = view(R.id.layclipart);
        assertEquals(1, clip.getChildCount());
        click(R.id.llapply);
        assertEquals(0, clip.getChildCount());
        Bitmap b = shown();
        int dark = 0;
        // Counts pixels whose channels sum below 150 in the box from (12, 12) to (207, 70); more
        // than 50 means the text was drawn there.
        for (int x = 12; x < 208; x++) {
            for (int y = 12; y < 71; y++) {
                dark += Color.red(b.getPixel(x, y)) + Color.green(b.getPixel(x, y)) + Color.blue(b.getPixel(x, y)) < 150 ? 1 : 0;
            }
        }
        assertTrue(dark > 50);
    }

    @Test
    public void aColourGoesToTheFillShadowOrOutlineByTheStyle() throws Exception {
        EditableTextView t = addText(0, "Hi");
        int[] p = activity.colorPalette;
        pickColour(0);
        assertEquals(p[0], t.textView.getCurrentTextColor());
        click(R.id.ivadjusttext);
        click(R.id.ivtextshadow);
        pickColour(2);
        assertEquals(p[2], t.textView.getShadowColor());
        click(R.id.ivadjusttext);
        click(R.id.ivtextborder);
        // The outline has no pixel of palette colour 3 before the pick and more than 20 after it,
        // while the fill keeps colour 0.
        assertEquals(0, count(snapshot(t.textView), p[3]));
        pickColour(3);
        assertTrue(count(snapshot(t.textView), p[3]) > 20);
        assertEquals(p[0], t.textView.getCurrentTextColor());
    }

    @Test
    public void closingTheLastTextDisablesColourAndAdjustAndShowsTheFonts() throws Exception {
        // A text left at a cancel and an empty one dropped must not count as open items.
        addText(0, "Hi");
        click(R.id.llcancel);
        click(R.id.subtext);
        tapItem(view(R.id.hltext), 0);
        // This text is still empty, so the background tap drops it.
        tapBackground();
        tapItem(view(R.id.hltext), 0);
        ViewGroup clip = view(R.id.layclipart);
        EditableTextView t = (EditableTextView) clip.getChildAt(0);
        t.textView.append("Hi");
        click(R.id.ivcolortext);
        assertEquals(View.GONE, view(R.id.hltext).getVisibility());
        // A tap just inside the text's top-right corner, in the layer's coordinates because
        // getRight and getTop are relative to it, removes the text.
        touch(clip, MotionEvent.ACTION_DOWN, t.getRight() - 4, t.getTop() + 4);
        touch(clip, MotionEvent.ACTION_UP, t.getRight() - 4, t.getTop() + 4);
        idle();
        assertEquals(0, clip.getChildCount());
        assertFalse(view(R.id.ivcolortext).isEnabled());
        assertFalse(view(R.id.ivadjusttext).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.hltext).getVisibility());
    }

    @Test
    public void anEmptyTextIsDroppedWhenDeselected() throws Exception {
        EditableTextView typed = addText(0, "Hi");
        tapBackground();
        tapItem(view(R.id.hltext), 0);
        ViewGroup clip = view(R.id.layclipart);
        assertEquals(2, clip.getChildCount());
        tapBackground();
        assertEquals(1, clip.getChildCount());
        assertSame(typed, clip.getChildAt(0));
    }

    @Test
    public void cancelRemovesStickersAndTextAndKeepsThePhoto() throws Exception {
        open(photo());
        Bitmap before = shown();
        click(R.id.substicker);
        tapItem(view(R.id.hlsticker), 0);
        click(R.id.llcancel);
        ViewGroup clip = view(R.id.layclipart);
        assertEquals(0, clip.getChildCount());
        click(R.id.subtext);
        tapItem(view(R.id.hltext), 0);
        ((EditableTextView) clip.getChildAt(0)).textView.append("Hi");
        click(R.id.llcancel);
        assertEquals(0, clip.getChildCount());
        assertSame(before, shown());
    }

    /**
     * Opens a photo and the text tool, then taps a font, and takes the layer's first child as the
     * new text before typing into it.
     */
    private EditableTextView addText(int font, String text) throws Exception {
        open(photo());
        click(R.id.subtext);
        tapItem(view(R.id.hltext), font);
        EditableTextView t = (EditableTextView) ((ViewGroup) view(R.id.layclipart)).getChildAt(0);
        t.textView.append(text);
        return t;
    }

    private void pickColour(int position) {
        click(R.id.ivcolortext);
        tapItem(view(R.id.hlcolor), position);
    }

    /**
     * A down and up at (300, 200) on MainLayout, then idle so that any removal posted by the tap
     * has run before the caller checks.
     */
    private void tapBackground() {
        touch(view(R.id.MainLayout), MotionEvent.ACTION_DOWN, 300, 200);
        touch(view(R.id.MainLayout), MotionEvent.ACTION_UP, 300, 200);
        idle();
    }

    /**
     * Measures on a copy of the text's paint so the view's own paint is untouched; null measures
     * the current face, otherwise the asset under fonts/.
     */
    private float width(EditableTextView t, String font) {
        Paint paint = new Paint(t.textView.getPaint());
        if (font != null) {
            paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + font));
        }
        return paint.measureText("iiWW");
    }

    /**
     * Counts pixels exactly equal to colour, alpha included, over the whole bitmap.
     */
    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    // Two fingers on a line at height y: down at a1 and b1, spread to a2 and b2, then lifted.
    private static void pinch(View v, float y, float a1, float b1, float a2, float b2) {
        fingers(v, MotionEvent.ACTION_DOWN, a1, y);
        fingers(v, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, a1, y, b1, y);
        // Ten equal steps; for the pinch above, step 5 puts the fingers at 19 and 109.
        for (int i = 1; i <= 10; i++) {
            fingers(v, MotionEvent.ACTION_MOVE, a1 + (a2 - a1) * i / 10, y, b1 + (b2 - b1) * i / 10, y);
        }
        fingers(v, MotionEvent.ACTION_POINTER_UP | 1 << 8, a2, y, b2, y);
        fingers(v, MotionEvent.ACTION_UP, a2, y);
        idle();
    }
}
