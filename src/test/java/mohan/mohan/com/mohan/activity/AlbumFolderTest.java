/*
 * Robolectric tests for the album list, a single album's song list and the folder browser. They
 * check what each screen shows and what the shared player Util.mediaPlayer and the SongUtil
 * statics (filterType, albumName, currentDirectory) hold after a song is picked. Screens are
 * reached by clicking and then taking the started activity with next(...). Driving a screen
 * through pause, stop, restart and resume stands in for leaving it and coming back, and idle(n)
 * lets playback and delayed work move on before the asserts run.
 */
package mohan.mohan.com.mohan.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.Arrays;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumFolderTest extends MusicFixture {

    /**
     * Reads the resource id that the row's ImageView drawable was created from, so a row's icon
     * can be compared with an R.drawable id.
     */
    private static int rowIcon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void albumsAreListedAndTheCurrentOneMarked() {
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        AlbumView albums = Robolectric.buildActivity(AlbumView.class).setup().get();
        assertEquals(View.GONE, albums.findViewById(R.id.play).getVisibility());
        View dark = row(albums, R.id.album_list, 0), first = row(albums, R.id.album_list, 1);
        assertEquals(Arrays.asList("Dark Sky", "Beta Duo", "First Light", "Alpha Band"), Arrays.asList(
                text(dark, R.id.album_name), text(dark, R.id.artist_name), text(first, R.id.album_name), text(first, R.id.artist_name)));
        assertEquals(R.drawable.ic_headset, rowIcon(dark, R.id.album_cover));
        // the stored first song (Evening) is on First Light
        assertEquals(0x80000000, background(first.findViewById(R.id.album_meta)));
        assertEquals(0, background(dark.findViewById(R.id.album_meta)));

        // Starting playback from the home bar makes a freshly built album screen show its play
        // button, and that button toggles the shared player between paused and playing.
        home.get().findViewById(R.id.s_play_pause).performClick();
        ActivityController<AlbumView> again = Robolectric.buildActivity(AlbumView.class).setup();
        View play = again.get().findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertFalse(Util.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(Util.mediaPlayer.isPlaying());
    }

    @Test
    public void albumsListAfterAFolderSongWithNoAlbumFollowed() {
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        Intent open = new Intent().putExtra("homeDirectory", MUSIC.getPath());
        FolderView folder = Robolectric.buildActivity(FolderView.class, open).setup().get();
        folderRow(folder, "Evening.mp3").performClick();
        // The player screen that the row click opened is torn down before home resumes, so home is
        // the screen that becomes active again.
        next(folder, MainActivity.class).pause().stop().destroy();
        home.pause().stop().restart().start().resume();
        idle(6);
        assertEquals(null, SongUtil.albumName);
        AlbumView albums = Robolectric.buildActivity(AlbumView.class).setup().get();
        assertEquals(0, background(row(albums, R.id.album_list, 0).findViewById(R.id.album_meta)));
    }

    @Test
    public void anAlbumsSongsPlayInAlbumMode() {
        Robolectric.buildActivity(HomeScreen.class).setup();
        AlbumView albums = Robolectric.buildActivity(AlbumView.class).setup().get();
        row(albums, R.id.album_list, 1).performClick();
        ActivityController<Album_List> albumController = next(albums, Album_List.class);
        Album_List album = albumController.get();
        assertEquals(Arrays.asList("First Light", "Alpha Band", "2", "0:08"), Arrays.asList(text(album, R.id.album_name),
                text(album, R.id.artist_name), text(album, R.id.no_of_song_value), text(album, R.id.duration_value)));
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.song_list)).getAdapter().getItemCount());
        // sorted by title: Evening Tone, Morning Tone
        View morning = row(album, R.id.song_list, 1);
        assertEquals("Morning.mp3", text(morning, R.id.song_name));

        morning.performClick();
        // The album screen is stopped before the player screen starts, which stands in for it
        // going to the back.
        albumController.pause().stop();
        ActivityController<MainActivity> player = next(album, MainActivity.class);
        assertEquals(source("Morning.mp3"), playing());
        assertEquals("album", SongUtil.filterType);
        player.get().findViewById(R.id.forward).performClick();
        assertEquals(source("Evening.mp3"), playing());
        player.get().findViewById(R.id.forward).performClick();
        assertEquals(source("Morning.mp3"), playing());

        player.pause().stop().destroy();
        albumController.restart().start().resume();
        // Back on the album screen, the bottom bar shows the song chosen there, and its button
        // toggles the player and switches between the play and pause icons.
        assertEquals("Morning.mp3", text(album, R.id.s_song_name));
        album.findViewById(R.id.s_play_pause).performClick();
        assertFalse(Util.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(album, R.id.s_play_pause));
        album.findViewById(R.id.s_play_pause).performClick();
        assertTrue(Util.mediaPlayer.isPlaying());
        // Morning ends: the next song of the album follows
        idle(4);
        assertEquals(source("Evening.mp3"), playing());
        assertEquals("Evening.mp3", text(album, R.id.s_song_name));
        // the player screen's time moves after the bar's pause and play
        row(album, R.id.song_list, 0).performClick();
        MainActivity main = next(album, MainActivity.class).get();
        idle(2);
        // After idle(2) the player screen reads two seconds into a 0:05 song, so its clock is
        // running again after the bar's pause and play.
        assertEquals("0:02/0:05", text(main, R.id.timeProgress));
    }

    /**
     * Looks up a row by its displayed name, so the tests do not depend on the order of the list;
     * it fails the test with an AssertionError if the name is not listed.
     */
    private static View folderRow(FolderView folders, String name) {
        RecyclerView list = folders.findViewById(R.id.folder_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(folders, R.id.folder_list, i);
            if (text(row, R.id.folder_name).equals(name))
                return row;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void foldersOpenAndPlayInFolderMode() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.options);
        home.findViewById(R.id.folder).performClick();
        // The folder screen is started only after idle(1), not right away on the click.
        idle(1);
        ActivityController<FolderView> top = next(home, FolderView.class);
        assertEquals(4, ((RecyclerView) top.get().findViewById(R.id.folder_list)).getAdapter().getItemCount());
        assertEquals(R.drawable.ic_folders, rowIcon(folderRow(top.get(), "more"), R.id.folder_icon));
        assertEquals(R.drawable.headset, rowIcon(folderRow(top.get(), "Noon.mp3"), R.id.folder_icon));

        folderRow(top.get(), "more").performClick();
        top.pause().stop();
        ActivityController<FolderView> more = next(top.get(), FolderView.class);
        folderRow(more.get(), "Night.mp3").performClick();
        more.pause().stop();
        // The intent is peeked before next(...) takes the activity, so its currentDirectory extra
        // can still be checked.
        Intent intent = shadowOf(more.get()).peekNextStartedActivity();
        ActivityController<MainActivity> player = next(more.get(), MainActivity.class);
        assertEquals(source("more/Night.mp3"), playing());
        assertEquals("folder", SongUtil.filterType);
        assertEquals(path("more"), intent.getStringExtra("currentDirectory"));
        assertEquals("Dark Sky", SongUtil.albumName);
        player.pause().stop().destroy();

        more.restart().start().resume();
        // Back in "more", the row of the playing song gets background 0x80000000, and the play
        // button toggles the player.
        assertEquals(0x80000000, background(folderRow(more.get(), "Night.mp3").findViewById(R.id.folder_meta)));
        View play = more.get().findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertFalse(Util.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(Util.mediaPlayer.isPlaying());
        more.pause().stop().destroy();

        top.restart().start().resume();
        // At the top level, the subfolder that holds the current song gets 0x80000000, while an
        // ordinary file row gets 0x11000000.
        assertEquals(0x80000000, background(folderRow(top.get(), "more").findViewById(R.id.folder_meta)));
        assertEquals(0x11000000, background(folderRow(top.get(), "Noon.mp3").findViewById(R.id.folder_meta)));
    }

    @Test
    public void inAFolderWithSubfoldersTheNextSongIsAFile() {
        Robolectric.buildActivity(HomeScreen.class).setup();
        Intent open = new Intent().putExtra("homeDirectory", MUSIC.getPath());
        ActivityController<FolderView> folder = Robolectric.buildActivity(FolderView.class, open).setup();
        for (String name : new String[]{"Evening.mp3", "Morning.mp3", "Noon.mp3"}) {
            folderRow(folder.get(), name).performClick();
            ActivityController<MainActivity> player = next(folder.get(), MainActivity.class);
            for (int i = 0; i < 4; i++) {
                player.get().findViewById(R.id.forward).performClick();
                assertTrue(playing().toString(), Util.mediaPlayer.isPlaying());
                assertTrue(text(player.get(), R.id.song_name).endsWith(".mp3"));
            }
            player.get().findViewById(R.id.backward).performClick();
            assertTrue(Util.mediaPlayer.isPlaying());
            player.pause().stop().destroy();
        }
        // back in the folder (the second return takes over auto-advance), a song that ends is
        // followed by the next file
        folder.pause().stop().restart().start().resume();
        folder.pause().stop().restart().start().resume();
        // The completion listener's class name starts with FolderView's name, which shows that the
        // folder screen, not the player screen, now picks the next song.
        assertTrue(shadowOf(Util.mediaPlayer).getOnCompletionListener().getClass().getName().startsWith(FolderView.class.getName()));
        for (int i = 0; i < 3; i++) {
            // Each idle(66) runs long enough for a song to end; the player still playing
            // afterwards shows that the next file was started.
            idle(66);
            assertTrue(Util.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void aFolderSongThatCannotBeOpenedIsNotStarted() {
        Intent open = new Intent().putExtra("homeDirectory", MUSIC.getPath());
        ActivityController<FolderView> folder = Robolectric.buildActivity(FolderView.class, open).setup();
        folderRow(folder.get(), "Evening.mp3").performClick();
        next(folder.get(), MainActivity.class).pause().stop().destroy();
        folder.pause().stop().restart().start().resume();
        folder.pause().stop().restart().start().resume();
        ShadowMediaPlayer.addException(source("Morning.mp3"), new IOException("unreadable"));
        ShadowMediaPlayer.addException(source("Noon.mp3"), new IOException("unreadable"));
        idle(6);
        assertFalse(Util.mediaPlayer.isPlaying());
    }
}
