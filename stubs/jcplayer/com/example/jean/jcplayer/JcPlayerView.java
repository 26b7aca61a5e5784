// Stand-in for the JcPlayer library (not served by any registry): a play/pause control that
// plays the first audio of its playlist with MediaPlayer and can post a notification.
package com.example.jean.jcplayer;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout implements View.OnClickListener {

    private static final int NOTIFICATION_ID = 100;

    private final Button control;
    private final List<JcPlayerService.OnInvalidPathListener> invalidPathListeners = new ArrayList<>();
    private JcAudio audio;
    private MediaPlayer player;
    private boolean notified;

    public JcPlayerView(Context context) {
        this(context, null);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        control = new Button(context);
        control.setOnClickListener(this);
        addView(control, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showState();
    }

    public void initPlaylist(List<JcAudio> playlist) {
        // Only the first audio is kept, so the rest of the list never plays here, unlike the
        // library's player, which moves through the whole playlist.
        audio = playlist.isEmpty() ? null : playlist.get(0);
        showState();
    }

    public void registerInvalidPathListener(JcPlayerService.OnInvalidPathListener listener) {
        invalidPathListeners.add(listener);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onClick(View v) {
        if (audio == null) {
            return;
        }
        if (player == null) {
            play();
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        showState();
    }

    private void play() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                showState();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                invalidPath();
                return true;
            }
        });
        try {
            player.setDataSource(audio.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            invalidPath();
        }
    }

    private void invalidPath() {
        release();
        showState();
        for (JcPlayerService.OnInvalidPathListener listener : invalidPathListeners) {
            listener.onPathError(audio);
        }
    }

    private void showState() {
        String title = audio == null ? "" : audio.getTitle();
        control.setText((isPlaying() ? "Pausar: " : "Tocar: ") + title);
    }

    public void createNotification(int iconResource) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setSmallIcon(iconResource)
                .setContentTitle(audio == null ? "" : audio.getTitle())
                .setOngoing(true);
        notificationManager().notify(NOTIFICATION_ID, builder.build());
        notified = true;
    }

    public void kill() {
        release();
        if (notified) {
            notificationManager().cancel(NOTIFICATION_ID);
            notified = false;
        }
        showState();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
