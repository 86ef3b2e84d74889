/*
 * Holds the MediaStore columns of one song as strings and longs, plus music and directory flags.
 * Every value is stored exactly as it is set, with no checks or conversion, and getters exist for
 * the album, artist, path, display name and duration.
 */
package mohan.mohan.com.mohan.activity;

/**
 * One song row: a MediaStore audio entry, or a file or folder from a folder listing.
 */
public class SongDetails {
    /**
     * The key fields are stored separately from the album and artist names they sit beside;
     * nothing here derives one from the other.
     */
    private String album, albumKey, artist, artistKey, composer, data, displayName, title;
    private long albumId, artistId, bookmark, duration, songId;
    private boolean music, directory;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumKey(String albumKey) {
        this.albumKey = albumKey;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setArtistKey(String artistKey) {
        this.artistKey = artistKey;
    }

    public void setBookmark(long bookmark) {
        this.bookmark = bookmark;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returned unchanged from whatever setDuration was given; no unit conversion happens here.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }
}
