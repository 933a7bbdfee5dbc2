/*
 * Runs a set of Runnables on the main looper every interval, with one repeating tick that is
 * scheduled only while the set is non-empty. Adding the first update starts the tick, and removing
 * the last one cancels it.
 */
package solnovio;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its updates on the main thread every interval while it has any.
 */
class PeriodicUpdater {
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> updates = new ArrayList<>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Iterating over a copy lets an update add or remove updates, itself included, during
            // the tick.
            for (Runnable update : new ArrayList<>(updates)) {
                update.run();
            }
            if (!updates.isEmpty()) {
                handler.postDelayed(this, interval);
            }
        }
    };

    PeriodicUpdater(long interval) {
        this.interval = interval;
    }

    void addUpdate(Runnable update) {
        updates.add(update);
        if (updates.size() == 1) {
            handler.postDelayed(tick, interval);
        }
    }

    void removeUpdate(Runnable update) {
        updates.remove(update);
        if (updates.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }
}
