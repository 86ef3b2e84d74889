/*
 * Drives the player through its notification and checks the result. The tests tap its forward,
 * backward and play-pause buttons while MainActivity is open or destroyed, in all-songs mode and
 * album mode, and with a headset reported unplugged. They then check the shared player's data
 * source and playing state, the song name and icon the notification shows, and where its content
 * intent leads. Every test but the last starts a song from a list row first; the last reads the
 * notification right after HomeScreen starts.
 */
package mohan.mohan.com.mohan.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mohan.mohan.com.mohan.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends MusicFixture {

    /**
     * Returns the song name as the status bar shows it, read from the inflated notification view.
     */
    private static String notifiedSong() {
        return text(notificationView(), R.id.songName);
    }

    /**
     * Returns the resource id of the notification's play-pause drawable: pause while playing, the
     * play arrow while paused.
     */
    private static int notifiedIcon() {
        return shadowOf(((ImageView) notificationView().findViewById(R.id.pausePlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationButtonsStepAndToggleThePlayer() {
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        // Row 0 is Evening. Home is paused and stopped before MainActivity starts, in the order
        // the system uses when one activity covers another.
        row(home.get(), R.id.song_list, 0).performClick();
        home.pause().stop();
        MainActivity main = next(home.get(), MainActivity.class).get();
        assertEquals("Evening.mp3", notifiedSong());
        assertEquals(R.drawable.pause, notifiedIcon());
        // the player steps on its own first: the notification follows from where it is
        main.findViewById(R.id.forward).performClick();

        // The screen's forward left the player on Morning, and this tap reaches Noon, so the
        // notification steps from the player's current song rather than from Evening.
        tapNotification(R.id.forward);
        assertEquals(source("Noon.mp3"), playing());
        assertTrue(Util.mediaPlayer.isPlaying());
        assertEquals("Noon.mp3", notifiedSong());
        tapNotification(R.id.backward);
        assertEquals(source("Morning.mp3"), playing());
        assertEquals("Morning.mp3", notifiedSong());

        // Pausing from the notification must also change HomeScreen's bottom-bar button, which is
        // reached through its static homeScreen.
        tapNotification(R.id.pausePlay);
        assertFalse(Util.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, notifiedIcon());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(HomeScreen.homeScreen, R.id.s_play_pause));
        tapNotification(R.id.pausePlay);
        assertTrue(Util.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, notifiedIcon());
    }

    @Test
    public void aSkipWithNoHeadsetPlugged() {
        // A sticky headset broadcast with state 0 reports no headset before any activity starts;
        // the skip below must still play.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        row(home.get(), R.id.song_list, 0).performClick();
        home.pause().stop();
        // MainActivity is destroyed, which leaves the notification as the only control.
        next(home.get(), MainActivity.class).pause().stop().destroy();
        tapNotification(R.id.forward);
        assertEquals(source("Morning.mp3"), playing());
        assertTrue(Util.mediaPlayer.isPlaying());
    }

    @Test
    public void inAlbumModeTheButtonsStayInTheAlbum() {
        Robolectric.buildActivity(HomeScreen.class).setup();
        AlbumView albums = Robolectric.buildActivity(AlbumView.class).setup().get();
        // Album row 1 and then its song row 1 start Morning in album mode.
        row(albums, R.id.album_list, 1).performClick();
        Album_List album = next(albums, Album_List.class).get();
        row(album, R.id.song_list, 1).performClick();
        next(album, MainActivity.class).pause().stop().destroy();
        assertEquals(source("Morning.mp3"), playing());

        // Forward from Morning gives Evening, and forward again gives Morning, never Noon as the
        // full list would. Stepping wraps within the album.
        tapNotification(R.id.forward);
        assertEquals(source("Evening.mp3"), playing());
        tapNotification(R.id.forward);
        assertEquals(source("Morning.mp3"), playing());
        tapNotification(R.id.backward);
        assertEquals(source("Evening.mp3"), playing());
    }

    @Test
    public void tappingTheNotificationOpensHome() {
        Robolectric.buildActivity(HomeScreen.class).setup();
        // The content intent must open HomeScreen as an activity. HomeScreen started from that
        // intent shows the toast checked below.
        PendingIntent content = notification().contentIntent;
        Intent intent = shadowOf(content).getSavedIntent();
        assertTrue(shadowOf(content).isActivityIntent());
        assertEquals(HomeScreen.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(HomeScreen.class, intent).setup();
        assertEquals("from notification ", ShadowToast.getTextOfLatestToast());
    }
}
