/*
 * Base click listener that drops clicks arriving within getClickDelay() ms of the last accepted
 * one, optionally reports accepted taps to Grafana, then calls onClickPerformed.
 */
package gs.kama.myfriends.app.ui.listener;

import android.os.SystemClock;
import android.view.View;

import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.IGrafanaUIControl;

public abstract class ProtectedClickListener implements IGrafanaUIControl, View.OnClickListener {

    private static final int DEFAULT_CLICK_DELAY_MS = 1000;

    private long mLastButtonClickTime = 0;

    /**
     * Reset last click time -> next click will be always successful
     */
    public void reset() {
        mLastButtonClickTime = 0;
    }

    /**
     * Default click delay - {@value DEFAULT_CLICK_DELAY_MS} ms
     *
     * @return - click delay in ms
     */
    protected int getClickDelay() {
        return DEFAULT_CLICK_DELAY_MS;
    }

    /**
     * Realize on click listener logic here
     */
    abstract public void onClickPerformed(View v);

    @Override
    public String getGrafanaControlId() {
        // A null id means onClick sends no statistics unless a subclass returns a non-empty id.
        return null;
    }

    @Override
    public String getGrafanaContext() {
        return "";
    }

    @Override
    public void onClick(View v) {
        // Dropped clicks leave the timestamp unchanged, so with the 1000 ms default a click at
        // 5000 ms runs, one at 5800 ms is dropped, and one at 6100 ms runs.
        if (SystemClock.elapsedRealtime() - mLastButtonClickTime > getClickDelay()) {
            mLastButtonClickTime = SystemClock.elapsedRealtime();
            final String id = getGrafanaControlId();
            // Statistics are sent only for a non-null view and a non-empty id, and before
            // onClickPerformed runs.
            if (v != null && id != null && !id.isEmpty()) {
                Grafana.sendUIControlStatistic(id, getGrafanaContext(), "tap");
            }
            onClickPerformed(v);
        }
    }
}
