/*
 * The Robolectric base class for the app's tests. Its @Before starts a single StubServer for the
 * whole JVM on the stub.port system property, sets the device id, and makes every media source
 * report a 12 s length. waitFor, idle and launch drive the main looper, startedBy reads the
 * intents that were started, and setGateCount seeds the Count preference.
 */
package com.jalradex.birdringtone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import example.apps.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host gives the app in every test: the stub server on the port that the build's
 * androidnetworking.hosts setting names, an android_id, and media info for every sound (a device's
 * decoder). Waits are bounded loops over the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StubServer server;
    protected Application app;

    @Before
    public void setUpHost() {
        // The lock and the null check make sure the server starts only once. A test that stops it
        // and sets the field to null causes the next test's setup to start a new one.
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = StubServer.start(Integer.getInteger("stub.port"));
            }
        }
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // MediaInfo(12000, 0) means a duration of 12000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(12000, 0));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 400 rounds with a 25 ms sleep each give the ten-second bound. The condition is checked
        // again after each idle, so once it holds the sleep is skipped.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // One last check after the loop, so a condition met in the final round still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible; idle then runs what those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that the given one started last, or fails. */
    protected static Intent startedBy(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        return next;
    }

    protected void setGateCount(int count) {
        // commit writes synchronously, so the count is in place before the activity under test
        // reads it.
        app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putInt("Count", count).commit();
    }
}
