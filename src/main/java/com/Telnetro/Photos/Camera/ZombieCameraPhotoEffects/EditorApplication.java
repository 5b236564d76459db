/*
 * Sets up the shared Universal Image Loader with its default configuration once, when the
 * application process starts, before any activity asks for the instance.
 */
package com.Telnetro.Photos.Camera.ZombieCameraPhotoEffects;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the image loader that EditorActivity uses through ImageLoader.getInstance().
 */
public class EditorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
