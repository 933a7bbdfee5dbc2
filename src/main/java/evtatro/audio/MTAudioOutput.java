package evtatro.audio;

import evtatro.helpers.MTFramesData;

/**
 * Where received PCM blocks are played, such as the speaker or the earpiece.
 */
public abstract class MTAudioOutput {
    public abstract void start();

    public abstract void stop();

    public abstract void play(MTFramesData data);

    public abstract void switchOutputToSpeaker(boolean speaker);

    public abstract boolean isSpeakerOn();

    /**
     * Gives the device's audio routing back as it was before the call.
     */
    public abstract void restoreSpeakerMode();
}
