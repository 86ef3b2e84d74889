/*
 * Posts the app's ongoing playback notification for a song name and holds the single MediaPlayer
 * that other classes share through a static field. The notification's custom layout shows the name
 * and a play or pause icon, chosen from that player's state when the method is called. Its
 * forward, backward and play/pause buttons each send a broadcast to
 * HomeScreen.switchButtonListener, and tapping the body opens HomeScreen. The current
 * SongUtil.filterType is turned into a number and sent with the forward and backward broadcasts.
 */
package mohan.mohan.com.mohan.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RemoteViews;

import mohan.mohan.com.mohan.R;
import mohan.mohan.com.mohan.Util.SongUtil;

public class Util {
    /**
     * Static, so every class that plays music or checks whether music is playing uses this same
     * instance.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    public static void notifi(String msg, Context ctx){
        NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.headset, null, System.currentTimeMillis());

        RemoteViews notificationView = new RemoteViews(ctx.getPackageName(), R.layout.mynotification);
        notificationView.setTextViewText(R.id.songName, msg);
        Intent notificationIntent = new Intent(ctx, HomeScreen.class);
        notificationIntent.putExtra("userAnswer", 2);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        notification.contentView = notificationView;
        notification.contentIntent = pendingIntent;
        // FLAG_NO_CLEAR keeps the notification in place when the user clears all notifications.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        if (mediaPlayer.isPlaying())
            notificationView.setImageViewResource(R.id.pausePlay, R.drawable.pause);
        else
            notificationView.setImageViewResource(R.id.pausePlay, R.drawable.ic_play_arrow_black_24dp);
        // Maps the list type to a number: "songs" gives 0, "album" gives 1 and "folder" gives 2.
        // Any other value leaves 0.
        int num = 0;
        if(SongUtil.filterType.equals("songs"))
            num = 0;
        else if(SongUtil.filterType.equals("album"))
            num = 1;
        else if(SongUtil.filterType.equals("folder"))
            num = 2;
        Intent forward = new Intent(ctx, HomeScreen.switchButtonListener.class);
        forward.putExtra("event", 0);
        forward.putExtra("type", num);
        // The request codes 0, 1 and 2 differ so that the three broadcasts stay separate
        // PendingIntents. Extras don't count toward a PendingIntent's identity, so with equal
        // codes FLAG_UPDATE_CURRENT would merge the three into one.
        PendingIntent pendingIntentForward = PendingIntent.getBroadcast(ctx, 0, forward, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.forward, pendingIntentForward);
        Intent backward = new Intent(ctx, HomeScreen.switchButtonListener.class);
        backward.putExtra("event", 1);
        backward.putExtra("type", num);
        PendingIntent pendingIntentBackward = PendingIntent.getBroadcast(ctx, 1, backward, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.backward, pendingIntentBackward);
        Intent playPauseIntent = new Intent(ctx, HomeScreen.switchButtonListener.class);
        // This intent carries no "event" extra, only type 3.
        playPauseIntent.putExtra("type", 3);
        PendingIntent pendingIntentPausePlay = PendingIntent.getBroadcast(ctx, 2, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.pausePlay, pendingIntentPausePlay);
        // Posting under the fixed id 1 replaces the earlier notification, so each call refreshes
        // one entry instead of adding another.
        notificationManager.notify(1, notification);
    }

}
