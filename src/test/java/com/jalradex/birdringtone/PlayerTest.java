/*
 * Exercises SongPlayActivity with ShadowMediaPlayer. It covers the playback controls and time
 * labels, the progress bar, the volume bar and keys, downloads into a hidden folder named after
 * the app, setting the default ringtone, notification and alarm through the media store, the
 * permission paths, and releasing the player on pause. player waits until the end label leaves
 * 0:00, which marks a prepared player. local plays the first bundled ringtone, while remote passes
 * a TrendingRingtone as JSON that points at a file on the stub server.
 */
package com.jalradex.birdringtone;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.model.TrendingRingtone;

import com.andremion.music.MusicCoverView;
import com.google.gson.Gson;
import com.jalradex.birdringtone.ui.SongPlayActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestBase {

    @Before
    public void setUpPlayerHost() {
        // Animations off and frames without delay, so that the turning cover does not move the clock.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // A media store that takes the file path, as one with legacy storage does.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    private SongPlayActivity player(Intent intent) {
        // setClass replaces any component the intent had, so callers can pass a bare Intent.
        SongPlayActivity activity = launch(SongPlayActivity.class, intent.setClass(app, SongPlayActivity.class));
        TextView end = activity.findViewById(R.id.tvEndTime);
        // Any end label other than 0:00 means the duration is known.
        waitFor("prepared player", () -> !end.getText().toString().equals("0:00"));
        advance(2); // a local ringtone keeps its progress up for 2 s
        return activity;
    }

    private SongPlayActivity local() {
        // Position 0 with isLocal picks the first bundled ringtone.
        return player(new Intent().putExtra("Position", 0).putExtra("isLocal", true));
    }

    private SongPlayActivity remote() {
        TrendingRingtone ring = new TrendingRingtone();
        ring.id = "101";
        ring.ringtonename = "Nightingale Song";
        // The URL names a file on the stub server, which the base media info gives a length of 12
        // s.
        ring.ringpath = server.baseUrl() + "/files/ring-101.wav";
        return player(new Intent().putExtra("Position", 0).putExtra("RingtoneData", new Gson().toJson(ring)));
    }

    private static void advance(long seconds) {
        // idleFor moves the looper clock forward and runs everything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(SongPlayActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work posted by the click before the caller checks the screen.
        idle();
    }

    private static void assertControls(SongPlayActivity activity, boolean playing) {
        ImageView fab = activity.findViewById(R.id.fabPlayPause);
        // The icon is identified by the drawable resource it was created from.
        assertEquals(playing ? R.drawable.ic_pause : R.drawable.ic_play, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertEquals(playing, ((MusicCoverView) activity.findViewById(R.id.mCoverView)).isRunning());
        assertEquals(playing, SongPlayActivity.getMediaPlayer(activity).isPlaying());
    }

    private static String text(SongPlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File folder() {
        return new File(Environment.getExternalStorageDirectory(), "." + app.getString(R.string.app_name));
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void playPauseSeekAndTimeLabels() {
        // 95500 ms is 95 whole seconds, so the end label reads 1:35 (95 / 60 = 1, 95 % 60 = 35).
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(95500, 0));
        SongPlayActivity activity = local();
        MediaPlayer mp = SongPlayActivity.getMediaPlayer(activity);
        assertEquals("0:00", text(activity, R.id.tvStartTime));
        assertEquals("1:35", text(activity, R.id.tvEndTime));
        assertControls(activity, false);

        click(activity, R.id.fabPlayPause);
        assertControls(activity, true);
        click(activity, R.id.fabForward);
        click(activity, R.id.fabForward);
        // Two forward taps from 0 reach 10000 ms, so each step is 5 s; the back tap then returns
        // to 5000.
        assertEquals(10000, mp.getCurrentPosition());
        click(activity, R.id.fabBackward);
        assertEquals(5000, mp.getCurrentPosition());

        click(activity, R.id.fabPlayPause);
        assertControls(activity, false);
        // Pausing keeps the position where it was.
        assertEquals(5000, mp.getCurrentPosition());
    }

    @Test
    public void progressFollowsPlaybackAndTheEndResetsTheControls() {
        SongPlayActivity activity = remote();
        MediaPlayer mp = SongPlayActivity.getMediaPlayer(activity);
        ProgressBar progress = activity.findViewById(R.id.pbSongProgress);
        // The bar's maximum is the 12000 ms duration in whole seconds.
        assertEquals(12, progress.getMax());

        click(activity, R.id.fabPlayPause);
        advance(1);
        assertEquals(1, progress.getProgress());
        advance(3);
        assertEquals(4, progress.getProgress());

        // 1 + 3 + 9 = 13 s have passed, which is past the 12 s length, so completion has run.
        advance(9); // past the 12 s end
        assertControls(activity, false);
        // Completion rewinds the player to 0 and resets the bar.
        assertEquals(0, mp.getCurrentPosition());
        assertEquals(0, progress.getProgress());

        // Play starts again after the end without relaunching the screen.
        click(activity, R.id.fabPlayPause);
        assertControls(activity, true);
    }

    @Test
    public void volumeBarAndKeysFollowTheMusicStream() {
        SongPlayActivity activity = local();
        AudioManager audio = app.getSystemService(AudioManager.class);
        SeekBar bar = activity.findViewById(R.id.sbSoundProgress);
        // The bar's range and position follow the music stream.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());

        bar.setProgress(3);
        // Setting the bar from code also sets the stream volume.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // While paused, the keys step the music stream and the bar follows it.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, bar.getProgress());
        // Key up is consumed but changes nothing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, bar.getProgress());
        // One step down, from 4 to 3.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, bar.getProgress());
    }

    @Test
    public void downloadSavesLocalAndRemoteRingtonesWithTheirMessage() {
        grantStorage();
        SongPlayActivity local = local();
        click(local, R.id.fabDownload);
        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        // Local saves are named SNG_ followed by digits and ".mp3"; remote saves use SND_.
        assertTrue(saved[0].getName().matches("SNG_\\d+\\.mp3"));
        assertEquals(40044, saved[0].length());
        // No toast after 2 s but the message after 3 s, so the success toast appears with a delay
        // of between 2 and 3 s.
        advance(2);
        assertNull(ShadowToast.getLatestToast());
        advance(1);
        assertEquals("Download: Song Downloaded Successfully...", ShadowToast.getTextOfLatestToast());

        SongPlayActivity remote = remote();
        click(remote, R.id.fabDownload);
        waitFor("download message", () -> "Ringtone: Download Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Only SND_ names are kept, because the local SNG_ file is still in the folder.
        File[] now = folder().listFiles((dir, name) -> name.matches("SND_\\d+\\.mp3"));
        assertEquals(1, now.length);
        assertTrue(now[0].length() > 44);
    }

    @Test
    public void menuSetsRingtoneNotificationAndAlarmAsDefault() {
        grantStorage();
        // items, types, flags and messages are parallel arrays, indexed by menu choice.
        int[] items = {R.id.set_as_ringtone, R.id.sms_ringtone, R.id.alarm_ringtone};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        String[] messages = {"Ringtone: Set as Ringtone Successfully", "Ringtone: Set as Notification Successfully",
                "Ringtone: Set as Alarm Tone Successfully"};
        // A local and a remote ringtone each go through all three choices, giving 2 × 3 = 6
        // inserts, which are checked at the end.
        for (SongPlayActivity activity : new SongPlayActivity[] {local(), remote()}) {
            for (int i = 0; i < 3; i++) {
                // The reset stops the wait from matching the previous round's toast.
                ShadowToast.reset();
                click(activity, R.id.img_menu);
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                // The popup's listener is called directly with the chosen item.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(items[i]));
                String message = messages[i];
                waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));

                List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
                // The last insert belongs to this round.
                ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
                ContentValues values = insert.getContentValues();
                // The DATA column holds the saved file's path.
                File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
                assertEquals(folder(), file.getParentFile());
                assertTrue(file.length() > 44);
                for (int f = 0; f < 3; f++) {
                    // Only the chosen flag is true; for the notification choice, IS_RINGTONE and
                    // IS_ALARM are false.
                    assertEquals(flags[f], f == i, values.getAsBoolean(flags[f]));
                }
                Uri registered = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
                // The default points at the new row, whose id is the insert count; for example,
                // the third insert gives the insert URI followed by "/3".
                assertEquals(insert.getUri() + "/" + inserts.size(), registered.toString()); // the new row
                // Three seconds let each round's delayed work finish before the next round.
                advance(3);
            }
        }
        assertEquals(6, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void withoutWriteSettingsTheMenuShowsThePermissionDialog() {
        grantStorage();
        // With the write-settings op denied, every menu choice stops at the permission dialog.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SongPlayActivity activity = local();
        for (int item : new int[] {R.id.set_as_ringtone, R.id.sms_ringtone, R.id.alarm_ringtone}) {
            click(activity, R.id.img_menu);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("You need to enable permissions to use this feature", shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }
        // No folder and no insert, so the check happens before any file work.
        assertFalse(folder().exists());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        // The positive button leads to this package's write-settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = startedBy(activity);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void pauseReleasesThePlayerAndResumeBuildsAnother() {
        Intent intent = new Intent(app, SongPlayActivity.class).putExtra("Position", 0).putExtra("isLocal", true);
        // The activity is built here instead of through launch, so the controller can pause and
        // resume it.
        ActivityController<SongPlayActivity> screen = Robolectric.buildActivity(SongPlayActivity.class, intent).setup();
        SongPlayActivity activity = screen.get();
        waitFor("prepared player", () -> !text(activity, R.id.tvEndTime).equals("0:00"));
        advance(2);
        MediaPlayer first = SongPlayActivity.getMediaPlayer(activity);
        screen.pause();
        // END is the player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        screen.resume();
        // The wait compares players by identity, so it only passes once a new one exists.
        waitFor("another player", () -> SongPlayActivity.getMediaPlayer(activity) != first);
        advance(2);
        click(activity, R.id.fabPlayPause);
        assertControls(activity, true);
    }

    @Test
    public void unreachableRingtoneEndsTheProgress() {
        String path = server.baseUrl() + "/files/missing.wav";
        // The shadow throws this IOException when the path is set as the data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreachable"));
        TrendingRingtone ring = new TrendingRingtone();
        ring.ringpath = path;
        launch(SongPlayActivity.class, new Intent(app, SongPlayActivity.class).putExtra("RingtoneData", new Gson().toJson(ring)));
        // The progress was shown and has since been dismissed.
        waitFor("the progress to end", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareStartsAChooserOfTheStorePage() {
        SongPlayActivity activity = local();
        click(activity, R.id.fabShare);
        Intent chooser = startedBy(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadRequestsEachMissingStoragePermissionWithCode1() {
        SongPlayActivity activity = local();
        click(activity, R.id.fabDownload);
        // Each tap asks only for the first missing permission, always with request code 1.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity, R.id.fabDownload);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No folder is made while either permission is missing.
        assertFalse(folder().exists());
    }

    /** After a plain denial the permission is asked for again; once denied for good, its settings are offered. */
    @Test
    public void storageDeniedForGoodOpensTheSettingsDialog() {
        SongPlayActivity activity = local();
        click(activity, R.id.fabDownload);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The latest alert dialog is kept, to show that the second tap opens no new one.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // With rationale true, the denial was a plain one, so the app asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        click(activity, R.id.fabDownload);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, again.requestedPermissions);
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        click(activity, R.id.fabDownload);
        // The same request object means no new request was made.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to enable permissions to use this feature", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = startedBy(activity);
        // The dialog opens the app's details settings, the same intent openAppSettings builds.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(folder().exists());
    }
}
