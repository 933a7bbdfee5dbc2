package gs.kama.myfriends.app.clean.domain.executor;

/**
 * MainThread (UI Thread) abstraction which can
 * run a given {@link Runnable}.
 */
public interface MainThread {
    /**
     * Hands the runnable to the UI thread. The implementation decides whether it runs
     * synchronously when already on that thread.
     */
    void post (final Runnable runnable);
}
