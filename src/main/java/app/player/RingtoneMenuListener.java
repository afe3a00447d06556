/*
 * Handles the popup menu on the song screen that sets the current sound as phone ringtone,
 * notification sound or alarm. Each of the three items follows the same path. Nothing happens
 * unless checkStoragePermission passes. On API 23 and above the app must also hold
 * Settings.System.canWrite, or the activity's permission dialog is shown instead. When both checks
 * pass, startDownload is called with the activity's matching type value. Every path returns false.
 */
package app.player;

import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.jalradex.birdringtone.R;
import com.jalradex.birdringtone.ui.SongPlayActivity;

public final class RingtoneMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SongPlayActivity activity;

    public RingtoneMenuListener(SongPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        int itemId = it.getItemId();
        // The branches test alarm first, then set_as_ringtone, then sms_ringtone. Any other item
        // id falls through to the sms branch's else and returns false without acting.
        if (itemId != R.id.alarm_ringtone) {
            if (itemId == R.id.set_as_ringtone) {
                if (this.activity.checkStoragePermission()) {
                    // The write-settings check applies only from API 23. Older versions go
                    // straight to the download.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean canWrite = Settings.System.canWrite(this.activity.getContext());
                        SongPlayActivity songPlayActivity = this.activity;
                        if (canWrite) {
                            songPlayActivity.startDownload(songPlayActivity.ringtoneType);
                        } else {
                            songPlayActivity.showPermissionDialog(songPlayActivity.getContext());
                        }
                    } else {
                        this.activity.startDownload(this.activity.ringtoneType);
                    }
                } else {
                    // A failed storage-permission check returns at once without showing any dialog
                    // here.
                    return false;
                }
            } else {
                // The sms and alarm branches catch and print exceptions, but the set_as_ringtone
                // branch does not, so an exception there reaches the caller.
                try {
                    if (itemId == R.id.sms_ringtone && this.activity.checkStoragePermission()) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            boolean canWrite2 = Settings.System.canWrite(this.activity.getContext());
                            SongPlayActivity songPlayActivity2 = this.activity;
                            if (canWrite2) {
                                // The sms item uses notificationType, not a separate sms type.
                                songPlayActivity2.startDownload(songPlayActivity2.notificationType);
                            } else {
                                songPlayActivity2.showPermissionDialog(songPlayActivity2.getContext());
                            }
                        } else {
                            this.activity.startDownload(this.activity.notificationType);
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (this.activity.checkStoragePermission()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean canWrite3 = Settings.System.canWrite(this.activity.getContext());
                        SongPlayActivity songPlayActivity3 = this.activity;
                        if (canWrite3) {
                            songPlayActivity3.startDownload(songPlayActivity3.alarmType);
                        } else {
                            songPlayActivity3.showPermissionDialog(songPlayActivity3.getContext());
                        }
                    } else {
                        this.activity.startDownload(this.activity.alarmType);
                    }
                } else {
                    return false;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // False tells PopupMenu the click was not consumed, and no path here returns true.
        return false;
    }
}
