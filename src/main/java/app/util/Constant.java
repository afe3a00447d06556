/*
 * The array is public and can be changed in place; SongList copies it into a new list on every
 * call.
 */
package app.util;

import com.jalradex.birdringtone.R;

/**
 * The raw resource ids of the local ringtones, in list order.
 */
public final class Constant {
    public static final int[] songArray = {
            R.raw.ringtone_1,
            R.raw.ringtone_2,
            R.raw.ringtone_3,
            R.raw.ringtone_4,
            R.raw.ringtone_5
    };
}
