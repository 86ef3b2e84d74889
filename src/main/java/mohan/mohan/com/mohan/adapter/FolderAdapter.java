/*
 * Lists the entries of one directory in a RecyclerView. Folders show a folder icon, and files show
 * their embedded picture or a headset icon. The row of the current song is marked, and so is any
 * folder that contains it. Tapping a folder opens FolderView at that path. Tapping a file starts
 * MainActivity in "folder" mode, records the file as the current song in SongUtil's preferences
 * and static fields (including its album, read from the file's metadata), and then refreshes the
 * playback notification through Util.notifi.
 */
package mohan.mohan.com.mohan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;
import mohan.mohan.com.mohan.activity.FolderDetails;
import mohan.mohan.com.mohan.activity.FolderView;
import mohan.mohan.com.mohan.activity.MainActivity;
import mohan.mohan.com.mohan.activity.Util;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    private Context mContext;
    /**
     * Starts empty, so the count is zero until setFolderList is called.
     */
    private ArrayList<FolderDetails> folderList = new ArrayList<>();
    private String currentDirectory;

    public FolderAdapter(Context context){
        mContext = context;

    }

    public void setFolderList(ArrayList<FolderDetails> folderList){
        this.folderList = folderList;
        notifyDataSetChanged();
    }

    /**
     * Not shown in any row. It is kept only so that a tap on a file can pass it to MainActivity
     * and to SongUtil.currentDirectory.
     */
    public void setCurrentDirectory(String currentDirectory){
        this.currentDirectory = currentDirectory;
    }


    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.folder_details, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, final int position) {
        holder.folder_name.setText(folderList.get(position).getFolder_name());
        if(!folderList.get(position).isDirectory()) {
            // For a file, the embedded artwork bytes are read from its path and the retriever is
            // released before the bytes are decoded. A null result means the file has no picture,
            // so the headset icon is used.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(folderList.get(position).getFolder_path());
            byte[] data = mmr.getEmbeddedPicture();
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (data != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                holder.folder_icon.setImageBitmap(bitmap);
            } else
                holder.folder_icon.setImageResource(R.drawable.headset);
        }
        else
            holder.folder_icon.setImageResource(R.drawable.ic_folders);
        // An exact match on the full path marks the current song's own row with half-opaque black.
        // Other rows get the faint "#11000000".
        if(SongUtil.getCurrentSongPreferences(mContext).equals(folderList.get(position).getFolder_path()))
            holder.folder_meta.setBackgroundColor(Color.parseColor("#80000000"));
        else
            holder.folder_meta.setBackgroundColor(Color.parseColor("#11000000"));
        // A prefix test on the path and a separator overrides the colour above, so a folder that
        // holds the current song, at any depth, is also marked.
        if(SongUtil.getCurrentSongPreferences(mContext).startsWith(folderList.get(position).getFolder_path() + "/"))
            holder.folder_meta.setBackgroundColor(Color.parseColor("#80000000"));
        holder.folder_meta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so a tap refers to whatever entry is at
                // that index in folderList when it happens.
                if(folderList.get(position).isDirectory()) {
                    Intent intent = new Intent(mContext, FolderView.class);
                    intent.putExtra("homeDirectory", folderList.get(position).getFolder_path());
                    mContext.startActivity(intent);
                }
                else {
                    Intent intent = new Intent(v.getContext(), MainActivity.class);
                    intent.putExtra("currentDirectory", currentDirectory);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "folder");
                    // This check runs before the stored path is overwritten below, so resume is
                    // true only when the file already recorded as the current song is tapped
                    // again.
                    if(SongUtil.getCurrentSongPreferences(mContext).equals(folderList.get(position).getFolder_path()))
                        intent.putExtra("resume", true);
                    else
                        intent.putExtra("resume", false);
                    v.getContext().startActivity(intent);
                    // Records the tapped file as the current song. Later binds compare against
                    // this same path to decide which rows to highlight.
                    SongUtil.setCurrentSongPreferences(mContext, folderList.get(position).getFolder_path());
                    SongUtil.setCurrentSongNamePreferences(mContext, folderList.get(position).getFolder_name());
                    SongUtil.filterType = "folder";
                    SongUtil.playedOnce = true;
                    SongUtil.currentDirectory = currentDirectory;
                    // A second retriever reads the album tag into SongUtil.albumName, the value
                    // the album list uses for its highlight test. extractMetadata returns null
                    // when the file has no album tag.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(folderList.get(position).getFolder_path());
                    SongUtil.albumName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Util.notifi reads SongUtil.filterType, which was set to "folder" above, so
                    // the forward and backward buttons carry type 2.
                    Util.notifi(folderList.get(position).getFolder_name(), v.getContext());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    /**
     * Looks up the icon, name and clickable container once, when the holder is created.
     */
    static class FolderHolder extends RecyclerView.ViewHolder{
        ImageView folder_icon;
        TextView folder_name;
        ConstraintLayout folder_meta;

        private FolderHolder(View itemView) {
            super(itemView);
            folder_icon = (ImageView)itemView.findViewById(R.id.folder_icon);
            folder_name = (TextView)itemView.findViewById(R.id.folder_name);
            folder_meta = (ConstraintLayout)itemView.findViewById(R.id.folder_meta);
        }
    }
}
