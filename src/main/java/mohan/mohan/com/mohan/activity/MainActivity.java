/*
 * Builds a playlist from the device's music library, from one album, or from the .mp3 files of a
 * folder, then drives a shared MediaPlayer through it with a circular progress ring, cover art and
 * transport buttons. onCreate loads song_List and the saved position into currentSong. Then,
 * depending on whether the player is already running and whether the caller asked to resume, it
 * either continues or restarts playback. It also installs a completion listener that advances to
 * the next track. forward(), backward() and that listener follow one sequence: reset the player,
 * load the track at currentSong, save its name and path through SongUtil, then refresh the
 * progress timer and cover.
 */
package mohan.mohan.com.mohan.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;

public class MainActivity extends AppCompatActivity {
    /**
     * The playlist in play order; currentSong always indexes into it, and it is replaced in place
     * when shuffle is switched on or off.
     */
    ArrayList<SongDetails> song_List = new ArrayList<>();
    /**
     * Index of the playing track in song_List. The loaders set it from the saved path, forward()
     * wraps it past the end to 0, and backward() stops it at 0.
     */
    int currentSong = 0;
    /**
     * The self-reposting timer task built by updateProgress(); kept in a field so a later call can
     * cancel it and onDestroy() can stop it.
     */
    Runnable updater;
    CircularSeekBar circularSeekBar;
    /**
     * Taken from Util rather than created here, so the same player, and the listener last set on
     * it, carry over from one launch of this screen to the next.
     */
    MediaPlayer mp = Util.mediaPlayer;
    /**
     * Created on the main thread, so the view updates done inside updater need no extra hand-off.
     */
    final Handler timerHandler = new Handler();
    short preset = 0;
    /**
     * From the "type" extra: "album" and "folder" pick those loaders, and any other value loads
     * the whole library.
     */
    private String type;
    /**
     * From the "resume" extra: true keeps the current playback instead of restarting the track at
     * currentSong.
     */
    boolean resume;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Banner Ad
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Publishes this screen through the static field so outside code can reach reset(),
        // nextSong() and previousSong(); it is cleared in onDestroy() and onBackPressed().
        mainActivity = this;
        Intent intent = getIntent();
        // getExtras() must be non-null and must carry "type", or these lines throw before anything
        // loads; a missing "resume" reads as false.
        resume = intent.getExtras().getBoolean("resume");
        type = intent.getExtras().getString("type");
        if (type.equals("album")) {
            album(intent.getExtras().getString("albumName"));
        } else if (type.equals("folder")) {
            getPlayList(intent.getExtras().getString("currentDirectory"));
        } else {
            getMp3Songs(MainActivity.this);
        }
        // With nothing to play (no music, or a folder that can no longer be listed) the screen
        // closes again.
        if (song_List.isEmpty()) {
            finish();
            return;
        }
        circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar);
        // Four cases follow. If the player is stopped, paused and resume is asked, it continues
        // from the paused spot. Any other stopped state loads currentSong from its start. If it is
        // playing without resume, it restarts on currentSong. If it is playing with resume, the
        // track runs on and only the listener is taken over.
        if (!mp.isPlaying()) {
            if (SongUtil.isPaused && resume == true) {
                SongUtil.isPaused = false;
                // start() on a paused player continues from where it stopped, so no data source is
                // reloaded.
                mp.start();
                Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
                // The listener left on the player belongs to the screen that paused it, so this
                // screen takes auto-advance over, as in the other branches.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(final MediaPlayer mp) {
                        // stop() then reset() put the player back into its idle state, which
                        // setDataSource() requires.
                        mp.stop();
                        mp.reset();
                        try {
                            // Wraps after the last track: with three songs and currentSong 2, the
                            // increment gives 3, which is not below size 3, so playback returns to
                            // index 0.
                            if (++currentSong >= song_List.size()) {
                                currentSong = 0;
                            }
                            mp.setDataSource(song_List.get(currentSong).getData());
                            mp.prepare();
                            // Saving name and path lets a later launch find this track again
                            // through getCurrentSongPreferences() in the loaders.
                            SongUtil.setCurrentSongNamePreferences(MainActivity.this, song_List.get(currentSong).getDisplayName());
                            SongUtil.setCurrentSongPreferences(MainActivity.this, song_List.get(currentSong).getData());
                            SongUtil.currentSong = currentSong;

                            // Must come after prepare(), since updateProgress() reads the new
                            // track's duration to size the ring.
                            updateProgress();
                            setCover();
                            mp.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
                    }
                });
            } else {
                try {
                    // A stopped player may still hold the previous source; reset() returns it to
                    // idle so the new one can be set.
                    mp.stop();
                    mp.reset();
                    // The same advance-on-completion steps as above, set before the new source is
                    // loaded so they cover this track as well.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(final MediaPlayer mp) {
                            mp.stop();
                            mp.reset();
                            try {
                                if (++currentSong >= song_List.size()) {
                                    currentSong = 0;
                                }
                                mp.setDataSource(song_List.get(currentSong).getData());
                                mp.prepare();
                                SongUtil.setCurrentSongNamePreferences(MainActivity.this, song_List.get(currentSong).getDisplayName());
                                SongUtil.setCurrentSongPreferences(MainActivity.this, song_List.get(currentSong).getData());
                                SongUtil.currentSong = currentSong;

                                updateProgress();
                                setCover();
                                mp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);

                        }
                    });
                    // Loads the track picked by the loader; if the file cannot be read, the
                    // IOException is only printed and the notification below still names that
                    // track.
                    mp.setDataSource(song_List.get(currentSong).getData());
                    mp.prepare();

                    mp.start();
                    SongUtil.isPaused = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
            }
        } else if (resume == false) {
            // Playing but not resuming: the current track is dropped so the track chosen from
            // saved preferences starts from its beginning.
            mp.stop();
            mp.reset();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    try {
                        if (++currentSong >= song_List.size()) {
                            currentSong = 0;
                        }
                        mp.setDataSource(song_List.get(currentSong).getData());
                        mp.prepare();
                        SongUtil.setCurrentSongNamePreferences(MainActivity.this, song_List.get(currentSong).getDisplayName());
                        SongUtil.setCurrentSongPreferences(MainActivity.this, song_List.get(currentSong).getData());
                        SongUtil.currentSong = currentSong;

                        updateProgress();
                        setCover();
                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);

                }
            });
            try {

                mp.setDataSource(song_List.get(currentSong).getData());
                mp.prepare();
                mp.start();
                SongUtil.isPaused = false;
            } catch (IOException e) {
                e.printStackTrace();
            }

            Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
        } else {
            // Playing with resume: start() on a started player keeps it running, so the track
            // continues without a break.
            mp.start();
            Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
            // Replaced so that completion advances through this screen's song_List rather than
            // through a listener left by an earlier screen.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    try {
                        if (++currentSong >= song_List.size()) {
                            currentSong = 0;
                        }
                        mp.setDataSource(song_List.get(currentSong).getData());
                        mp.prepare();
                        SongUtil.setCurrentSongNamePreferences(MainActivity.this, song_List.get(currentSong).getDisplayName());
                        SongUtil.setCurrentSongPreferences(MainActivity.this, song_List.get(currentSong).getData());
                        SongUtil.currentSong = currentSong;

                        updateProgress();
                        setCover();
                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
                }
            });
        }


        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // The ring counts whole seconds while seekTo() takes milliseconds, so a release at
                // 75 seeks to 75000 ms.
                mp.seekTo(seekBar.getProgress() * 1000);
                // Dragging always paused the player, so letting go always resumes it;
                // updateProgress() restarts the timer that the pause stopped.
                mp.start();
                SongUtil.isPaused = false;
                updateProgress();
                ((ImageView) findViewById(R.id.play_pause)).setImageResource(R.drawable.pause);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                // With isPaused set, the updater cancels itself, so it stops moving the thumb
                // while the user drags it.
                mp.pause();
                SongUtil.isPaused = true;
                ((ImageView) findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);

            }
        });
        // Starts the once-a-second ring and time text for the track set up by the branches above.
        updateProgress();

        findViewById(R.id.equaliser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens MyEqualizer on top of this screen; the player is not touched here.
                Intent intent = new Intent(MainActivity.this,MyEqualizer.class);
                startActivity(intent);

            }
        });
        // Drawn for currentSong before the shuffle block at the end. That block moves the index
        // but keeps it on the same song, so the cover stays right.
        setCover();
        findViewById(R.id.play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles by the player's real state rather than by SongUtil.isPaused, and keeps
                // that flag in step for the updater.
                if (mp.isPlaying()) {
                    mp.pause();
                    Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
                    SongUtil.isPaused = true;
                    ((ImageView) view).setImageResource(R.drawable.ic_play_arrow_black_24dp);

                } else {
                    mp.start();
                    Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);
                    SongUtil.isPaused = false;
                    // A fresh updateProgress() is needed because the updater cancelled itself once
                    // it saw isPaused.
                    updateProgress();
                    ((ImageView) view).setImageResource(R.drawable.pause);
                }

            }
        });


        findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward();
            }
        });
        findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backward();
            }
        });

        findViewById(R.id.backward).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Highlights the button only while the finger is down; every other action, UP and
                // CANCEL included, sets the background back to transparent.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg));
                } else {
                    v.setBackgroundColor(0);
                }
                // Returning false leaves the event unconsumed, so the click listener on the same
                // button still fires.
                return false;
            }
        });
        // The same press highlight, for the forward button.
        findViewById(R.id.forward).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg));
                } else {
                    v.setBackgroundColor(0);
                }
                return false;
            }
        });
        findViewById(R.id.mute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mute flag is global in SongUtil; a volume of 1 is full and 0 is silent, on
                // both channels.
                if (SongUtil.isMuted) {
                    SongUtil.isMuted = false;
                    ((ImageView) v).setImageResource(R.drawable.ic_volume);
                    mp.setVolume(1, 1);
                } else {
                    SongUtil.isMuted = true;
                    ((ImageView) v).setImageResource(R.drawable.mute);
                    mp.setVolume(0, 0);
                }
            }
        });
        findViewById(R.id.loop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While looping, the player replays the track itself instead of completing, so the
                // advance-on-completion listener is not reached.
                if (mp.isLooping()) {
                    mp.setLooping(false);
                    ((ImageView) v).setImageResource(R.drawable.repeat);
                } else {
                    mp.setLooping(true);
                    ((ImageView) v).setImageResource(R.drawable.on_repeat);
                }

            }
        });
        findViewById(R.id.shuffel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept first because shuffling moves it, and currentSong must follow the same song
                // afterwards.
                SongDetails playing = song_List.get(currentSong);
                // The list is shuffled in both directions; when shuffle is being turned off, this
                // order is discarded right away.
                Collections.shuffle(song_List);
                if (SongUtil.isSuffeled) {
                    SongUtil.isSuffeled = false;
                    // Turning shuffle off rebuilds the list from the full music library, whatever
                    // source the screen was opened with; currentSong is found again from the saved
                    // path.
                    song_List.clear();
                    getMp3Songs(v.getContext());

                    ((ImageView) v).setImageResource(R.drawable.shuffle);
                } else {
                    SongUtil.isSuffeled = true;
                    Collections.shuffle(song_List);
                    // indexOf finds the same object saved above, so the playing song keeps playing
                    // while forward and backward walk the new order; if it was at index 1 and
                    // lands at 2, currentSong becomes 2.
                    currentSong = song_List.indexOf(playing);
                    ((ImageView) v).setImageResource(R.drawable.on_shuffle);

                }
            }
        });
        // The shuffle flag lives in SongUtil, so it persists across launches of this screen. The
        // list is reshuffled here after playback has already been set up from currentSong, which
        // then follows the playing song to its new place.
        if(SongUtil.isSuffeled){
            SongDetails playing = song_List.get(currentSong);
            Collections.shuffle(song_List);
            currentSong = song_List.indexOf(playing);
        }
        // Brings the shuffle icon in line with the flag carried over from earlier launches.
        if (SongUtil.isSuffeled) {
            ((ImageView) findViewById(R.id.shuffel)).setImageResource(R.drawable.on_shuffle);
        } else {
            ((ImageView) findViewById(R.id.shuffel)).setImageResource(R.drawable.shuffle);
        }
    }

    @Override
    public void onPause() {
        // Pauses ad refresh while the screen is hidden; onResume() starts it again.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

    }
    /**
     * The screen now shown, or null when there is none; set in onCreate() and cleared on destroy
     * and on back.
     */
    static MainActivity mainActivity;
    /**
     * Brings the play/pause icon back in line with the player after it was changed from outside
     * this screen, and restarts the timer only while the player plays.
     */
    public void reset() {
        if (!mp.isPlaying()) {
            ((ImageView) findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_play_arrow_black_24dp);

        } else {

            updateProgress();
            ((ImageView) findViewById(R.id.play_pause)).setImageResource(R.drawable.pause);
        }
    }

    /**
     * Moves to the next track, wrapping from the last one to index 0, and starts it from the
     * beginning even if the player was paused.
     */
    private void forward() {
        SongUtil.isPaused = false;
        ((ImageView) findViewById(R.id.play_pause)).setImageResource(R.drawable.pause);
        currentSong++;
        if (currentSong >= song_List.size()) {
            currentSong = 0;
        }
        try {
            mp.stop();
            mp.reset();
            // Set again on every skip, so completion always advances through this screen's list.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    try {
                        if (++currentSong >= song_List.size()) {
                            currentSong = 0;
                        }
                        mp.setDataSource(song_List.get(currentSong).getData());
                        mp.prepare();
                        SongUtil.setCurrentSongNamePreferences(MainActivity.this, song_List.get(currentSong).getDisplayName());
                        SongUtil.setCurrentSongPreferences(MainActivity.this, song_List.get(currentSong).getData());
                        SongUtil.currentSong = currentSong;
                        updateProgress();
                        setCover();
                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);

                }
            });
            mp.setDataSource(song_List.get(currentSong).getData());
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These run even when loading failed, in which case the saved path names a track that did
        // not play.
        SongUtil.setCurrentSongNamePreferences(this, song_List.get(currentSong).getDisplayName());
        SongUtil.setCurrentSongPreferences(this, song_List.get(currentSong).getData());
        SongUtil.currentSong = currentSong;

        updateProgress();
        setCover();
        Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);

    }

    /**
     * Steps back one track without wrapping: at index 0 the decrement gives -1, which is raised
     * back to 0, so the first track restarts.
     */
    private void backward() {
        SongUtil.isPaused = false;
        ((ImageView) findViewById(R.id.play_pause)).setImageResource(R.drawable.pause);
        currentSong--;
        if (currentSong < 0) {
            currentSong = 0;
        }
        try {
            mp.stop();
            mp.reset();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    try {
                        if (++currentSong >= song_List.size()) {
                            currentSong = 0;
                        }
                        mp.setDataSource(song_List.get(currentSong).getData());
                        mp.prepare();
                        SongUtil.setCurrentSongNamePreferences(MainActivity.this, song_List.get(currentSong).getDisplayName());
                        SongUtil.setCurrentSongPreferences(MainActivity.this, song_List.get(currentSong).getData());
                        SongUtil.currentSong = currentSong;
                        updateProgress();
                        setCover();
                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);

                }
            });
            mp.setDataSource(song_List.get(currentSong).getData());
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SongUtil.setCurrentSongNamePreferences(this, song_List.get(currentSong).getDisplayName());
        SongUtil.setCurrentSongPreferences(this, song_List.get(currentSong).getData());
        SongUtil.currentSong = currentSong;
        updateProgress();
        setCover();
        Util.notifi(song_List.get(currentSong).getDisplayName(), MainActivity.this);

    }

    /**
     * Entry points for outside callers reached through mainActivity; they do exactly what the
     * on-screen buttons do.
     */
    public void nextSong() {
        forward();
    }

    public void previousSong() {
        backward();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The updater reposts itself every second, so it must be removed or it would keep running
        // against this destroyed screen.
        timerHandler.removeCallbacks(updater);
        super.onDestroy();
        // Cleared after super, so outside callers stop reaching this screen.
        mainActivity = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also cleared on back, so outside callers stop reaching this screen as it closes.
        mainActivity = null;
    }

    private void updateProgress() {
        // The loop icon is refreshed here because the loop state lives on the shared player, not
        // on this screen.
        if (mp.isLooping()) {
            ((ImageView) findViewById(R.id.loop)).setImageResource(R.drawable.on_repeat);
        } else {
            ((ImageView) findViewById(R.id.loop)).setImageResource(R.drawable.repeat);
        }
        // Cancels any earlier updater first, so only one timer is posted at a time.
        timerHandler.removeCallbacks(updater);
        // Captured once, so the total in the text stays fixed until the next call, which each
        // track change makes.
        final int totalDuration = mp.getDuration();
        // Ring units are whole seconds: a track of 215400 ms gives a max of 215.
        circularSeekBar.setMax(mp.getDuration() / 1000);
        updater = new Runnable() {
            @Override
            public void run() {
                // Reposted before the work, so a tick runs about every 1000 ms.
                timerHandler.postDelayed(updater, 1000);
                int currentTime = mp.getCurrentPosition();
                ((TextView) findViewById(R.id.timeProgress)).setText(SongUtil.msToMinutes(currentTime) + "/" + SongUtil.msToMinutes(totalDuration));

                // When isPaused is set, the tick just posted is removed again and the loop ends
                // until updateProgress() is next called, after the text has shown the stopped
                // position once.
                if (!SongUtil.isPaused) {
                    circularSeekBar.setProgress(currentTime / 1000);
                } else {
                    timerHandler.removeCallbacks(updater);
                }
            }
        };
        timerHandler.post(updater);

    }

    /**
     * Reads title, artist and path from the entry at currentSong, so it must run after that index
     * is set for the new track.
     */
    private void setCover() {
        ((TextView) findViewById(R.id.song_name)).setText(song_List.get(currentSong).getDisplayName());
        ((TextView) findViewById(R.id.singer_name)).setText(song_List.get(currentSong).getArtist());
        // Reads the picture embedded in the file's tags; getEmbeddedPicture() returns null when
        // the file has none.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(song_List.get(currentSong).getData());
        byte[] data = mmr.getEmbeddedPicture();
        try {
            // release() is declared to throw IOException here, so it is caught; the picture bytes
            // have already been returned.
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without embedded art the headset drawable is set, so a previous track's cover never
        // lingers.
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ((RoundedImageView) findViewById(R.id.coverPhoto)).setImageBitmap(bitmap);
            ((RoundedImageView) findViewById(R.id.coverPhoto)).setAdjustViewBounds(true);
        } else {
            ((RoundedImageView) findViewById(R.id.coverPhoto)).setImageResource(R.drawable.headset);
            ((RoundedImageView) findViewById(R.id.coverPhoto)).setAdjustViewBounds(true);
        }
    }
    /**
     * Appends every row the media store marks as music to song_List, in the provider's default
     * order since no sort order is given.
     */
    public void getMp3Songs(Context ctx) {
        Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        Cursor cursor = ctx.getContentResolver().query(allSongsUri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Cursor positions start at 0 and match song_List indices because the list is
                    // empty when this runs; the shuffle toggle clears it first. With several
                    // matches the last one wins, and with none currentSong keeps its value.
                    // getCurrentSongPreferences() must not return null here.
                    if (SongUtil.getCurrentSongPreferences(MainActivity.this).equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
                        currentSong = cursor.getPosition();
                    }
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
                    // IS_MUSIC is stored as an integer, and any non-zero value counts as music.
                    songDetails.setMusic(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0);
                    songDetails.setSongId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    songDetails.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    song_List.add(songDetails);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Loads only the tracks whose ALBUM column equals the given name, sorted by title; the name is
     * bound as an argument, so quotes in it need no escaping.
     */
    private void album(String album) {
        String where = MediaStore.Audio.Media.ALBUM + "=?";
        String[] whereVal = {album};
        String orderBy = MediaStore.Audio.Media.TITLE;
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, whereVal, orderBy);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // As in getMp3Songs(), the position equals the list index because song_List is
                    // empty when this loader starts.
                    if (SongUtil.getCurrentSongPreferences(MainActivity.this).equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
                        currentSong = cursor.getPosition();
                    }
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
                    songDetails.setMusic(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0);
                    songDetails.setSongId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    songDetails.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    song_List.add(songDetails);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Only files whose names end in ".mp3" are kept, so that stepping never lands on a folder, and
     * the order is whatever listFiles() returns. The saved track is located as in getMp3Songs().
     */
    private void getPlayList(String rootPath) {
        try {
            File rootFolder = new File(rootPath);
            // listFiles() returns null when the path is not a readable directory; the loop then
            // throws, the catch below ignores it and the list stays empty, so onCreate() closes
            // the screen.
            File[] files = rootFolder.listFiles();
            for (File file : files) {
                SongDetails songDetails = new SongDetails();
                if (!file.isDirectory()) {
                    // The test is case-sensitive on the trimmed name, so "a.mp3" is kept and
                    // "a.MP3" is not.
                    if (file.getName().trim().endsWith(".mp3")) {
                        if (SongUtil.getCurrentSongPreferences(MainActivity.this).equals(file.getAbsolutePath())) {
                            // Read before add(), size() is the index the new entry will get: with
                            // two songs already added, a match gets index 2.
                            currentSong = song_List.size();
                        }
                        // Only path and name are filled in; album, artist and the other fields
                        // keep whatever SongDetails starts with.
                        songDetails.setDirectory(false);
                        songDetails.setData(file.getAbsolutePath());
                        songDetails.setDisplayName(file.getName());
                        song_List.add(songDetails);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
