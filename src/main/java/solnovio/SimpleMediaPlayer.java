/*
 * Plays one URI through a fresh MediaPlayer each time, on the chosen legacy stream type, which is
 * voice call by default. startPlaying first stops and releases any previous player, then prepares
 * synchronously. On any failure it logs the error and releases, so player is null again.
 */
package solnovio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Plays one sound on a chosen audio stream, from the start each time it is started.
 */
class SimpleMediaPlayer {
    private Uri source;
    private int streamType = AudioManager.STREAM_VOICE_CALL;
    private MediaPlayer player;

    void setDataSource(Uri uri) {
        source = uri;
    }

    void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    void startPlaying(Context context) {
        // Stopping first means a repeated start restarts the sound instead of overlapping it.
        stop();
        if (source == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            player.setDataSource(context, source);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("evtatro", "Unable to play " + source, e);
            // Clearing the half-built player makes later stop and release calls do nothing after a
            // failure.
            release();
        }
    }

    void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            release();
        }
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
