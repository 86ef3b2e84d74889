/*
 * Lists the device's music from MediaStore and drives one shared MediaPlayer (Util.mediaPlayer)
 * from a bottom bar, a search box and an options panel. SongUtil.filterType picks which of three
 * playlists the current index refers to: "songs" uses the full MediaStore list, "album" uses the
 * rows of SongUtil.albumName, and "folder" uses the mp3 files in SongUtil.currentDirectory.
 * onCreate loads the song list once storage permission is held, and each onResume re-syncs
 * currentSong, the bar and the completion listener with the SongUtil static state and the saved
 * song path. The static homeScreen field lets the static broadcast receivers reach the live
 * instance to step previous/next, toggle playback or pause. Every completion listener advances
 * currentSong, wraps to 0 past the end, saves the new path and name through SongUtil, and starts
 * the next track.
 */
package mohan.mohan.com.mohan.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.SongInterface.SongSelection;
import mohan.mohan.com.mohan.Util.SongUtil;
import mohan.mohan.com.mohan.adapter.Songs_list_adapter;

/**
 * setSong is the SongSelection callback; it takes an index into song_List.
 */
public class HomeScreen extends AppCompatActivity implements SongSelection {
    RecyclerView song_list_view;
    /**
     * The full music list. currentSong indexes it while filterType is "songs", and onResume always
     * hands it back to the adapter.
     */
    ArrayList<SongDetails> song_List = new ArrayList<>();
    /**
     * Filled by the search box; getMp3Songs also gives it to the adapter, so it is what the list
     * shows while typing.
     */
    ArrayList<SongDetails> search_List = new ArrayList<>();
    /**
     * Rows whose ALBUM equals the requested name, ordered by title, rebuilt by each album() call.
     */
    ArrayList<SongDetails> album_song_List = new ArrayList<>();
    /**
     * Only the path and display name are set on these entries; their other fields keep their
     * defaults.
     */
    ArrayList<SongDetails> folder_list = new ArrayList<>();
    ConstraintLayout optionsWrapper;
    /**
     * Holds the player object Util.mediaPlayer refers to when this activity is built; the static
     * receivers read Util.mediaPlayer directly instead.
     */
    public MediaPlayer mp = Util.mediaPlayer;
    /**
     * Request codes echoed back to onRequestPermissionsResult, which only acts on the storage
     * code.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL = 1;
    private static final int PERMISSIONS_REQUEST_PHONE_STATE = 2;
    /**
     * Index into whichever list filterType selects. onResume treats a SongUtil.currentSong of -1
     * as no song.
     */
    int currentSong = 0;
    /**
     * Set by every onCreate, so it points at the newest instance; the static receivers dereference
     * it and so need an onCreate to have run first.
     */
    static HomeScreen homeScreen;
    /**
     * Lets onDestroy tell a back-button exit, which keeps notifications, from any other
     * destruction.
     */
    boolean isBackPressed = false;
    private MusicIntentReceiver myReceiver;
    private ImageView playPause;
    /**
     * True from onCreate until the first onResume reaches one of the three filter branches, which
     * clears it; that first resume therefore skips restoring the index and listener from SongUtil.
     * If filterType matches none of the branches, the flag stays true.
     */
    private boolean isCreated;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated=true;
        setContentView(R.layout.start_screen);
        homeScreen=this;
        // A "userAnswer" extra of 2 shows a toast; a missing extra defaults to 0 and shows
        // nothing.
        int value=getIntent().getIntExtra("userAnswer",0);
        if(value==2){
            Toast toast = Toast.makeText(this, "from notification ", Toast.LENGTH_LONG);
            toast.show();
        }
        myReceiver = new MusicIntentReceiver();
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        song_list_view = (RecyclerView) findViewById(R.id.song_list);
        song_list_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; getMp3Songs and onResume later give it a list through
        // setSongList.
        song_list_view.setAdapter(new Songs_list_adapter(this, "song", "", "", ""));
        optionsWrapper=(ConstraintLayout)findViewById(R.id.optionsWrapper);
        // Without storage permission no query runs here and song_List stays empty until
        // onRequestPermissionsResult loads it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL);

        } else {
            getMp3Songs(this, "", song_List);
        }
        // This may ask while the storage request is still pending; onRequestPermissionsResult asks
        // again after storage is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_PHONE_STATE);

        } 
        setView();
        playPause=(ImageView)findViewById(R.id.s_play_pause);
        findViewById(R.id.equaliser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(HomeScreen.this,MyEqualizer.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local lookup of the same panel that the optionsWrapper field already holds.
                ConstraintLayout optionsWrapper=(ConstraintLayout)findViewById(R.id.optionsWrapper);
                // The next screen opens only in onAnimationEnd, so the panel's close animation
                // runs before leaving.
                Animation slideUp = AnimationUtils.loadAnimation(HomeScreen.this, R.anim.option_wrapper_close);
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Intent intent=new Intent(HomeScreen.this,AlbumView.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Hidden first; the started animation still draws the panel sliding away.
                optionsWrapper.setVisibility(View.INVISIBLE);
                optionsWrapper.startAnimation(slideUp);

            }
        });
        findViewById(R.id.folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation slideUp = AnimationUtils.loadAnimation(HomeScreen.this, R.anim.option_wrapper_close);
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent=new Intent(HomeScreen.this,FolderView.class);
                        // The folder browser opens at the external storage root, while the bottom
                        // bar reopens it at SongUtil.currentDirectory.
                        intent.putExtra("homeDirectory",Environment.getExternalStorageDirectory().getAbsolutePath());
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                optionsWrapper.setVisibility(View.INVISIBLE);
                optionsWrapper.startAnimation(slideUp);

            }
        });
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current headset
        // state at once. The receiver passes over that first delivery, so only a real unplug
        // pauses the shared player.
        registerReceiver(myReceiver, filter);
    }


    /**
     * Wires the action-bar SearchView so each change of text re-queries MediaStore.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView)
                MenuItemCompat.getActionView(searchViewItem);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus; results are already on screen from
                // onQueryTextChange.
                searchViewAndroidActionBar.clearFocus();
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke clears search_List, fills it with the titles containing the text
                // and shows it. getMp3Songs also moves currentSong to the saved song's position
                // within these results, e.g. 2 when it is the third match.
                getMp3Songs(HomeScreen.this,newText, search_List);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Handles only the storage result; the phone-state result is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL: {
                // A cancelled request yields an empty grantResults array and is treated as a
                // denial, so nothing is loaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getMp3Songs(this,"",song_List);
                    // Phone state is asked for only after storage is granted, chaining the two
                    // dialogs.
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_PHONE_STATE);
                    }
                }
                return;
            }

        }
    }
    /**
     * The options item toggles the panel, using a different animation for opening and for closing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.options) {
            ConstraintLayout contentWrapper = (ConstraintLayout) findViewById(R.id.optionsWrapper);
            if(contentWrapper.isShown()){
                // INVISIBLE keeps the panel's space, while onResume uses GONE to collapse it.
                contentWrapper.setVisibility(View.INVISIBLE);
                Animation slideUp = AnimationUtils.loadAnimation(HomeScreen.this, R.anim.option_wrapper_close);
                contentWrapper.startAnimation(slideUp);
            }
            else {
                Animation slideUp = AnimationUtils.loadAnimation(HomeScreen.this, R.anim.option_wrapper);
                contentWrapper.startAnimation(slideUp);
                contentWrapper.setVisibility(View.VISIBLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregistering pairs with registerReceiver in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        // Any destruction other than back cancels all of this app's notifications, including the
        // recreate() in songsPlay; the next onResume calls Util.notifi again.
        if(!isBackPressed){
            NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notifManager.cancelAll();
        }
        // Cleared so the next destruction starts from the default.
        isBackPressed=false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed has begun finishing; onDestroy runs later and so still
        // reads true.
        isBackPressed=true;
    }

    /**
     * Re-syncs the bar, the list and the completion listener each time the screen returns, since
     * other screens may have changed SongUtil state or the player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.notifi(SongUtil.getCurrentSongNamePreferences(this),this);
        // GONE collapses the panel on every return.
        optionsWrapper.setVisibility(View.GONE);
        Songs_list_adapter sla = (Songs_list_adapter) song_list_view.getAdapter();
        // Restores the full list in case a search left search_List in the adapter.
        sla.setSongList(song_List);
        if(mp.isPlaying()){
            ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);

        }
        else {
            ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);

        }
        // The three branches share one shape: locate the saved song in their list, then on later
        // resumes take SongUtil.currentSong and reattach a completion listener for that list.
        if(SongUtil.filterType.equals("songs")) {
            getCurrentSong();
            song_list_view.getLayoutManager().scrollToPosition(currentSong);
            song_list_view.getAdapter().notifyDataSetChanged();
            // Skipped on the first resume after onCreate, which only clears isCreated.
            if(!isCreated) {
                // Replaces the index getCurrentSong just found with the one held in SongUtil.
                currentSong = SongUtil.currentSong;
                song_list_view.getLayoutManager().scrollToPosition(currentSong);
            // Only -1 is guarded; any other index is used directly on song_List.
            if (currentSong != -1)
                ((TextView) findViewById(R.id.s_song_name)).setText(song_List.get(currentSong).getDisplayName());
                if (mp.isPlaying()) {
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                    mp.start();
                    // Replaces any earlier listener on the shared player, so auto-advance walks
                    // song_List with this activity's currentSong.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // stop and reset return the player to the idle state, the only state
                            // that accepts setDataSource.
                            mp.stop();
                            mp.reset();
                            try {
                                currentSong += 1;
                                // Wrap example: with 5 songs and currentSong 4, the increment
                                // gives 5, which resets to 0.
                                if (currentSong >= song_List.size())
                                    currentSong = 0;
                                mp.setDataSource(song_List.get(currentSong).getData());
                                mp.prepare();
                                SongUtil.setCurrentSongNamePreferences(HomeScreen.this, song_List.get(currentSong).getDisplayName());
                                SongUtil.setCurrentSongPreferences(HomeScreen.this, song_List.get(currentSong).getData());
                                ((TextView) findViewById(R.id.s_song_name)).setText(song_List.get(currentSong).getDisplayName());
                                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                                SongUtil.currentSong=currentSong;
                                SongUtil.albumName=song_List.get(currentSong).getAlbum();

                                mp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Runs even when the IOException path skipped the start.
                            Util.notifi(song_List.get(currentSong).getDisplayName(), HomeScreen.this);
                            // Redraws the rows for the new current song.
                            song_list_view.getAdapter().notifyDataSetChanged();
                        }
                    });

                } else
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
            else {
                isCreated=false;
            }
        }
        else if(SongUtil.filterType.equals("album")){
            // The album rows are reloaded on every resume; getCurrentAlbumSong then finds the
            // saved path among them.
            album(SongUtil.albumName);
            getCurrentAlbumSong();
            if(!isCreated) {
                currentSong = SongUtil.currentSong;
                if (currentSong != -1)
                    ((TextView) findViewById(R.id.s_song_name)).setText(album_song_List.get(currentSong).getDisplayName());
                if (mp.isPlaying()) {
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            mp.reset();
                            try {
                                currentSong += 1;
                                if (currentSong >= album_song_List.size())
                                    currentSong = 0;
                                mp.setDataSource(album_song_List.get(currentSong).getData());
                                mp.prepare();
                                SongUtil.setCurrentSongNamePreferences(HomeScreen.this, album_song_List.get(currentSong).getDisplayName());
                                SongUtil.setCurrentSongPreferences(HomeScreen.this, album_song_List.get(currentSong).getData());
                                ((TextView) findViewById(R.id.s_song_name)).setText(album_song_List.get(currentSong).getDisplayName());
                                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                                SongUtil.currentSong = currentSong;
                                SongUtil.albumName=album_song_List.get(currentSong).getAlbum();

                                mp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Util.notifi(album_song_List.get(currentSong).getDisplayName(), HomeScreen.this);
                        }
                    });

                } else
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
            else {
                isCreated=false;
            }
        }
        else if(SongUtil.filterType.equals("folder")){
            // The directory is rescanned on every resume, so files added or removed since then
            // change the indices.
            getPlayList(SongUtil.currentDirectory);
            getCurrentFolderSong();
            if(!isCreated) {
                currentSong = SongUtil.currentSong;
                if (currentSong != -1)
                    ((TextView) findViewById(R.id.s_song_name)).setText(folder_list.get(currentSong).getDisplayName());
                if (mp.isPlaying()) {
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            mp.reset();
                            try {
                                currentSong += 1;
                                if (currentSong >= folder_list.size())
                                    currentSong = 0;
                                mp.setDataSource(folder_list.get(currentSong).getData());
                                mp.prepare();
                                SongUtil.setCurrentSongNamePreferences(HomeScreen.this, folder_list.get(currentSong).getDisplayName());
                                SongUtil.setCurrentSongPreferences(HomeScreen.this, folder_list.get(currentSong).getData());
                                ((TextView) findViewById(R.id.s_song_name)).setText(folder_list.get(currentSong).getDisplayName());
                                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                                SongUtil.currentSong = currentSong;
                                SongUtil.albumName = folder_list.get(currentSong).getAlbum();

                                mp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Util.notifi(folder_list.get(currentSong).getDisplayName(), HomeScreen.this);
                        }
                    });

                } else
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
            else {
                isCreated=false;
            }
        }
    }

    /**
     * Wires the bottom bar: the play/pause icon toggles the shared player, and the bar itself
     * opens the screen for the current mode.
     */
    private void setView() {
        findViewById(R.id.s_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no music there is nothing to play.
                if (song_List.isEmpty())
                    return;
                // Publishes the index before toggling, so other screens see the song this bar
                // refers to.
                SongUtil.currentSong=currentSong;
                if (!mp.isPlaying()) {
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                    SongUtil.isPaused = false;
                    // Installed before starting so the first completion advances through
                    // song_List.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            mp.reset();
                            try {
                                currentSong += 1;
                                if (currentSong >= song_List.size())
                                    currentSong = 0;
                                mp.setDataSource(song_List.get(currentSong).getData());
                                mp.prepare();
                                SongUtil.setCurrentSongNamePreferences(HomeScreen.this, song_List.get(currentSong).getDisplayName());
                                SongUtil.setCurrentSongPreferences(HomeScreen.this, song_List.get(currentSong).getData());
                                ((TextView) findViewById(R.id.s_song_name)).setText(song_List.get(currentSong).getDisplayName());
                                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
                                SongUtil.currentSong = currentSong;
                                SongUtil.albumName=song_List.get(currentSong).getAlbum();

                                mp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Util.notifi(song_List.get(currentSong).getDisplayName(), HomeScreen.this);
                            song_list_view.getAdapter().notifyDataSetChanged();


                        }
                    });
                    // After the first tap the player is assumed to hold a source, so it only
                    // resumes. On the first tap it loads song_List[currentSong]; e.g. with
                    // currentSong 0 it sets, prepares and starts the first row.
                    if (SongUtil.playedOnce) {
                        mp.start();
                        Util.notifi(song_List.get(currentSong).getDisplayName(), HomeScreen.this);
                    } else {
                        try {
                            mp.setDataSource(song_List.get(currentSong).getData());
                            mp.prepare();
                            mp.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Util.notifi(song_List.get(currentSong).getDisplayName(), HomeScreen.this);
                    }
                } else {

                        // The pause position is saved through SongUtil along with the paused flag.
                        mp.pause();
                        SongUtil.isPaused=true;
                        SongUtil.setCurrentSongPausePosition(HomeScreen.this,mp.getCurrentPosition());
                    Util.notifi(song_List.get(currentSong).getDisplayName(),HomeScreen.this);
                    ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
                }
                // Set after either branch, so even a first tap that paused counts as played.
                if (!SongUtil.playedOnce) {
                    SongUtil.playedOnce = true;
                }
            }
        });
        // Which screen opens depends on filterType; an unknown value opens nothing.
        findViewById(R.id.bottom_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Album details come from the SongUtil statics rather than from the list.
                if (SongUtil.filterType.equals("album")) {
                    Intent intent = new Intent(HomeScreen.this, Album_List.class);
                    intent.putExtra("album", SongUtil.albumName);
                    intent.putExtra("albumCover", SongUtil.albumCover);
                    intent.putExtra("artist", SongUtil.artistName);
                    startActivity(intent);
                } else if (SongUtil.filterType.equals("songs")) {
                    Intent intent = new Intent(view.getContext(), MainActivity.class);
                    // "resume" tells MainActivity whether the player was running when the bar was
                    // tapped.
                    if(mp.isPlaying()){
                        intent.putExtra("resume",true);
                    }
                    else {
                        intent.putExtra("resume",false);
                    }
                    intent.putExtra("type","");
                    intent.putExtra("albumName","");
                    view.getContext().startActivity(intent);
                } else if (SongUtil.filterType.equals("folder")) {
                    Intent intent = new Intent(HomeScreen.this, FolderView.class);
                    intent.putExtra("homeDirectory", SongUtil.currentDirectory);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Linear scan for the saved path; the last match wins, and with no match currentSong and
     * SongUtil are left unchanged. It also records that song's album.
     */
    private void getCurrentSong() {
        for (int i = 0; i < song_List.size(); i++) {
            SongDetails songDetails = song_List.get(i);
            if (SongUtil.getCurrentSongPreferences(this).equals(songDetails.getData())) {
                currentSong = i;
                SongUtil.currentSong = currentSong;
                SongUtil.albumName = song_List.get(currentSong).getAlbum();
            }
        }
    }

    /**
     * Same scan over album_song_List, without touching albumName.
     */
    private void getCurrentAlbumSong() {
        for (int i = 0; i < album_song_List.size(); i++) {
            SongDetails songDetails = album_song_List.get(i);
            if (SongUtil.getCurrentSongPreferences(this).equals(songDetails.getData())) {
                currentSong = i;
                SongUtil.currentSong = currentSong;
            }
        }
    }
    /**
     * Same scan over folder_list, matched on the absolute path that getPlayList stores.
     */
    private void getCurrentFolderSong() {
        for (int i = 0; i < folder_list.size(); i++) {
            SongDetails songDetails = folder_list.get(i);
            if (SongUtil.getCurrentSongPreferences(this).equals(songDetails.getData())) {
                currentSong = i;
                SongUtil.currentSong = currentSong;
            }
        }
    }

    /**
     * The parameter shadows the field, so a search fills search_List rather than song_List. The
     * title filter wraps name in %, so "love" matches "Lovely Day".
     */
    private void getMp3Songs(Context ctx, String name, ArrayList<SongDetails> song_List) {
        // Cleared first so repeated calls replace rather than append.
        song_List.clear();
        Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        ContentResolver cr=ctx.getContentResolver();
        // The text is bound as an argument, so it is never spliced into the SQL, though % and _
        // typed by the user still act as wildcards.
        Cursor cursor = cr.query(allSongsUri, null, selection + " and " + MediaStore.Audio.Media.TITLE + " like ?", new String[]{"%" + name + "%"}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The cursor position equals the list index because rows are added in cursor
                    // order.
                    if (SongUtil.getCurrentSongPreferences(HomeScreen.this).equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)))) {
                        currentSong = cursor.getPosition();
                    }
                    SongDetails songDetails = new SongDetails();
                    songDetails.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
                    songDetails.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                    songDetails.setAlbumKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_KEY)));
                    songDetails.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
                    songDetails.setArtistId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID)));
                    songDetails.setArtistKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_KEY)));
                    songDetails.setBookmark(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.BOOKMARK)));
                    songDetails.setComposer(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.COMPOSER)));
                    songDetails.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
                    songDetails.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                    songDetails.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)));
                    songDetails.setMusic((cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC)) != 0 ? true : false));
                    songDetails.setSongId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
                    songDetails.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
                    song_List.add(songDetails);
                }
                while (cursor.moveToNext());
            }
            // Runs even when the query returned no rows, so the adapter then shows an empty list.
            Songs_list_adapter sla = (Songs_list_adapter) song_list_view.getAdapter();
            sla.setSongList(song_List);
            cursor.close();
            // With a saved song path, its saved name is shown. Otherwise the first row becomes the
            // current song and is persisted. With no rows there is nothing to persist.
            if (SongUtil.getCurrentSongPreferences(HomeScreen.this).length() > 0) {
                ((TextView) findViewById(R.id.s_song_name)).setText(SongUtil.getCurrentSongNamePreferences(HomeScreen.this));
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } else if (!song_List.isEmpty()) {
                SongUtil.setCurrentSongNamePreferences(HomeScreen.this, song_List.get(0).getDisplayName());
                SongUtil.setCurrentSongPreferences(HomeScreen.this, song_List.get(0).getData());
                ((TextView) findViewById(R.id.s_song_name)).setText(song_List.get(0).getDisplayName());
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
    }
    /**
     * Loads the rows whose album exactly equals the given name, ordered by title, and moves
     * currentSong to the saved song's position among them.
     */
    private void album(String album) {
        album_song_List.clear();
        String where = MediaStore.Audio.Media.ALBUM+"=?";
        String whereVal[] = {album};
        String orderBy = MediaStore.Audio.Media.TITLE;
        ContentResolver cr=getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, whereVal, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (SongUtil.getCurrentSongPreferences(HomeScreen.this).equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)))) {
                        currentSong = cursor.getPosition();
                    }
                    SongDetails songDetails = new SongDetails();
                    songDetails.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
                    songDetails.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                    songDetails.setAlbumKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_KEY)));
                    songDetails.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));
                    songDetails.setArtistId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID)));
                    songDetails.setArtistKey(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_KEY)));
                    songDetails.setBookmark(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.BOOKMARK)));
                    songDetails.setComposer(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.COMPOSER)));
                    songDetails.setData(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
                    songDetails.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)));
                    songDetails.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)));
                    songDetails.setMusic((cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC)) != 0 ? true : false));
                    songDetails.setSongId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
                    songDetails.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));
                    album_song_List.add(songDetails);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            // A non-empty saved path keeps its saved name; otherwise the first album row becomes
            // the saved song.
            if (SongUtil.getCurrentSongPreferences(HomeScreen.this).length() > 0) {
                ((TextView) findViewById(R.id.s_song_name)).setText(SongUtil.getCurrentSongNamePreferences(HomeScreen.this));
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } else {
                SongUtil.setCurrentSongNamePreferences(HomeScreen.this, album_song_List.get(0).getDisplayName());
                SongUtil.setCurrentSongPreferences(HomeScreen.this, album_song_List.get(0).getData());
                ((TextView) findViewById(R.id.s_song_name)).setText(album_song_List.get(0).getDisplayName());
                ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
    }
    /**
     * Collects only files directly inside rootPath, without descending into subfolders, in
     * listFiles order, which is not sorted.
     */
    private void getPlayList(String rootPath) {
        folder_list.clear();
        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles();
            for (File file : files) {
                SongDetails songDetails = new SongDetails();
                // The match is case-sensitive after trimming, so "a.mp3 " is kept but "A.MP3" is
                // not.
                if (!file.isDirectory() && file.getName().trim().endsWith(".mp3")) {
                    songDetails.setData(file.getAbsolutePath());
                    songDetails.setDisplayName(file.getName());
                    folder_list.add(songDetails);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Takes an index into song_List, shows its name with the pause icon and redraws the list; it
     * does not touch the player.
     */
    @Override
    public void setSong(int song) {
        ((TextView) findViewById(R.id.s_song_name)).setText(song_List.get(song).getDisplayName());
        ((ImageView) findViewById(R.id.s_play_pause)).setImageResource(R.drawable.pause);
        currentSong = song;
        song_list_view.getAdapter().notifyDataSetChanged();
        
    }

    /**
     * Headset state 1 (plugged) leaves playback alone. State 0 (unplugged), and any other value
     * including a missing extra (-1), pauses the shared player. The state already current when
     * the receiver is registered is not a change and is passed over.
     */
    public class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) && !isInitialStickyBroadcast()) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Util.mediaPlayer.pause();
                        break;
                    case 1:
                        break;
                    default:
                        Util.mediaPlayer.pause();
                }
            }
        }
    }

    /**
     * Static receiver driven by "type": 0 steps the song list, 1 the album, 2 the folder, and 3
     * toggles playback. For types 0 to 2, "event" 1 steps back and 0 steps forward. Every path
     * goes through the static homeScreen.
     */
    public static class switchButtonListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 0. A missing event defaults to 10, which matches neither
            // step, so songsPlay restarts the current song.
            int code = intent.getIntExtra("type", 0);
            int event = intent.getIntExtra("event", 10);
            if (code == 0) {
                // The index is found again from the saved song path, as for the album and the
                // folder below, because the player may have stepped since.
                homeScreen.getCurrentSong();
                if (event == 1) {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.previousSong();
                        homeScreen.currentSong--;
                    } else {
                        homeScreen.currentSong--;
                    }
                } else if (event == 0) {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.nextSong();
                        homeScreen.currentSong++;
                    } else {
                        homeScreen.currentSong++;
                    }
                }
                // Stepping may leave currentSong at -1 or past the end; songsPlay wraps it before
                // playing.
                homeScreen.songsPlay(context, homeScreen.song_List);
            } else if (code == 1) {
                homeScreen.album(SongUtil.albumName);
                homeScreen.getCurrentAlbumSong();
                if (event == 1) {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.previousSong();
                        homeScreen.currentSong--;
                    } else {
                        homeScreen.currentSong--;
                    }
                } else if (event == 0) {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.nextSong();
                        homeScreen.currentSong++;
                    } else {
                        homeScreen.currentSong++;
                    }
                }
                homeScreen.songsPlay(context, homeScreen.album_song_List);

            } else if (code == 2) {
                homeScreen.getPlayList(SongUtil.currentDirectory);
                homeScreen.getCurrentFolderSong();
                if (event == 1) {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.previousSong();
                        homeScreen.currentSong--;
                    } else {
                        homeScreen.currentSong--;
                    }
                } else if (event == 0) {
                    if (MainActivity.mainActivity != null) {
                        MainActivity.mainActivity.nextSong();
                        homeScreen.currentSong++;
                    } else {
                        homeScreen.currentSong++;
                    }
                }
                homeScreen.songsPlay(context, homeScreen.folder_list);

            }
            else if(code==3){
                // Toggles through Util.mediaPlayer and sets the icon through the live instance's
                // playPause view.
                if(Util.mediaPlayer.isPlaying()){
                    Util.mediaPlayer.pause();
                    homeScreen.playPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    SongUtil.isPaused = true;
                }
                else {
                    Util.mediaPlayer.start();
                    homeScreen.playPause.setImageResource(R.drawable.pause);
                    SongUtil.isPaused = false;
                }
                Util.notifi(SongUtil.getCurrentSongNamePreferences(context), context);
                // MainActivity is told to refresh only when an instance is registered.
                if(MainActivity.mainActivity!=null){
                    MainActivity.mainActivity.reset();
                }
            }
        }
    }


    /**
     * Plays temp_List[currentSong] from the start after wrapping the index, saves it as the
     * current song and recreates the activity. Wrap example: with 4 songs, -1 becomes 3 and 4
     * becomes 0.
     */
    private void songsPlay(final Context context, final ArrayList<SongDetails> temp_List) {
        SongUtil.isPaused = false;
        // wrap around when previous/next stepped past either end of the list
        if (currentSong < 0) {
            // An empty list gives -1 here.
            currentSong = temp_List.size() - 1;
        } else if (currentSong >= temp_List.size()) {
            currentSong = 0;
        }
        try {
            mp.stop();
            mp.reset();

            // This listener reaches only context and temp_List, never this instance's views, which
            // recreate() below replaces.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    try {
                        currentSong += 1;
                        if (currentSong >= temp_List.size())
                            currentSong = 0;
                        mp.setDataSource(temp_List.get(currentSong).getData());
                        mp.prepare();
                        SongUtil.setCurrentSongNamePreferences(context, temp_List.get(currentSong).getDisplayName());
                        SongUtil.setCurrentSongPreferences(context, temp_List.get(currentSong).getData());
                        SongUtil.currentSong = currentSong;

                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Util.notifi(temp_List.get(currentSong).getDisplayName(), context);
                }
            });
            mp.setDataSource(temp_List.get(currentSong).getData());
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Saved even when prepare failed, so the saved song follows the index rather than what is
        // actually playing.
        SongUtil.setCurrentSongNamePreferences(context, temp_List.get(currentSong).getDisplayName());
        SongUtil.setCurrentSongPreferences(context, temp_List.get(currentSong).getData());
        SongUtil.currentSong = currentSong;
        Util.notifi(temp_List.get(currentSong).getDisplayName(), context);
        // Rebuilds the activity: onCreate sets isCreated again and onDestroy cancels
        // notifications.
        recreate();
    }

    /**
     * Pauses the shared player when a call rings or is answered; the idle state leaves it paused.
     */
    public static class CallReceives extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The call state string decides which branch runs.
                String state = extras.getString(TelephonyManager.EXTRA_STATE);
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    Util.mediaPlayer.pause();
                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Util.mediaPlayer.pause();
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                }
            }
        }
    }
}
