package evtatro.helpers;

/**
 * A thread that runs its StoppableRunnable's loop() over and over until asked to stop.
 */
public class StoppableThread extends Thread {
    private final StoppableRunnable runnable;

    public StoppableThread(String name, StoppableRunnable runnable) {
        super(name);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        while (!runnable.isStopRequested() && !isInterrupted()) {
            runnable.loop();
        }
    }

    public void requestToStop() {
        runnable.requestToStop();
        interrupt();
    }
}
