/*
 * Checks MainActivity and the shared MediaPlayer behind it. The tests cover starting a song from a
 * home row; the play-pause, mute, loop, shuffle, forward and backward buttons; the circular seek
 * bar's mapping from angle to progress, and its drag; the step to the next song when one ends; a
 * file that fails to open; the equaliser screen; and tearing the screen down. Time moves only
 * under idle, so the song lengths from the scan decide when a song ends. The home list order used
 * throughout is Evening, Morning, Noon, Night, with Night in the more folder.
 */
package mohan.mohan.com.mohan.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends MusicFixture {

    /** Taps row position of the home list and opens the player it asks for. */
    private static ActivityController<MainActivity> play(int position) {
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        // Home is paused and stopped before the player starts, as when one activity covers
        // another.
        row(home.get(), R.id.song_list, position).performClick();
        home.pause().stop();
        return next(home.get(), MainActivity.class);
    }

    private static String notifiedSong() {
        return text(notificationView(), R.id.songName);
    }

    @Test
    public void tappingARowPlaysThatSong() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Row 1 is Morning.
        View morning = row(home, R.id.song_list, 1);
        morning.performClick();
        assertEquals(0x80000000, background(morning));
        next(home, MainActivity.class);
        assertEquals(source("Morning.mp3"), playing());
        assertTrue(Util.mediaPlayer.isPlaying());
        // The current song is kept in preferences as the file's absolute path.
        assertEquals(path("Morning.mp3"), SongUtil.getCurrentSongPreferences(home));
        assertEquals("Morning.mp3", notifiedSong());
        ImageView pausePlay = notificationView().findViewById(R.id.pausePlay);
        assertEquals(R.drawable.pause, shadowOf(pausePlay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerControls() {
        MainActivity main = play(2).get();
        assertEquals(R.drawable.headset, icon(main, R.id.coverPhoto));
        // Noon's title, artist and length come from the scan of its tags; 1:05 is 65 seconds.
        assertEquals("Noon.mp3", text(main, R.id.song_name));
        assertEquals("Beta Duo", text(main, R.id.singer_name));
        assertEquals("0:00/1:05", text(main, R.id.timeProgress));
        idle(2);
        assertEquals("0:02/1:05", text(main, R.id.timeProgress));
        // The circular bar's progress counts seconds, so two seconds of idle give 2, in step with
        // the text.
        assertEquals(2, main.circularSeekBar.getProgress());

        main.findViewById(R.id.play_pause).performClick();
        assertFalse(Util.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(main, R.id.play_pause));
        // While paused, idle moves the clock but not the shown time.
        idle(2);
        assertEquals("0:02/1:05", text(main, R.id.timeProgress));
        main.findViewById(R.id.play_pause).performClick();
        assertTrue(Util.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(main, R.id.play_pause));

        main.findViewById(R.id.mute).performClick();
        // Mute sets the volume to 0, and unmute sets it back to 1.
        assertEquals(0f, shadowOf(Util.mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.mute, icon(main, R.id.mute));
        main.findViewById(R.id.mute).performClick();
        assertEquals(1f, shadowOf(Util.mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.ic_volume, icon(main, R.id.mute));

        main.findViewById(R.id.loop).performClick();
        assertTrue(Util.mediaPlayer.isLooping());
        assertEquals(R.drawable.on_repeat, icon(main, R.id.loop));
        main.findViewById(R.id.loop).performClick();
        assertFalse(Util.mediaPlayer.isLooping());
        assertEquals(R.drawable.repeat, icon(main, R.id.loop));

        // Turning shuffle on and then off must give back the list in its first order.
        main.findViewById(R.id.shuffel).performClick();
        assertTrue(SongUtil.isSuffeled);
        assertEquals(R.drawable.on_shuffle, icon(main, R.id.shuffel));
        main.findViewById(R.id.shuffel).performClick();
        assertEquals(R.drawable.shuffle, icon(main, R.id.shuffel));
        assertEquals(Arrays.asList("Evening.mp3", "Morning.mp3", "Noon.mp3", "Night.mp3"), names(main.song_List));

        // From Noon at index 2, forward goes to Night in the more folder. The screen, the
        // notification and the preferences all follow.
        main.findViewById(R.id.forward).performClick();
        assertEquals(source("more/Night.mp3"), playing());
        assertEquals("Night.mp3", text(main, R.id.song_name));
        assertEquals("Night.mp3", notifiedSong());
        assertEquals(path("more/Night.mp3"), SongUtil.getCurrentSongPreferences(main));
        main.findViewById(R.id.backward).performClick();
        assertEquals("Noon.mp3", text(main, R.id.song_name));
        assertEquals("Noon.mp3", notifiedSong());
    }

    /**
     * Collects display names in list order, so a whole list can be compared at once.
     */
    private static List<String> names(List<SongDetails> songs) {
        List<String> names = new ArrayList<>();
        for (SongDetails song : songs)
            names.add(song.getDisplayName());
        return names;
    }

    @Test
    public void forwardWrapsAtTheEndAndBackwardStaysAtTheStart() {
        // Night at index 3 is last. Forward wraps to index 0, and backward at index 0 stays there
        // and keeps playing.
        MainActivity main = play(3).get();
        main.findViewById(R.id.forward).performClick();
        assertEquals(0, main.currentSong);
        assertEquals(source("Evening.mp3"), playing());
        main.findViewById(R.id.backward).performClick();
        assertEquals(0, main.currentSong);
        assertEquals(source("Evening.mp3"), playing());
        assertTrue(Util.mediaPlayer.isPlaying());
    }

    private static void touch(View view, int action, double degrees) {
        // The touch lands on a circle round the view's centre, at an angle measured clockwise from
        // the top: 0 is the top, 90 the right, 180 the bottom. The radius r is half the smaller
        // side less 12 dp. Example: for 200 by 200 at density 1, r = 88, and 90 degrees gives
        // (188, 100).
        float r = Math.min(view.getWidth(), view.getHeight()) / 2f - 12 * view.getResources().getDisplayMetrics().density;
        double a = Math.toRadians(degrees);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                view.getWidth() / 2f + (float) (r * Math.sin(a)), view.getHeight() / 2f - (float) (r * Math.cos(a)), 0));
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        MainActivity main = play(2).get();
        CircularSeekBar bar = main.findViewById(R.id.circularSeekBar);
        // Putting a finger on the ring pauses the song and shows the play icon while the finger is
        // down.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        assertFalse(Util.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(main, R.id.play_pause));
        touch(bar, MotionEvent.ACTION_MOVE, 90);
        // 90 degrees is a quarter turn. A quarter of Noon's 65 seconds is 16.25, which is kept as
        // 16.
        assertEquals(16, bar.getProgress());
        touch(bar, MotionEvent.ACTION_UP, 90);
        // idle(0) runs the tasks already due, which restart the player at the new position.
        idle(0);
        assertTrue(Util.mediaPlayer.isPlaying());
        assertEquals(16, Util.mediaPlayer.getCurrentPosition() / 1000);
        assertEquals(R.drawable.pause, icon(main, R.id.play_pause));
    }

    @Test
    public void circularSeekBarFollowsTheAngleOnTheRing() {
        // The bar is built on its own at 200 by 200 with max 100, so each quarter turn is worth
        // 25.
        CircularSeekBar bar = new CircularSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(0, 0);
        bar.layout(0, 0, 200, 200);
        bar.setMax(100);
        final List<String> calls = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                calls.add(progress + (fromUser ? " user" : ""));
            }

            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                calls.add("stop");
            }

            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                calls.add("start");
            }
        });
        // the centre is off the ring: not taken
        assertFalse(bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        // Down fires start. Moves to 90, 180 and 270 degrees give 25, 50 and 75, marked as coming
        // from the user. Up fires stop.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 90);
        touch(bar, MotionEvent.ACTION_MOVE, 180);
        touch(bar, MotionEvent.ACTION_MOVE, 270);
        touch(bar, MotionEvent.ACTION_UP, 270);
        // A value set from code above max is reported as 100, without the user mark.
        bar.setProgress(500);
        assertEquals(Arrays.asList("start", "25 user", "50 user", "75 user", "stop", "100"), calls);
    }

    @Test
    public void theNextSongPlaysWhenOneEnds() {
        MainActivity main = play(1).get();
        // Morning ends within these four seconds and Noon follows. The screen and the preferences
        // must name Noon.
        idle(4);
        assertEquals(source("Noon.mp3"), playing());
        assertTrue(Util.mediaPlayer.isPlaying());
        assertEquals("Noon.mp3", text(main, R.id.song_name));
        assertEquals(path("Noon.mp3"), SongUtil.getCurrentSongPreferences(main));
        // One more second lets the time text and the notification catch up with Noon's 1:05
        // length.
        idle(1);
        assertTrue(text(main, R.id.timeProgress).endsWith("/1:05"));
        assertEquals("Noon.mp3", notifiedSong());
    }

    @Test
    public void aSongThatCannotBeOpenedIsNotStarted() {
        // Opening Morning now throws IOException, and Morning is the stored current song, so
        // home's play button tries it and must leave the player stopped.
        ShadowMediaPlayer.addException(source("Morning.mp3"), new IOException("unreadable"));
        SongUtil.setCurrentSongPreferences(RuntimeEnvironment.getApplication(), path("Morning.mp3"));
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        home.get().findViewById(R.id.s_play_pause).performClick();
        assertFalse(Util.mediaPlayer.isPlaying());

        // Evening ends while home holds auto-advance, and Morning is next
        row(home.get(), R.id.song_list, 0).performClick();
        home.pause().stop();
        next(home.get(), MainActivity.class).pause().stop().destroy();
        home.restart().start().resume();
        // Six seconds outlast Evening's 0:05, so the failed open of the next song must leave
        // nothing playing.
        idle(6);
        assertFalse(Util.mediaPlayer.isPlaying());
    }

    @Test
    public void reopeningAPausedSongTakesAutoAdvanceOver() {
        // Evening is paused and its screen destroyed before it is opened again.
        ActivityController<MainActivity> first = play(0);
        first.get().findViewById(R.id.play_pause).performClick();
        first.pause().stop().destroy();
        MainActivity again = play(0).get();
        assertTrue(Util.mediaPlayer.isPlaying());
        // Past Evening's 0:05 the next song, Morning, must be on, so the reopened screen still
        // steps on.
        idle(6);
        assertEquals(source("Morning.mp3"), playing());
        assertEquals("Morning.mp3", text(again, R.id.song_name));
    }

    @Test
    public void theScreenTicksWhenItStartsTheSongThatTheBarPaused() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Two taps start and then pause the bar's song; the bottom bar then opens the player.
        home.findViewById(R.id.s_play_pause).performClick();
        home.findViewById(R.id.s_play_pause).performClick();
        home.findViewById(R.id.bottom_bar).performClick();
        MainActivity main = next(home, MainActivity.class).get();
        idle(2);
        // The screen must tick for a song the bar started and paused: two seconds into a 0:05
        // song.
        assertEquals("0:02/0:05", text(main, R.id.timeProgress));
    }

    @Test
    public void shuffleKeepsTheIndexOnThePlayingSong() {
        MainActivity main = play(1).get();
        // Shuffle is random, so it runs eight rounds. After each shuffle, currentSong must still
        // index Morning, the playing song.
        for (int i = 0; i < 8; i++) {
            main.findViewById(R.id.shuffel).performClick();
            assertEquals(path("Morning.mp3"), main.song_List.get(main.currentSong).getData());
            main.findViewById(R.id.shuffel).performClick();
        }
        // A seventeenth tap, after sixteen in the loop, leaves shuffle on for the screens opened
        // below.
        main.findViewById(R.id.shuffel).performClick();
        // opened with shuffle already on
        for (int i = 0; i < 8; i++) {
            Intent open = new Intent().putExtra("type", "").putExtra("resume", true);
            MainActivity shuffled = Robolectric.buildActivity(MainActivity.class, open).setup().get();
            // Each screen opened with shuffle on must still point its index at Morning.
            assertEquals(path("Morning.mp3"), shuffled.song_List.get(shuffled.currentSong).getData());
        }
    }

    @Test
    public void equaliserSetsTheSharedPlayersBands() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.equaliser).performClick();
        // Home's equaliser button is only checked to start MyEqualizer; the band checks are on the
        // screen opened from the player.
        assertEquals(MyEqualizer.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = play(0).get();
        main.findViewById(R.id.equaliser).performClick();
        ActivityController<MyEqualizer> screen = next(main, MyEqualizer.class);
        // The screen's content is a ScrollView over one group that holds two views per band. Child
        // 1 is band 0's SeekBar.
        ScrollView scroll = (ScrollView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bands = (ViewGroup) scroll.getChildAt(0);
        short bandCount = MyEqualizer.equalizer.getNumberOfBands();
        assertTrue(bandCount > 0);
        assertEquals(bandCount * 2, bands.getChildCount());
        SeekBar first = (SeekBar) bands.getChildAt(1);
        // Moving band 0 to the SeekBar's max must leave the effect enabled, with that band at the
        // top of the level range, once the screen is gone.
        first.setProgress(first.getMax());
        screen.pause().stop().destroy();
        assertTrue(MyEqualizer.equalizer.getEnabled());
        assertEquals(MyEqualizer.equalizer.getBandLevelRange()[1], MyEqualizer.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void adStandInGoesThroughThePlayersLifecycle() {
        ActivityController<MainActivity> main = play(0);
        // A full pause, resume, pause, stop and destroy must clear the static mainActivity.
        main.pause().resume().pause().stop().destroy();
        assertNull(MainActivity.mainActivity);
        // its time no longer ticks
        idle(2);
        // Evening's time stays at 0:00 of 0:05 after two seconds, since no tick reaches the
        // destroyed screen.
        assertEquals("0:00/0:05", text(main.get(), R.id.timeProgress));
    }
}
