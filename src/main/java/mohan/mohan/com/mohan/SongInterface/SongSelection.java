/*
 * Callback that lets a caller hand the implementing screen a new current-song position.
 */
package mohan.mohan.com.mohan.SongInterface;

public interface SongSelection {
    void setSong(int position);
}
