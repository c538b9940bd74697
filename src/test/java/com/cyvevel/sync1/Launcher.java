/*
 * Finds the launcher activity through the package manager's launch intent rather than a fixed
 * class name. It drives that activity to resumed, then waits for the app executor and the main
 * looper to settle before reading or drawing the screen.
 */
package com.cyvevel.sync1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import keystore.SoftwareKeyStore;

import unnamed.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the manifest's launcher activity through the app's own Application
 * under Robolectric, prints the texts on its screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Installed before the activity is built, so anything the app reads from the key store
        // during setup finds it.
        SoftwareKeyStore.install();
        TimetableApp app = (TimetableApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name from the launch intent's component must name an Activity subclass, or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Blocks until an empty task submitted after setup has run, so work queued earlier on an
        // executor that runs tasks in order has finished too.
        app.executor.submit(() -> { }).get();
        // Runs whatever those background tasks posted to the main thread, so the printed texts
        // include their results.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        TestSupport.texts(root).forEach(System.out::println);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument is ignored for PNG, which is lossless; the target directory
            // must already exist for the stream to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }
}
