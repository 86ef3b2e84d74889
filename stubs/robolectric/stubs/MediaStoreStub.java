/*
 * Stand-in for the phone's MediaStore and its media scanner, which Robolectric lacks: a
 * ContentProvider for authority "media" over an in-memory SQLite table, filled by walking a folder
 * for .mp3 files and reading each file's ID3 tags and length with mp3agic. The same scan tells
 * Robolectric's ShadowMediaPlayer each file's duration and ShadowMediaMetadataRetriever its album,
 * so that the player and the retriever know the files. As the scanner does, it marks files in a
 * Ringtones, Notifications, Alarms or Podcasts folder as not music.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStub extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Registers the stand-in for authority "media" and fills it from the .mp3 files under folder,
     * as the media scanner would.
     */
    public static MediaStoreStub scan(File folder) throws Exception {
        MediaStoreStub store = Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        List<File> files = new ArrayList<>();
        collect(folder, files);
        Map<String, Long> albumIds = new HashMap<>(), artistIds = new HashMap<>();
        for (File file : files) {
            Mp3File mp3 = new Mp3File(file);
            ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
            String title = orElse(tag == null ? null : tag.getTitle(), file.getName());
            String artist = orElse(tag == null ? null : tag.getArtist(), "<unknown>");
            String album = orElse(tag == null ? null : tag.getAlbum(), file.getParentFile().getName());
            if (!albumIds.containsKey(album))
                albumIds.put(album, albumIds.size() + 1L);
            if (!artistIds.containsKey(artist))
                artistIds.put(artist, artistIds.size() + 1L);
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", file.getName());
            row.put("title", title);
            row.put("album", album);
            row.put("album_id", albumIds.get(album));
            row.put("album_key", album.toLowerCase());
            row.put("artist", artist);
            row.put("artist_id", artistIds.get(artist));
            row.put("artist_key", artist.toLowerCase());
            row.put("bookmark", 0);
            row.put("composer", mp3.hasId3v2Tag() ? mp3.getId3v2Tag().getComposer() : null);
            row.put("duration", mp3.getLengthInMilliseconds());
            row.put("is_music", file.getParentFile().getName().matches("(?i)ringtones|notifications|alarms|podcasts") ? 0 : 1);
            store.db.insert("audio", null, row);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo((int) mp3.getLengthInMilliseconds(), 0));
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        }
        return store;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null)
            return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory())
                collect(child, files);
            else if (child.getName().toLowerCase().endsWith(".mp3"))
                files.add(child);
        }
    }

    private static String orElse(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, album TEXT, album_id INTEGER, album_key TEXT, artist TEXT, artist_id INTEGER,"
                + " artist_key TEXT, bookmark INTEGER, composer TEXT, duration INTEGER, is_music INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, NULL AS album_art"
                + " FROM audio GROUP BY album_id");
        return true;
    }

    /**
     * content://media/external/audio/albums reads the albums view, any other uri the audio table;
     * projection, selection, its arguments and sort order go to SQLite as given.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = "albums".equals(uri.getLastPathSegment()) ? "albums" : "audio";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
