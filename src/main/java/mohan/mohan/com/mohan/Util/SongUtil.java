/*
 * Keeps playback state in static fields shared by the activities and formats millisecond durations
 * as m:ss. It also stores the current song's path, display name and pause position in the private
 * "SongApp" preferences. Each getter and setter reopens those preferences, and each setter uses
 * commit(), which writes before returning.
 */
package mohan.mohan.com.mohan.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class SongUtil {
    //playing params
    public static int loop_once=0;
    public static String albumName="";
    public static String artistName,albumCover;
    /**
     * Album_List compares this with "album", "songs" and "folder" to choose which list to play
     * through.
     */
    public static String filterType="songs";
    public static String currentDirectory="";
    public static boolean isPaused=false;
    public static boolean playedOnce=false;
    /**
     * Starts at -1, before any screen has copied a list index into it.
     */
    public static int currentSong=-1;
    public static boolean isMuted = false;
    public static boolean isSuffeled = false;
    /**
     * Minutes are whole minutes, and seconds are the remainder padded to two digits. For example,
     * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "2:05". Minutes are not wrapped at
     * 60, so 3725000 ms gives "62:05".
     */
    public static String msToMinutes(long millis) {
        return  String.format("%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    // Shared Preferences
    private static SharedPreferences mPrefs;

    // Storing current song in local storage
    public static void setCurrentSongPreferences(Context context, String song) {
        mPrefs = context.getSharedPreferences("SongApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("currentSong", song);
        // commit() reports success as a boolean, but the result is ignored here.
        editor.commit();
    }

    // Retrieving current song from local storage
    public static String getCurrentSongPreferences(Context context) {
        mPrefs = context.getSharedPreferences("SongApp", Context.MODE_PRIVATE);
        // Returns the empty string when nothing is stored, and Album_List treats a length of 0 as
        // "no song saved yet".
        return mPrefs.getString("currentSong", "");
    }
    public static void setCurrentSongNamePreferences(Context context, String song) {
        mPrefs = context.getSharedPreferences("SongApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("currentSongName", song);
        editor.commit();
    }

    // Retrieving current song name from local storage
    public static String getCurrentSongNamePreferences(Context context) {
        mPrefs = context.getSharedPreferences("SongApp", Context.MODE_PRIVATE);
        return mPrefs.getString("currentSongName", "");
    }
    public static void setCurrentSongPausePosition(Context context, int time) {
        mPrefs = context.getSharedPreferences("SongApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("PausePosition", time);
        editor.commit();
    }

    // Retrieving Pause position of the song from local storage
    public static int getCurrentSongPausePosition(Context context) {
        mPrefs = context.getSharedPreferences("SongApp", Context.MODE_PRIVATE);
        // Returns 0 when no pause position has been stored; the value is in milliseconds, as read
        // from MediaPlayer.getCurrentPosition().
        return mPrefs.getInt("PausePosition", 0);
    }
}
