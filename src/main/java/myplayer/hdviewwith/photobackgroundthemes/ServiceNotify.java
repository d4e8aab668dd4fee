/*
 * Started service that shows media controls in a foreground notification and forwards button
 * presses to the playback object from PlayerFragment.getInstance(). Each button is a PendingIntent
 * that starts this service again with an action string, and onStartCommand maps that string to
 * previous, play/pause, next, stop or the first showing of the notification. After creation, one
 * handler refreshes the play icon, title and time every second, and another rebuilds the whole
 * notification every 30 minutes. The service also pauses playback when audio becomes noisy and
 * registers BroadcastReceiverdata for media buttons, and it undoes both in onDestroy.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

public class ServiceNotify extends Service {
    /**
     * Built in showNotification; updateNotification reposts it under id 310 after changing
     * notificationViews in place.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private PlayerFragment playbackManager;
    /**
     * Stays null until the first action_start; updateNotification stops the service if it is still
     * null.
     */
    private RemoteViews notificationViews;
    private Handler updateHandler, refreshHandler;
    private Runnable updateRunnable, refreshRunnable;
    private BroadcastReceiver noisyReceiver;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposting before the update keeps a steady 1000 ms cadence until onDestroy
                // removes the callback.
                updateHandler.postDelayed(this, 1000);
                updateNotification();
            }
        };
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // 30 * 60 * 1000 = 1,800,000 ms, so the notification is rebuilt every 30 minutes.
                refreshHandler.postDelayed(this, 30 * 60 * 1000);
                refreshNotification();
            }
        };
        playbackManager = PlayerFragment.getInstance();
        noisyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_AUDIO_BECOMING_NOISY is broadcast when output is about to move to the
                // speaker, as when headphones are unplugged, and playback is paused at that
                // moment.
                if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    playbackManager.pause();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
        mediaButtonReceiver = new ComponentName(getPackageName(), BroadcastReceiverdata.class.getName());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        updateHandler = new Handler();
        refreshHandler = new Handler();
        // The first tick comes after 1 second; if no action_start has arrived by then,
        // updateNotification stops the service.
        updateHandler.postDelayed(updateRunnable, 1000);
        refreshHandler.postDelayed(refreshRunnable, 30 * 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes each registration and stops both loops, so no posted callback runs after
        // destruction.
        unregisterReceiver(noisyReceiver);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        updateHandler.removeCallbacks(updateRunnable);
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a playback object with no player, stops the service instead of
        // handling an action.
        if (intent != null && playbackManager.hasPlayer()) {
            String action = intent.getAction();
            Log.e("action.hashCode()", action.hashCode() + ":");
            // Actions not listed here do nothing before START_NOT_STICKY is returned.
            switch (action) {
                case "myplayer.hdviewwith.photobackgroundthemes.action_previous":
                    playbackManager.playPrevious();
                    break;
                case "myplayer.hdviewwith.photobackgroundthemes.action_play":
                    playbackManager.togglePlayPause();
                    break;
                case "myplayer.hdviewwith.photobackgroundthemes.action_next":
                    playbackManager.playNext();
                    break;
                // Stop pauses playback, removes the notification through stopForeground(true) and
                // ends the service.
                case "myplayer.hdviewwith.photobackgroundthemes.action_stop":
                    playbackManager.pause();
                    stopForeground(true);
                    stopSelf();
                    break;
                case "myplayer.hdviewwith.photobackgroundthemes.action_start":
                    showNotification();
                    break;
            }
        } else {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateNotification() {
        int pause, play;
        // When key_controller_color is true the icons are black, and when false they are white. If
        // the key was never set, the default is true on Lollipop and later and false below it.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_controller_color", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            pause = R.drawable.ic_pause_black;
            play = R.drawable.ic_play_black;
        } else {
            pause = R.drawable.ic_pause_white;
            play = R.drawable.ic_player_play_white;
        }
        if (notificationViews == null) {
            stopForeground(true);
            stopSelf();
        } else {
            // The button shows pause while playing and play while paused, so it always offers the
            // action a tap would take.
            if (playbackManager.isPlaying()) {
                notificationViews.setImageViewResource(R.id.play, pause);
            } else {
                notificationViews.setImageViewResource(R.id.play, play);
            }
            notificationViews.setTextViewText(R.id.title, playbackManager.getCurrentFileName());
            notificationViews.setTextViewText(R.id.time, playbackManager.getTimeText());
            // This uses the same id, 310, as startForeground, so it replaces the existing
            // notification instead of adding another.
            notificationManager.notify(310, notification);
        }
    }

    private void showNotification() {
        int color, previous, pause, next, cancel, icon;
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_controller_color", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            color = Color.BLACK;
            previous = R.drawable.ic_player_previous_black;
            pause = R.drawable.ic_pause_black;
            next = R.drawable.ic_player_next_black;
            cancel = R.drawable.ic_player_cancel_black;
            icon = R.drawable.ic_player_icon_black;
        } else {
            color = Color.WHITE;
            previous = R.drawable.ic_player_previous_white;
            pause = R.drawable.ic_pause_white;
            next = R.drawable.ic_player_next_white;
            cancel = R.drawable.ic_player_cancel_white;
            icon = R.drawable.ic_player_icon_white;
        }
        // The views are rebuilt on every call, so the title and time start empty until the next
        // one-second update fills them.
        notificationViews = new RemoteViews(getPackageName(), R.layout.notification);
        notificationViews.setImageViewResource(R.id.app_icon, R.drawable.icon128);
        notificationViews.setTextViewText(R.id.title, "");
        notificationViews.setTextColor(R.id.title, color);
        notificationViews.setImageViewResource(R.id.previous, previous);
        notificationViews.setImageViewResource(R.id.play, pause);
        notificationViews.setImageViewResource(R.id.next, next);
        notificationViews.setImageViewResource(R.id.close, cancel);
        notificationViews.setTextViewText(R.id.time, "");
        notificationViews.setTextColor(R.id.time, color);
        Intent main = new Intent(getApplicationContext(), MainPlayerActivity.class);
        main.setAction("myplayer.hdviewwith.photobackgroundthemes.action_main");
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainPending = PendingIntent.getActivity(getApplicationContext(), 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent previousIntent = new Intent(getApplicationContext(), ServiceNotify.class);
        previousIntent.setAction("myplayer.hdviewwith.photobackgroundthemes.action_previous");
        // All four service PendingIntents share request code 0 and the same target class, and they
        // stay distinct only because their actions differ. FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent when the notification is rebuilt.
        PendingIntent previousPending = PendingIntent.getService(getApplicationContext(), 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent playIntent = new Intent(getApplicationContext(), ServiceNotify.class);
        playIntent.setAction("myplayer.hdviewwith.photobackgroundthemes.action_play");
        PendingIntent playPending = PendingIntent.getService(getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent nextIntent = new Intent(getApplicationContext(), ServiceNotify.class);
        nextIntent.setAction("myplayer.hdviewwith.photobackgroundthemes.action_next");
        PendingIntent nextPending = PendingIntent.getService(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent stopIntent = new Intent(getApplicationContext(), ServiceNotify.class);
        stopIntent.setAction("myplayer.hdviewwith.photobackgroundthemes.action_stop");
        PendingIntent stopPending = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.previous, previousPending);
        notificationViews.setOnClickPendingIntent(R.id.play, playPending);
        notificationViews.setOnClickPendingIntent(R.id.next, nextPending);
        notificationViews.setOnClickPendingIntent(R.id.close, stopPending);
        // From Lollipop on, the custom layout is the notification's content view. Below it, the
        // layout is attached as the expanded bigContentView and the collapsed view keeps the
        // default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("Here", "21");
            notification = new Notification.Builder(getApplicationContext()).setContent(notificationViews).setSmallIcon(icon).setContentIntent(mainPending).build();
        } else {
            Log.e("Here", "21down");
            notification = new Notification.Builder(getApplicationContext()).setSmallIcon(icon).setContentIntent(mainPending).build();
            notification.bigContentView = notificationViews;
        }
        // notificationManager is assigned only here, after notificationViews. Because
        // updateNotification uses it only when notificationViews is non-null, this method has
        // always run first.
        startForeground(310, notification);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(310, notification);
    }

    private void refreshNotification() {
        // Drops the foreground notification and builds a new one, with fresh RemoteViews and
        // PendingIntents, under the same id.
        stopForeground(true);
        showNotification();
    }

}
