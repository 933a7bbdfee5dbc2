package evtatro.helpers;

/**
 * Work that a StoppableThread repeats until requestToStop is called.
 */
public abstract class StoppableRunnable {
    private volatile boolean stopRequested;

    public abstract void loop();

    public void requestToStop() {
        stopRequested = true;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }
}
