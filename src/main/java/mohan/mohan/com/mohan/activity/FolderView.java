/*
 * Lists the subfolders and .mp3 files of the directory named by the "homeDirectory" intent extra,
 * and controls the player held in Util.mediaPlayer. onCreate builds the list once through
 * getPlayList, which hands it to the FolderAdapter, and wires a floating button that toggles play
 * and pause. When this screen shows the folder recorded in SongUtil.currentDirectory, onResume
 * finds the saved song's index, scrolls to it and, on resumes after the first, installs a
 * completion listener that plays the next file. The index, the playedOnce flag and the saved song
 * name and path are shared with other screens through SongUtil.
 */
package mohan.mohan.com.mohan.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;
import mohan.mohan.com.mohan.adapter.FolderAdapter;

public class FolderView extends AppCompatActivity {

    RecyclerView folderListView;
    FloatingActionButton floatingActionButton;
    ArrayList<FolderDetails> folderList = new ArrayList<>();
    /**
     * Index into folderList of the current song, set by getCurrentFolderSong or from
     * SongUtil.currentSong and advanced by the completion listener.
     */
    private int currentSong=0;
    /**
     * Set in onCreate and cleared by the first onResume that matches the folder, so that resume
     * only clears it and later resumes add the completion listener.
     */
    private boolean isCreated;
    MediaPlayer mp = Util.mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_view);
        isCreated = true;
        folderListView = (RecyclerView) findViewById(R.id.folder_list);
        folderListView.setLayoutManager(new LinearLayoutManager(this));
        folderListView.setAdapter(new FolderAdapter(this));
        // Runs after setAdapter because getPlayList casts getAdapter() to FolderAdapter to hand
        // over the list.
        getPlayList(getIntent().getStringExtra("homeDirectory"));
        floatingActionButton = (FloatingActionButton) findViewById(R.id.play);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take: pause while playing, play
                // while paused.
                if (mp.isPlaying()) {
                    mp.pause();
                    ((FloatingActionButton) v).setImageResource(R.drawable.ic_play_arrow_black_24dp);
                } else {
                    mp.start();
                    ((FloatingActionButton) v).setImageResource(R.drawable.pause);
                }
                // Refreshes the notification with the saved song name after either action.
                Util.notifi(SongUtil.getCurrentSongNamePreferences(v.getContext()), FolderView.this);
            }
        });
        


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button stays in its layout state until SongUtil.playedOnce has been set.
        if(SongUtil.playedOnce){
            floatingActionButton.setVisibility(View.VISIBLE);
        }
       if(mp.isPlaying()){
           floatingActionButton.setImageResource(R.drawable.pause);
       } else {
           floatingActionButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
       }
        folderListView.getAdapter().notifyDataSetChanged();
        // Only the folder that holds the current song scrolls to it and takes over advancing the
        // playlist.
        if (SongUtil.currentDirectory.equals(getIntent().getStringExtra("homeDirectory"))) {
            getCurrentFolderSong();
            folderListView.getLayoutManager().scrollToPosition(currentSong);
            folderListView.getAdapter().notifyDataSetChanged();
            if (!isCreated) {
                currentSong = SongUtil.currentSong;
                // The listener is attached only if the player is already playing.
                if (mp.isPlaying()) {
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            mp.reset();
                            try {
                                // Advancing past the last entry wraps to the first. With 5
                                // entries, index 4 becomes 5 and then 0. Folders are passed over.
                                do {
                                    currentSong = currentSong + 1;
                                    if (currentSong >= folderList.size()) {
                                        currentSong = 0;
                                    }
                                } while (folderList.get(currentSong).isDirectory());
                                mp.setDataSource(folderList.get(currentSong).getFolder_path());
                                mp.prepare();
                                // Saves the name and path so getCurrentFolderSong and the
                                // notification can find the new song later.
                                SongUtil.setCurrentSongNamePreferences(FolderView.this, folderList.get(currentSong).getFolder_name());
                                SongUtil.setCurrentSongPreferences(FolderView.this, folderList.get(currentSong).getFolder_path());
                                SongUtil.currentSong = currentSong;
                                mp.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Redraws the rows so the adapter can reflect the song that just
                            // started.
                            folderListView.getAdapter().notifyDataSetChanged();
                        }
                    });
                }

            } else {
                isCreated = false;
            }
        }
    }

    /**
     * Linear scan of the list against the saved path; the last match wins, and if nothing matches,
     * currentSong keeps its earlier value.
     */
    private void getCurrentFolderSong() {
        for (int i = 0; i < folderList.size(); i++) {
            FolderDetails folderDetails = folderList.get(i);
            if (SongUtil.getCurrentSongPreferences(this).equals(folderDetails.getFolder_path())) {
                currentSong = i;
                SongUtil.currentSong = currentSong;
            }
        }
    }

    private void getPlayList(String rootPath) {
        try {
            File rootFolder = new File(rootPath);
            // listFiles returns null when the path is not a readable directory; the loop then
            // throws and the adapter never receives the list.
            File[] files = rootFolder.listFiles();
            for (File file : files) {
                FolderDetails folderDetails = new FolderDetails();
                // A directory is kept only when File.length() reports a nonzero size for it.
                if (file.isDirectory() && file.length() > 0) {
                    folderDetails.setDirectory(true);
                    folderDetails.setFolder_path(file.getAbsolutePath());
                    folderDetails.setFolder_name(file.getName());
                    folderList.add(folderDetails);
                } else {
                    // The match is case-sensitive after trimming, so "a.mp3 " is kept but "a.MP3"
                    // is skipped.
                    if (file.getName().trim().endsWith(".mp3")) {
                        folderDetails.setDirectory(false);
                        folderDetails.setFolder_path(file.getAbsolutePath());
                        folderDetails.setFolder_name(file.getName());
                        folderList.add(folderDetails);
                    }

                }
            }
            FolderAdapter folderAdapter = ((FolderAdapter) folderListView.getAdapter());
            folderAdapter.setCurrentDirectory(rootPath);
            folderAdapter.setFolderList(folderList);
        } catch (Exception e) {
            // an unreadable folder leaves the list as far as it was read
        }
    }


}
