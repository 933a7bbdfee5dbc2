package evtatro.audio;

/**
 * A source of PCM blocks, such as the microphone.
 */
public abstract class MTAudioInput {
    public volatile MTAudioInputDelegate delegate;

    /**
     * False when the device could not be opened.
     */
    public abstract boolean start();

    public abstract void stop();
}
