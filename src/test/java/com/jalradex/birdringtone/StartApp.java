/*
 * Boots the app the way a launcher does, under Robolectric and against a stub server on the port
 * given by the stub.port system property. It waits for the promotion list to become visible, then
 * lays out the decor view and draws it into a 1080 by 1920 bitmap saved as PNG. The server is
 * stopped in finally, so a failed launch or screenshot does not leave it running.
 */
package com.jalradex.birdringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import example.apps.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the stub server comes up, the device has an android_id, and
 * the manifest's launcher activity is launched through its launcher intent. The start screen is
 * written to target/start-screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // This is set before the activity is built, so any read of ANDROID_ID during setup
            // sees this value.
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class comes from the manifest rather than being named here; asSubclass
            // throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            RecyclerView apps = activity.findViewById(R.id.recycler_view_promotion);
            // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round
            // so callbacks posted from network threads run. If the list never shows, the loop
            // simply ends and the screenshot is still taken.
            for (int i = 0; i < 200 && apps.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            System.out.println("Start screen: " + apps.getAdapter().getItemCount() + " promoted apps from " + server.baseUrl());
            View root = activity.getWindow().getDecorView();
            // Lays the screen out at the screenshot's size, then gives the icons and banners of the
            // rows shown a moment to arrive from the stub server.
            for (int i = 0; i < 40; i++) {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                // 40 rounds of 50 ms give the images roughly 2 seconds to load.
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // The bitmap matches the 1080 by 1920 layout size. Quality 100 has no effect for PNG,
            // which is lossless.
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and FileOutputStream
            // throws if the target folder does not exist.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
