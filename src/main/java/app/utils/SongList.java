/*
 * Builds a new ArrayList on each call by boxing every id of Constant.songArray in order, so
 * changes to the list leave the array untouched.
 */
package app.utils;

import java.util.ArrayList;
import java.util.List;

import app.util.Constant;

/**
 * The local ringtones of Constant.songArray as a list.
 */
public final class SongList {

    public static List<Integer> getSongs() {
        List<Integer> songs = new ArrayList<>();
        for (int song : Constant.songArray) {
            songs.add(song);
        }
        return songs;
    }
}
