/*
 * Plays audio through a streaming AudioTrack set up for voice communication, and moves output
 * between earpiece and loudspeaker through AudioManager. start builds and starts the track, play
 * writes blocks into it, and stop releases it. switchOutputToSpeaker records the audio mode and
 * speakerphone state found at its first call, and restoreSpeakerMode puts them back and clears the
 * record. All methods are synchronized on the instance.
 */
package evtatro.platform.android;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import mpview.bridge.UIApplication;

import evtatro.audio.MTAudioOutput;
import evtatro.helpers.MTFramesData;

/**
 * Plays 48 kHz mono 16-bit blocks on the voice call stream, through the earpiece or the
 * loudspeaker.
 */
public class MTAndroidSpeaker extends MTAudioOutput {
    private AudioTrack track;
    private boolean speakerOn;
    /**
     * -1 means nothing is saved; the first switch after a restore fills this and
     * savedSpeakerphone.
     */
    private int savedMode = -1;
    private boolean savedSpeakerphone;

    private AudioManager audioManager() {
        Context context = UIApplication.getContext();
        // Null without an application context; switchOutputToSpeaker then only records the flag.
        return context != null ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null;
    }

    @Override
    public synchronized void start() {
        // A second start while the track exists does nothing.
        if (track != null) {
            return;
        }
        int minSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // The buffer is at least 960*2*4 = 7680 bytes: four blocks of 960 16-bit samples, each
            // 20 ms at 48 kHz, so 80 ms.
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(new AudioFormat.Builder().setSampleRate(48000).setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                    .setBufferSizeInBytes(Math.max(minSize, 960 * 2 * 4))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            track.play();
        } catch (Exception e) {
            Log.e("evtatro", "Unable to open speaker", e);
            // After a failure the track stays null and play ignores incoming data.
            track = null;
        }
    }

    @Override
    public synchronized void stop() {
        if (track != null) {
            try {
                // AudioTrack.stop throws IllegalStateException on an uninitialized track; release
                // runs either way.
                track.stop();
            } catch (IllegalStateException e) {
                // never played
            }
            track.release();
            track = null;
        }
    }

    @Override
    public synchronized void play(MTFramesData data) {
        if (track != null) {
            // The non-blocking write takes only what fits in the buffer now; the returned count is
            // not used, so any remainder of the block is not written.
            track.write(data.samples, 0, data.samples.length, AudioTrack.WRITE_NON_BLOCKING);
        }
    }

    @Override
    public synchronized void switchOutputToSpeaker(boolean speaker) {
        speakerOn = speaker;
        AudioManager am = audioManager();
        if (am == null) {
            return;
        }
        // The state is saved only once, so a second switch does not save the communication mode as
        // the original.
        if (savedMode == -1) {
            savedMode = am.getMode();
            savedSpeakerphone = am.isSpeakerphoneOn();
        }
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(speaker);
    }

    @Override
    public synchronized boolean isSpeakerOn() {
        return speakerOn;
    }

    @Override
    public synchronized void restoreSpeakerMode() {
        AudioManager am = audioManager();
        if (am != null && savedMode != -1) {
            am.setMode(savedMode);
            am.setSpeakerphoneOn(savedSpeakerphone);
        }
        // Cleared even when no AudioManager was available, so the next switch saves afresh.
        savedMode = -1;
        speakerOn = false;
    }
}
