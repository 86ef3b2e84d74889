/*
 * Base class for the Robolectric activity tests. Before each test it resets the static player and
 * song state that the activities share. It then points external storage at stubs/music, scans that
 * folder into the MediaStore provider and grants the storage and phone-state permissions. Its
 * static helpers let a test follow the app as a user would: start the activity another one asked
 * for, find a list row once the list is laid out, read texts, icons and colours, move the main
 * looper's clock on, and read or tap the player notification. The shared MediaPlayer in Util is
 * what playing() and the tests check.
 */
package mohan.mohan.com.mohan.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import mohan.mohan.com.mohan.Util.SongUtil;
import stubs.MediaStoreStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the phone up as the start does (stubs/music scanned as external storage, storage granted)
 * and gives the app's shared state a fresh start for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MusicFixture {
    /**
     * Made absolute so that paths built from it match the _data paths the scan stores and the data
     * sources the player is given.
     */
    static final File MUSIC = new File("stubs/music").getAbsoluteFile();

    @Before
    public void phone() throws Exception {
        // Statics outlive a test within one run, so each is put back to its start value here. A
        // new MediaPlayer drops the last test's data source and playing state.
        Util.mediaPlayer = new MediaPlayer();
        SongUtil.filterType = "songs";
        SongUtil.currentDirectory = "";
        SongUtil.albumName = "";
        SongUtil.isPaused = SongUtil.playedOnce = SongUtil.isMuted = SongUtil.isSuffeled = false;
        SongUtil.currentSong = -1;
        MainActivity.mainActivity = null;
        ShadowEnvironment.setExternalStorageDirectory(MUSIC.toPath());
        // Besides filling the provider for authority media, the scan gives the shadow player each
        // file's length, so a song ends at the right moment under idle.
        MediaStoreStub.scan(MUSIC);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    static String path(String name) {
        return new File(MUSIC, name).getAbsolutePath();
    }

    /** Starts the activity that from asked for last, as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // This takes, and so consumes, the last intent the activity started. A start of any other
        // class fails the test at once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("started " + intent.getComponent());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static View row(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Without a measure and a layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would find nothing. A size of 480 by 2000 leaves room
        // for the rows the tests use.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static int icon(Activity activity, int id) {
        // This is the resource id the drawable was inflated from, so an icon can be compared with
        // an R.drawable id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void idle(int seconds) {
        // Moves the main looper's clock on by that many seconds and runs each task that falls due,
        // such as progress updates and the end of a song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static DataSource playing() {
        // Returns what the shared player was last given; it equals source(name) when that file is
        // the one loaded.
        return shadowOf(Util.mediaPlayer).getDataSource();
    }

    static DataSource source(String name) {
        return DataSource.toDataSource(path(name));
    }

    static Notification notification() {
        Context app = RuntimeEnvironment.getApplication();
        // Returns the notification posted under id 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** The notification as the status bar shows it. */
    static View notificationView() {
        Context app = RuntimeEnvironment.getApplication();
        // Inflates the notification's RemoteViews into a fresh parent, so its views can be found
        // by id and clicked.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    /** A tap on one of the notification's buttons, delivered as the system delivers it. */
    static void tapNotification(int id) {
        notificationView().findViewById(id).performClick();
        // Runs what the click posted to the main looper, so the player has stepped or toggled
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
