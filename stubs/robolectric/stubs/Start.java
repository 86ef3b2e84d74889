/*
 * The start. On a phone the launcher starts HomeScreen; here this does the launcher's and the
 * system's part under Robolectric and no more: external storage points at a music folder
 * (-Dmusic=FOLDER, default stubs/music), the MediaStore stand-in scans it, the storage permission
 * is granted, HomeScreen starts, and the rows of its home list and its bottom bar are printed.
 *   mvn -q test -Dtest=Start -Dmusic=stubs/music
 */
package stubs;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.activity.HomeScreen;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        File music = new File(System.getProperty("music", "stubs/music")).getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(music.toPath());
        MediaStoreStub.scan(music);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        RecyclerView list = home.findViewById(R.id.song_list);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            System.out.println(text(row, R.id.sl_no) + "  " + text(row, R.id.song_name) + "  "
                    + text(row, R.id.singer_name) + "  " + text(row, R.id.duration));
        }
        System.out.println("bottom bar: " + ((TextView) home.findViewById(R.id.s_song_name)).getText());
    }

    private static CharSequence text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText();
    }
}
