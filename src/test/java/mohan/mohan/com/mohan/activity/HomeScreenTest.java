/*
 * Robolectric tests for the home screen: asking for storage and phone permissions, listing and
 * searching songs, restoring the stored current song, and the bottom bar's play button and its
 * link to the current list. They also check the options panel and the headset and phone-state
 * broadcasts that pause Util.mediaPlayer. MediaStoreStub.scan points the library at a chosen
 * directory for the tests that need an empty or custom library.
 */
package mohan.mohan.com.mohan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;
import stubs.MediaStoreStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends MusicFixture {

    @Test
    public void homeListAsksForStorageThenListsEverySong() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        RecyclerView list = home.findViewById(R.id.song_list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is applied to the shadow application before the callback is invoked, so the
        // permission state agrees with the reported result.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, list.getAdapter().getItemCount());
        View noon = row(home, R.id.song_list, 2);
        assertEquals(Arrays.asList("3", "Noon.mp3", "Beta Duo", "1:05"), Arrays.asList(text(noon, R.id.sl_no),
                text(noon, R.id.song_name), text(noon, R.id.singer_name), text(noon, R.id.duration)));
        // nothing was stored: the first song becomes the current one
        assertEquals("Evening.mp3", text(home, R.id.s_song_name));
        assertEquals(path("Evening.mp3"), SongUtil.getCurrentSongPreferences(home));

        SongUtil.setCurrentSongPreferences(home, path("Noon.mp3"));
        SongUtil.setCurrentSongNamePreferences(home, "Noon.mp3");
        // A new home screen restores Noon from preferences: the bar shows its name, and
        // currentSong is the 0-based index 2, the same row as serial "3".
        HomeScreen again = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals("Noon.mp3", text(again, R.id.s_song_name));
        assertEquals(2, again.currentSong);
    }

    @Test
    public void aPhoneGrantWithoutStorageReadsNoSongs() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        ShadowActivity.PermissionsRequest phone = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(phone.requestedPermissions));
        home.onRequestPermissionsResult(phone.requestCode, phone.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.song_list)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyLibraryStartsWithAnEmptyList() throws Exception {
        MediaStoreStub.scan(Files.createTempDirectory("empty").toFile());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.song_list)).getAdapter().getItemCount());
        assertEquals("", SongUtil.getCurrentSongPreferences(home));
        home.findViewById(R.id.s_play_pause).performClick();
        assertFalse(Util.mediaPlayer.isPlaying());
        home.findViewById(R.id.bottom_bar).performClick();
        assertTrue(next(home, MainActivity.class).get().isFinishing());
    }

    @Test
    public void ringtonesAreNeitherListedNorPlayed() throws Exception {
        Path music = Files.createTempDirectory("music");
        Files.createDirectory(music.resolve("Ringtones"));
        Path evening = Files.copy(MUSIC.toPath().resolve("Evening.mp3"), music.resolve("Evening.mp3"));
        Files.copy(MUSIC.toPath().resolve("Noon.mp3"), music.resolve("Ringtones/Bell.mp3"));
        MediaStoreStub.scan(music.toFile());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.song_list)).getAdapter().getItemCount());
        row(home, R.id.song_list, 0).performClick();
        MainActivity main = next(home, MainActivity.class).get();
        main.findViewById(R.id.forward).performClick();
        assertEquals(DataSource.toDataSource(evening.toString()), playing());
        // an album's screen in songs mode goes on through the music alone
        Intent open = new Intent().putExtra("album", "First Light").putExtra("artist", "Alpha Band");
        Robolectric.buildActivity(Album_List.class, open).setup();
        // Even after the album screen is opened and idle(6) runs, Evening is the song playing, and
        // it is still playing.
        idle(6);
        assertEquals(DataSource.toDataSource(evening.toString()), playing());
        assertTrue(Util.mediaPlayer.isPlaying());
    }

    @Test
    public void searchListsTheSongsWhoseTitleHoldsTheText() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(0);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView list = home.findViewById(R.id.song_list);
        search.setQuery("ning", false);
        assertEquals(2, list.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(4, list.getAdapter().getItemCount());
        // the bar still plays the stored current song after a search
        home.findViewById(R.id.s_play_pause).performClick();
        assertEquals(source("Evening.mp3"), playing());
        home.findViewById(R.id.s_play_pause).performClick();
        search.setQuery("noo", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Noon.mp3", text(row(home, R.id.song_list, 0), R.id.song_name));

        row(home, R.id.song_list, 0).performClick();
        next(home, MainActivity.class);
        assertEquals(source("Noon.mp3"), playing());
        assertTrue(Util.mediaPlayer.isPlaying());
    }

    @Test
    public void bottomBarPlaysPausesAndOpensTheCurrentList() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.s_play_pause).performClick();
        assertTrue(Util.mediaPlayer.isPlaying());
        assertEquals(source("Evening.mp3"), playing());
        assertEquals(R.drawable.pause, icon(home, R.id.s_play_pause));
        home.findViewById(R.id.s_play_pause).performClick();
        assertFalse(Util.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(home, R.id.s_play_pause));
        home.findViewById(R.id.s_play_pause).performClick();
        assertTrue(Util.mediaPlayer.isPlaying());

        home.findViewById(R.id.bottom_bar).performClick();
        assertEquals(source("Evening.mp3"), playing());
        assertEquals("Evening.mp3", text(next(home, MainActivity.class).get(), R.id.song_name));

        SongUtil.filterType = "album";
        SongUtil.albumName = "Dark Sky";
        home.findViewById(R.id.bottom_bar).performClick();
        assertEquals("Dark Sky", text(next(home, Album_List.class).get(), R.id.album_name));

        SongUtil.filterType = "folder";
        SongUtil.currentDirectory = path("more");
        home.findViewById(R.id.bottom_bar).performClick();
        assertEquals(path("more"), shadowOf(home).getNextStartedActivity().getStringExtra("homeDirectory"));
    }

    @Test
    public void playerScreenTicksAfterTheBarPausedAndPlayedAgain() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        for (int press = 0; press < 3; press++)
            home.findViewById(R.id.s_play_pause).performClick();
        row(home, R.id.song_list, 0).performClick();
        MainActivity main = next(home, MainActivity.class).get();
        idle(2);
        assertEquals("0:02/0:05", text(main, R.id.timeProgress));
        assertEquals(2, ((CircularSeekBar) main.findViewById(R.id.circularSeekBar)).getProgress());
    }

    @Test
    public void optionsPanelOpensAlbumsAndFolders() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        View panel = home.findViewById(R.id.optionsWrapper);
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(home).clickMenuItem(R.id.options);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(home).clickMenuItem(R.id.options);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        shadowOf(home).clickMenuItem(R.id.options);
        home.findViewById(R.id.album).performClick();
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        idle(1);
        next(home, AlbumView.class);

        shadowOf(home).clickMenuItem(R.id.options);
        home.findViewById(R.id.folder).performClick();
        idle(1);
        Intent folders = shadowOf(home).peekNextStartedActivity();
        assertEquals(MUSIC.getPath(), folders.getStringExtra("homeDirectory"));
        next(home, FolderView.class);
    }

    @Test
    public void unpluggingTheHeadsetPauses() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.s_play_pause).performClick();
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(0);
        assertTrue(Util.mediaPlayer.isPlaying());
        home.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(0);
        assertFalse(Util.mediaPlayer.isPlaying());
    }

    @Test
    public void aRingingOrAnsweredCallPauses() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.s_play_pause).performClick();
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(Util.mediaPlayer.isPlaying());
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(Util.mediaPlayer.isPlaying());
        Util.mediaPlayer.start();
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(Util.mediaPlayer.isPlaying());
    }

    /**
     * Sends the phone-state broadcast through the application context and then idles so it is
     * delivered before the caller checks the player.
     */
    private static void call(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle(0);
    }
}
