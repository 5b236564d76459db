/*
 * Start-up runs in a fixed order: AsyncTasks are made synchronous, the launch intent is built and
 * given the image, the activity is taken through setup, and the main looper is drained. Only then
 * is the decor view drawn, so the picture shows the finished first screen.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: opens the app's launcher activity as a user would, with the image of
 * -Dimage=... as its "imagepath" extra, and saves the drawn window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // AsyncTasks now run at once on the calling thread, so their results are in place before
        // the screen is drawn.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without -Dimage the property is empty and no extra is added, so the app starts with no
        // image.
        String image = System.getProperty("image", "");
        if (!image.isEmpty()) {
            intent.putExtra("imagepath", "file://" + new File(image).getAbsolutePath());
        }
        // The class named by the launch intent's component, loaded by name so that no activity is
        // written into the test.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the work posted to the main looper during start-up.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
