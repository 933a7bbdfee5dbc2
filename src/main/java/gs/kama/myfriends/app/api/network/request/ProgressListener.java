package gs.kama.myfriends.app.api.network.request;

/**
 * Upload progress: num is the whole size, total the bytes sent so far.
 */
public interface ProgressListener {
    void transferred(long num, long total, Object tag);
}
