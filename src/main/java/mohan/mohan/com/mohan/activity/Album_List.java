/*
 * Shows the songs of one album named in the intent extras ("album", "artist", "albumCover") under
 * a header with name, song count, artist, total duration and cover, plus a bar that plays and
 * pauses Util.mediaPlayer. Three lists back it: album_song_list from a media store query by album,
 * song_List from all music, and folder_list from .mp3 files in SongUtil.currentDirectory.
 * SongUtil.filterType selects which list playback advances through. currentSong indexes into that
 * list and is copied to SongUtil.currentSong, and the current song is found again by matching its
 * stored path from SongUtil preferences. Each completion listener resets the player and loads the
 * next index, wrapping to 0.
 */
package mohan.mohan.com.mohan.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.SongInterface.SongSelection;
import mohan.mohan.com.mohan.Util.SongUtil;
import mohan.mohan.com.mohan.adapter.Songs_list_adapter;

public class Album_List extends AppCompatActivity implements SongSelection{
    RecyclerView song_list_view;
    private String albumName;
    /**
     * Filled once, by album() during onCreate, and handed to the adapter, so its indexes line up
     * with the rows shown.
     */
    ArrayList<SongDetails> album_song_list = new ArrayList<SongDetails>();
    /**
     * Cleared and refilled by getMp3Songs() on every resume while filterType is "songs".
     */
    ArrayList<SongDetails> song_List = new ArrayList<SongDetails>();
    ArrayList<SongDetails> folder_list = new ArrayList<SongDetails>();
    /**
     * Index into whichever list the active filter selects; starts at 0 until a stored path is
     * matched.
     */
    int currentSong=0;
    MediaPlayer mp = Util.mediaPlayer;
    private boolean isCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list);
        song_list_view = (RecyclerView) findViewById(R.id.song_list);
        song_list_view.setLayoutManager(new LinearLayoutManager(this));
        // getExtras() must be non-null, so this screen has to be started with the album extras;
        // the adapter must exist before album() casts it.
        song_list_view.setAdapter(new Songs_list_adapter(this,"album",getIntent().getExtras().getString("album"),getIntent().getExtras().getString("artist"),getIntent().getExtras().getString("albumCover")));
        albumName = getIntent().getExtras().getString("album");
        // album() runs before setView() so the header's song count and total duration are computed
        // from a filled list.
        album(albumName);
        setView();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The album branch acts only when the album being played (SongUtil.albumName) is this
        // screen's album.
        if(SongUtil.filterType.equals("album") ){
           if(SongUtil.albumName.equals(albumName)){
               // Points currentSong at the stored path; if no entry matches, currentSong keeps its
               // previous value.
               getCurrentAlbumSong();
               song_list_view.getLayoutManager().scrollToPosition(currentSong);
               song_list_view.getAdapter().notifyDataSetChanged();
                 if(!isCreated) {
                     song_list_view.getLayoutManager().scrollToPosition(currentSong);
                     if(currentSong!=-1)
                     ((TextView) findViewById(R.id.s_song_name)).setText(album_song_list.get(currentSong).getDisplayName());
                     if (mp.isPlaying()) {
                         ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                         // start() on a player that is already playing just keeps playing; the
                         // point of this branch is to attach a listener that advances through this
                         // album's list.
                         mp.start();
                         mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                             @Override
                             public void onCompletion(MediaPlayer mediaPlayer) {
                                 // stop() then reset() returns the player to its idle state, which
                                 // setDataSource() requires.
                                 mediaPlayer.stop();
                                 mediaPlayer.reset();
                                 try {
                                     // Wraps past the end: with 5 songs, index 4 becomes 5 and
                                     // then 0.
                                     currentSong = currentSong + 1;
                                     if (currentSong >= album_song_list.size()) {
                                         currentSong = 0;
                                     }
                                     mediaPlayer.setDataSource(album_song_list.get(currentSong).getData());
                                     // prepare() loads the file synchronously. If it or
                                     // setDataSource() throws IOException, the preference and bar
                                     // updates below are skipped and the player stays reset.
                                     mediaPlayer.prepare();
                                     // Saving the path lets later resumes and other screens find
                                     // this song by matching paths.
                                     SongUtil.setCurrentSongNamePreferences(Album_List.this, album_song_list.get(currentSong).getDisplayName());
                                     SongUtil.setCurrentSongPreferences(Album_List.this, album_song_list.get(currentSong).getData());
                                     ((TextView) findViewById(R.id.s_song_name)).setText(album_song_list.get(currentSong).getDisplayName());
                                     ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                                     SongUtil.currentSong = currentSong;
                                     mediaPlayer.start();
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }

                                 // Runs whether or not the next song loaded.
                                 song_list_view.getAdapter().notifyDataSetChanged();
                             }
                         });
                     } else {
                         ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
                     }
                 }else {
                     isCreated = false;
                 }
               }
        }else if(SongUtil.filterType.equals("songs") ){
            // song_List is filled afresh, and currentSong is then set from the stored path.
            getMp3Songs(this);
            // Only attaches an advancing listener over the freshly built song_List if something is
            // already playing.
            if (mp.isPlaying()) {
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        try {
                            currentSong = currentSong + 1;
                            // Same wraparound as the album list, but bounded by the size of
                            // song_List.
                            if (currentSong >= song_List.size()) {
                                currentSong = 0;
                            }
                            mediaPlayer.setDataSource(song_List.get(currentSong).getData());
                            mediaPlayer.prepare();
                            SongUtil.setCurrentSongNamePreferences(Album_List.this, song_List.get(currentSong).getDisplayName());
                            SongUtil.setCurrentSongPreferences(Album_List.this, song_List.get(currentSong).getData());
                            ((TextView) findViewById(R.id.s_song_name)).setText(song_List.get(currentSong).getDisplayName());
                            ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                            SongUtil.currentSong = currentSong;
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        song_list_view.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }else if(SongUtil.filterType.equals("folder")){
            // Rebuilds folder_list and locates the stored song in it; no completion listener is
            // attached in this branch.
            getPlayList(SongUtil.currentDirectory);

        }
    }
    private void setView() {
        findViewById(R.id.s_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new list that holds a copy of the active list's entries when the button is
                // clicked. The listener below advances through this copy, so a later refill of
                // song_List does not change what plays next.
                final ArrayList<SongDetails> temp=new ArrayList<SongDetails>();
                temp.clear();
                if (SongUtil.filterType.equals("album")) {
                    temp.addAll(album_song_list);
                    SongUtil.filterType ="album";
                } else if (SongUtil.filterType.equals("songs")) {
                    temp.addAll(song_List);
                    SongUtil.filterType ="songs";
                } else if (SongUtil.filterType.equals("folder")) {
                    temp.addAll(folder_list);
                    SongUtil.filterType ="folder";
                }
                // Once set, AlbumView shows its floating play button on resume.
                if(!SongUtil.playedOnce)
                   SongUtil.playedOnce=true;
                SongUtil.currentSong= currentSong;
                // If the player is not playing, this branch starts or loads a song; otherwise the
                // else branch pauses and records the position.
                if (!mp.isPlaying()) {
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                    SongUtil.isPaused = false;
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            try {
                                currentSong = currentSong + 1;
                                // Wraps to the first entry of the copied list after the last one.
                                if (currentSong >= temp.size()) {
                                    currentSong = 0;
                                }
                                mediaPlayer.setDataSource(temp.get(currentSong).getData());
                                mediaPlayer.prepare();
                                SongUtil.setCurrentSongNamePreferences(Album_List.this, temp.get(currentSong).getDisplayName());
                                SongUtil.setCurrentSongPreferences(Album_List.this, temp.get(currentSong).getData());
                                ((TextView) findViewById(R.id.s_song_name)).setText(temp.get(currentSong).getDisplayName());
                                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                                SongUtil.currentSong= currentSong;
                                mediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            song_list_view.getAdapter().notifyDataSetChanged();
                        }
                    });
                    // When a path is already stored, start() resumes whatever source the player
                    // currently holds. Only an empty preference loads temp.get(currentSong) from
                    // scratch.
                    if(SongUtil.getCurrentSongPreferences(Album_List.this).length()>0) {
                        mp.start();
                    }else {
                        try {
                            // setDataSource() and prepare() must come before start(); an
                            // IOException leaves the player unstarted and is only printed.
                            mp.setDataSource(temp.get(currentSong).getData());
                            mp.prepare();
                            mp.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mp.pause();
                    SongUtil.isPaused = true;
                    // Stores the pause point in milliseconds in preferences.
                    SongUtil.setCurrentSongPausePosition(Album_List.this,mp.getCurrentPosition());
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
                }

            }
        });
        ((TextView) findViewById(R.id.album_name)).setText(albumName);
        ((TextView) findViewById(R.id.no_of_song_value)).setText(String.valueOf(album_song_list.size()));
        ((TextView) findViewById(R.id.artist_name)).setText(String.valueOf(getIntent().getExtras().getString("artist")));
        // Sums the track lengths in milliseconds; for example, 200000 + 185000 = 385000, which
        // msToMinutes shows as "6:25".
        long duration=0;
        for (SongDetails songDetails:album_song_list)
            duration+=songDetails.getDuration();
        ((TextView) findViewById(R.id.duration_value)).setText(SongUtil.msToMinutes(duration));
        // Without a cover path, the default headset image is used. If the file at the path cannot
        // be decoded, createFromPath gives null and the view shows no image.
        if(getIntent().getExtras().getString("albumCover")!=null) {
            Drawable img = Drawable.createFromPath(getIntent().getExtras().getString("albumCover"));
            ((ImageView) findViewById(R.id.album_cover)).setImageDrawable(img);
        }else
            ((ImageView) findViewById(R.id.album_cover)).setImageResource(R.drawable.ic_headset);
    }

    /**
     * Scans song_List for the stored path, rereading preferences for each entry. The loop does not
     * stop at a match, so the last match wins, and no match leaves currentSong and
     * SongUtil.albumName unchanged. The album found here is what onResume's album branch compares
     * with this screen's album.
     */
    private void getCurrentSong() {
        SongDetails songDetails;
        for (int i = 0; i < song_List.size(); i++) {
            songDetails = song_List.get(i);
            if (SongUtil.getCurrentSongPreferences(Album_List.this).equals(songDetails.getData())) {
                currentSong = i;
                SongUtil.currentSong= currentSong;
                SongUtil.albumName=song_List.get(currentSong).getAlbum();
            }
        }
    }
    /**
     * Same path scan as getCurrentSong(), over album_song_list, but SongUtil.albumName is not
     * changed.
     */
    private void getCurrentAlbumSong() {
        SongDetails songDetails;
        for (int i = 0; i < album_song_list.size(); i++) {
            songDetails = album_song_list.get(i);
            if (SongUtil.getCurrentSongPreferences(Album_List.this).equals(songDetails.getData())) {
                currentSong = i;
                SongUtil.currentSong= currentSong;
            }
        }
    }

    /**
     * Same path scan, over folder_list, which holds only the path and name of each file.
     */
    private void getCurrentFolderSong() {
        SongDetails songDetails;
        for (int i = 0; i < folder_list.size(); i++) {
            songDetails = folder_list.get(i);
            if (SongUtil.getCurrentSongPreferences(Album_List.this).equals(songDetails.getData())) {
                currentSong = i;
                SongUtil.currentSong= currentSong;
            }
        }
    }

    /**
     * Queries every column of all audio rows flagged as music, in the provider's default order,
     * and rebuilds song_List from them.
     */
    private void getMp3Songs(Context context) {
        song_List.clear();
        // All the music file in the SD card.
        Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selectionMime = "is_music != 0";
        Cursor cursor = context.getContentResolver().query(allSongsUri, null, selectionMime, null, null);
        SongDetails songDetails;
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do{
                    // song_List index equals cursor position because every row is appended, so
                    // this gives the same index that getCurrentSong() finds later.
                    if(SongUtil.getCurrentSongPreferences(Album_List.this).equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))))
                        currentSong=cursor.getPosition();
                    songDetails = new SongDetails();
                    songDetails.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                    songDetails.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                    songDetails.setAlbumKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY)));
                    songDetails.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    songDetails.setArtistId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                    songDetails.setArtistKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY)));
                    songDetails.setBookmark(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.BOOKMARK)));
                    songDetails.setComposer(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER)));
                    songDetails.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                    songDetails.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                    songDetails.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    songDetails.setMusic(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0 ? true : false);
                    songDetails.setSongId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    songDetails.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    song_List.add(songDetails);
                }while (cursor.moveToNext());
            }
            cursor.close();
            // When nothing is stored yet, the first song becomes the stored current song, so later
            // path scans have something to match.
            if(SongUtil.getCurrentSongPreferences(Album_List.this).length()>0) {
                ((TextView) findViewById(R.id.s_song_name)).setText(SongUtil.getCurrentSongNamePreferences(Album_List.this));
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }else {
                SongUtil.setCurrentSongNamePreferences(Album_List.this, song_List.get(0).getDisplayName());
                SongUtil.setCurrentSongPreferences(Album_List.this, song_List.get(0).getData());
                ((TextView) findViewById(R.id.s_song_name)).setText(song_List.get(0).getDisplayName());
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
        // Runs even when the query returned null; song_List is then empty and currentSong is left
        // as it was.
        getCurrentSong();
    }

    /**
     * Builds folder_list from the files directly inside rootPath.
     */
    private void getPlayList(final String rootPath) {
        folder_list.clear();
        try{
            File rootFolder = new File(rootPath);
            // listFiles() returns null for a missing or unreadable path. The loop then throws, the
            // catch ends the scan, and folder_list stays empty.
            File[] files = rootFolder.listFiles();
            SongDetails songDetails;
            for(File file: files) {
                songDetails = new SongDetails();
                // Only .mp3 files directly inside the folder are listed
                if(!file.isDirectory()) {
                    // The test is case-sensitive after trimming, so "track.mp3 " is listed but
                    // "track.MP3" is not.
                    if(file.getName().trim().endsWith(".mp3")){
                        // Only the path and display name are set; every other field keeps its
                        // default, including a duration of 0.
                        songDetails.setData(file.getAbsolutePath());
                        songDetails.setDisplayName(file.getName());
                        folder_list.add(songDetails);
                    }
                }
            }
        } catch(Exception e){
        }
        // Runs even when listing failed, and then leaves currentSong unchanged.
        getCurrentFolderSong();
    }

    private void album(final String album){
        // The album name is passed as a bound argument, so the match is exact; results are sorted
        // by title.
        String where = MediaStore.Audio.Media.ALBUM + "=?";
        String[] whereVal = {album};
        String orderBy = MediaStore.Audio.Media.TITLE;
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, whereVal, orderBy);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do{
                    // Cursor position equals the index in album_song_list, because rows are only
                    // appended and the list starts empty.
                    if(SongUtil.getCurrentSongPreferences(Album_List.this).equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))))
                        currentSong=cursor.getPosition();
                    SongDetails songDetails = new SongDetails();
                    songDetails.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                    songDetails.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                    songDetails.setAlbumKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY)));
                    songDetails.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    songDetails.setArtistId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
                    songDetails.setArtistKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY)));
                    songDetails.setBookmark(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.BOOKMARK)));
                    songDetails.setComposer(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER)));
                    songDetails.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                    songDetails.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                    songDetails.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    songDetails.setMusic(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0 ? true : false);
                    songDetails.setSongId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    songDetails.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    // The list is not cleared here; only onCreate calls album(), so each album's
                    // songs are added once.
                    album_song_list.add(songDetails);
                }while (cursor.moveToNext());
            }
            // Hands the filled list to the adapter before the header and playback code read it.
            Songs_list_adapter sla=(Songs_list_adapter)song_list_view.getAdapter();
            sla.setSongList(album_song_list);
            cursor.close();
            // When no song is stored yet, the album's first song is stored as the current one;
            // otherwise the bar shows the stored name.
            if(SongUtil.getCurrentSongPreferences(Album_List.this).length()>0) {
                ((TextView) findViewById(R.id.s_song_name)).setText(SongUtil.getCurrentSongNamePreferences(Album_List.this));
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }else {
                SongUtil.setCurrentSongNamePreferences(Album_List.this, album_song_list.get(0).getDisplayName());
                SongUtil.setCurrentSongPreferences(Album_List.this, album_song_list.get(0).getData());
                ((TextView) findViewById(R.id.s_song_name)).setText(album_song_list.get(0).getDisplayName());
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
    }

    /**
     * Always indexes album_song_list, whatever the filter. It updates the bar and currentSong, but
     * does not touch the player or SongUtil.
     */
    @Override
    public void setSong(int position) {
        ((TextView)findViewById(R.id.s_song_name)).setText(album_song_list.get(position).getDisplayName());
        ((ImageView)findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
        // Later completion listeners and play clicks continue from this position.
        currentSong = position;
        song_list_view.getAdapter().notifyDataSetChanged();
    }
}
