package mohan.mohan.com.mohan.activity;

/**
 * One MediaStore album: its name, id, artist and the path of its cover art (null when it has none).
 */
public class AlbumDetails {
    private String album, artist, album_cover;
    private long albumId;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }
}
