package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens EditorActivity as the app does and drives it like a user: taps, drags and list picks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {

    EditorActivity activity;

    @Before
    public void runTasksInOrder() {
        // AsyncTask work runs at once on the calling thread, so results are ready after idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // A 400x300 photo: red left half, blue right half, a green band across the top quarter.
    static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // The clip limits the blue fill to the right half. A fresh canvas is needed for the green
        // band because this canvas stays clipped.
        c.clipRect(200, 0, 400, 300);
        c.drawColor(Color.BLUE);
        Canvas top = new Canvas(b);
        top.clipRect(0, 0, 400, 75);
        top.drawColor(Color.GREEN);
        return b;
    }

    static String fileUri(Bitmap bitmap) throws IOException {
        // Saved as PNG, which is lossless, so the editor reads exactly these colours back.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    // Opens the editor with the photo as its "imagepath" extra, or with none when photo is null.
    EditorActivity open(Bitmap photo) throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        if (photo != null) {
            intent.putExtra("imagepath", fileUri(photo));
        }
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    // Runs the main looper, delayed posts included.
    static void idle() {
        // Posts delayed by more than one second are not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void drag(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        // Ten evenly spaced moves; for example, 170 to 310 moves in steps of 14 px.
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    // Fingers at the given x, y pairs, the first pair being pointer 0.
    static void fingers(View v, int action, float... xy) {
        // A trailing unpaired value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The action must already encode the pointer index for ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP. The 1, 1 values are the x and y precision.
        MotionEvent e = MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    // Taps item position of a list as a finger does, at the centre of the item's view.
    static void tapItem(AdapterView<?> list, int position) {
        // The index is relative to the first visible item, so the item must be on screen or
        // getChildAt returns null.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        // Subtracting the scroll turns the item's position into a touch point in the list's own
        // coordinates.
        float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX();
        float y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    // The photo as the main image view holds it.
    Bitmap shown() {
        // Throws ClassCastException if the view holds any drawable other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view(R.id.iveditormain)).getDrawable()).getBitmap();
    }

    static Bitmap snapshot(View v) {
        // The view must be laid out, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
