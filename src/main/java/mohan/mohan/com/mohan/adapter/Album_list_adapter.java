/*
 * Fills a RecyclerView with album rows, each showing a cover, the album name and the artist, and
 * marks the row whose album equals SongUtil.albumName. setAlbumList supplies the list and redraws
 * every row. Tapping a row opens Album_List and passes that album's name, cover path and artist as
 * extras.
 */
package mohan.mohan.com.mohan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;
import mohan.mohan.com.mohan.activity.AlbumDetails;
import mohan.mohan.com.mohan.activity.Album_List;

public class Album_list_adapter extends RecyclerView.Adapter<Album_list_adapter.AlbumDetailsHolder>{

    private Context mContext;
    private ArrayList<AlbumDetails> albumList;

    public Album_list_adapter(Context context){
        mContext = context;
    }

    /**
     * Replaces the list reference and makes the view rebind every row. albumList has no value
     * until this is called, so it must come before the first count or bind.
     */
    public void setAlbumList(ArrayList<AlbumDetails> albumList){
        this.albumList = albumList;
        notifyDataSetChanged();
    }

    @Override
    public AlbumDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.album_item_details, parent, false);
        return new AlbumDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumDetailsHolder holder, final int position) {
        // A stored cover path is loaded from file as a drawable. A null path falls back to the
        // bundled headset icon.
        if(albumList.get(position).getAlbum_cover() != null) {
            Drawable img = Drawable.createFromPath(albumList.get(position).getAlbum_cover());
            holder.album_cover.setImageDrawable(img);
        }
        else
            holder.album_cover.setImageResource(R.drawable.ic_headset);
        // "#80000000" is black at about half opacity and marks the album that is now selected.
        // Other rows get a fully transparent background, which also clears an old mark from a
        // recycled holder.
        if(albumList.get(position).getAlbum().equals(SongUtil.albumName))
            holder.album_meta.setBackgroundColor(Color.parseColor("#80000000"));
        else
            holder.album_meta.setBackgroundColor(Color.parseColor("#00000000"));
        holder.artistName.setText(albumList.get(position).getArtist());
        holder.albumName.setText(albumList.get(position).getAlbum());
        // The listener reads albumList at the bound position only when the row is tapped, so it
        // uses whatever list is set at that moment.
        holder.album_meta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Album_List.class);
                intent.putExtra("album", albumList.get(position).getAlbum());
                intent.putExtra("albumCover", albumList.get(position).getAlbum_cover());
                intent.putExtra("artist", albumList.get(position).getArtist());
                v.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so that binding doesn't search
     * the layout again for each row.
     */
    static class AlbumDetailsHolder extends RecyclerView.ViewHolder{
        ImageView album_cover;
        TextView albumName, artistName;
        ConstraintLayout album_meta;

        private AlbumDetailsHolder(View itemView) {
            super(itemView);
            album_cover = (ImageView)itemView.findViewById(R.id.album_cover);
            albumName = (TextView)itemView.findViewById(R.id.album_name);
            artistName = (TextView)itemView.findViewById(R.id.artist_name);
            album_meta = (ConstraintLayout) itemView.findViewById(R.id.album_meta);
        }
    }
}
