/*
 * Shows a list of songs in a RecyclerView, with each row's number, name, artist and a
 * minutes:seconds duration. The row whose data path equals the stored current song is marked. The
 * type, album, artist and cover given to the constructor are fixed for the adapter's life and are
 * copied into SongUtil when a row is tapped. A tap launches MainActivity, records the song as
 * current in SongUtil's preferences and fields, passes its position to the SongSelection contract,
 * and finally refreshes the notification through Util.notifi.
 */
package mohan.mohan.com.mohan.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.SongInterface.SongSelection;
import mohan.mohan.com.mohan.Util.SongUtil;
import mohan.mohan.com.mohan.activity.MainActivity;
import mohan.mohan.com.mohan.activity.SongDetails;
import mohan.mohan.com.mohan.activity.Util;

public class Songs_list_adapter extends RecyclerView.Adapter<Songs_list_adapter.SongDetailsHolder> {

    private SongSelection contract;
    private ArrayList<SongDetails> song_list = new ArrayList<>();
    private String mAlbum, mType, mAlbumCover, mArtist;

    public Songs_list_adapter(SongSelection contract, String type, String album, String artist, String albumCover){
        this.contract=contract;
        mType = type;
        mAlbum = album;
        mAlbumCover = albumCover;
        mArtist = artist;
    }

    public void setSongList(ArrayList<SongDetails> song_list){
        this.song_list = song_list;
        notifyDataSetChanged();
    }

    @Override
    public SongDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_list_detail, parent, false);
        return new SongDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(final SongDetailsHolder holder, final int position) {
        holder.song_name.setText(song_list.get(position).getDisplayName());
        // Rows are numbered from 1: the row at position 0 shows "1".
        holder.sl_no.setText((position+1)+"");
        holder.duration.setText(msToMinutes(song_list.get(position).getDuration()));
        holder.artist.setText(song_list.get(position).getArtist());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SongUtil.playedOnce)
                    SongUtil.playedOnce = true;
                Intent intent = new Intent(v.getContext(), MainActivity.class);
                // This check runs before the stored path is replaced below, so resume is true only
                // when the song already recorded as current is tapped again.
                if(SongUtil.getCurrentSongPreferences(holder.layout.getContext()).equals(song_list.get(position).getData()))
                    intent.putExtra("resume", true);
                else
                    intent.putExtra("resume", false);
                intent.putExtra("type", mType);
                intent.putExtra("albumName", mAlbum);
                v.getContext().startActivity(intent);
                // Highlights the tapped row at once. Other rows keep their old colour until they
                // are bound again.
                holder.layout.setBackgroundColor(Color.parseColor("#80000000"));
                SongUtil.currentSong = position;
                // Any type other than "album" is recorded as "songs", which Util.notifi then sends
                // as 0.
                if(mType.equals("album"))
                    SongUtil.filterType = "album";
                else
                    SongUtil.filterType = "songs";
                SongUtil.setCurrentSongPreferences(holder.layout.getContext(), song_list.get(position).getData());
                SongUtil.setCurrentSongNamePreferences(holder.layout.getContext(), song_list.get(position).getDisplayName());
                contract.setSong(position);
                // An empty album string means the list has no fixed album, so the song's own album
                // is used instead. mAlbum has to be non-null here because length() is called on
                // it.
                if(mAlbum.length() == 0)
                    SongUtil.albumName = song_list.get(position).getAlbum();
                else
                    SongUtil.albumName = mAlbum;
                SongUtil.albumCover = mAlbumCover;
                SongUtil.artistName = mArtist;
                // Called last so that the notification sees the filterType and current song set
                // just above.
                Util.notifi(song_list.get(position).getDisplayName(), v.getContext());
            }
        });
        // Set on every bind, so a recycled holder never keeps the highlight from another song.
        if(SongUtil.getCurrentSongPreferences(holder.layout.getContext()).equals(song_list.get(position).getData()))
            holder.layout.setBackgroundColor(Color.parseColor("#80000000"));
        else
            holder.layout.setBackgroundColor(Color.parseColor("#11000000"));
    }

    /**
     * Whole minutes come first and the leftover seconds second. For example, 125000 ms gives 2
     * minutes and 125 − 120 = 5 seconds, shown as "2:05".
     */
    private String msToMinutes(long duration){
        return String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -  TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    @Override
    public int getItemCount() {
        return song_list.size();
    }

    static class SongDetailsHolder extends RecyclerView.ViewHolder{

        TextView sl_no, artist, song_name, duration;
        ConstraintLayout layout;

        private SongDetailsHolder(View itemView) {
            super(itemView);
            sl_no = (TextView)itemView.findViewById(R.id.sl_no);
            artist = (TextView)itemView.findViewById(R.id.singer_name);
            song_name = (TextView)itemView.findViewById(R.id.song_name);
            duration = (TextView)itemView.findViewById(R.id.duration);
            layout = (ConstraintLayout)itemView.findViewById(R.id.song_detail);
        }
    }
}
