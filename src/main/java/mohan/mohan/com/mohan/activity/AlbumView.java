/*
 * Lists every album in the device media store, sorted by album name, and offers a floating
 * play/pause button that drives the player held in Util.mediaPlayer. onCreate installs the adapter
 * before album() fills it, because album() reaches the adapter by casting getAdapter(). On each
 * resume, onResume shows the button if any song has been played (SongUtil.playedOnce), matches the
 * button's icon to the player state, and rebinds the rows.
 */
package mohan.mohan.com.mohan.activity;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;
import mohan.mohan.com.mohan.adapter.Album_list_adapter;

public class AlbumView extends AppCompatActivity{
    RecyclerView album_list_view;
    FloatingActionButton floatingActionButton;
    /**
     * Read once, when the activity is constructed; it is the same field that Album_List reads, so
     * pausing here pauses playback started on that screen.
     */
    MediaPlayer mp = Util.mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_view);
        album_list_view = (RecyclerView) findViewById(R.id.album_list);
        album_list_view.setLayoutManager(new LinearLayoutManager(this));
        // Must run before album(), which casts this adapter and hands it the album list.
        album_list_view.setAdapter(new Album_list_adapter(this));
        album();
        floatingActionButton = (FloatingActionButton) findViewById(R.id.play);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the next action: a pause icon while playing and a play arrow
                // while paused.
                if(mp.isPlaying())
                {
                    mp.pause();
                    ((FloatingActionButton)view).setImageResource(R.drawable.ic_play_arrow_black_24dp);
                }
                else {
                    mp.start();
                    ((FloatingActionButton)view).setImageResource(R.drawable.pause);
                }
                // Called after either branch, with the song name stored in preferences.
                Util.notifi(SongUtil.getCurrentSongNamePreferences(view.getContext()),AlbumView.this);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is only ever made visible here; it is never hidden, so its starting
        // visibility comes from the layout.
        if(SongUtil.playedOnce)
        {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        if(mp.isPlaying())
            floatingActionButton.setImageResource(R.drawable.pause);
        else
            floatingActionButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        // Rebinds every row each time the screen returns to the front.
        album_list_view.getAdapter().notifyDataSetChanged();
    }

    private void album(){

        String[] projection = {MediaStore.Audio.Albums._ID,MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,MediaStore.Audio.Albums.ALBUM_ART};
        // The projection limits the query to id, album name, artist and cover path, and rows are
        // sorted by album name; managedQuery ties the cursor to this activity's lifecycle.
        Cursor albumCursor = managedQuery(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,projection, null, null, MediaStore.Audio.Albums.ALBUM);

        // With no albums, moveToFirst() is false and the adapter is never given a list.
        if (albumCursor.moveToFirst()) {
            ArrayList<AlbumDetails> albumList=new ArrayList<AlbumDetails>();
            do{
                AlbumDetails albumDetails=new AlbumDetails();
                // Column indexes are looked up again for every row; a null cover path is passed
                // through as it is.
                albumDetails.setAlbum(albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
                albumDetails.setAlbumId(albumCursor.getLong(albumCursor.getColumnIndex(MediaStore.Audio.Albums._ID)));
                albumDetails.setArtist(albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST)));
                albumDetails.setAlbum_cover(albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)));
                albumList.add(albumDetails);
            }while (albumCursor.moveToNext());
            Album_list_adapter album_list_adapter=(Album_list_adapter)album_list_view.getAdapter();
            album_list_adapter.setAlbumList(albumList);
        }
    }
}
