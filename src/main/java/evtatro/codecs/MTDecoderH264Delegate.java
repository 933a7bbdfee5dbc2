package evtatro.codecs;

/**
 * The owner of an MTDecoderH264.
 */
public interface MTDecoderH264Delegate {
}
