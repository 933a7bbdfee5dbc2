// Stand-in for com.tune.TuneEvent (Tune marketing console SDK, not served by any registry).
package com.tune;

/** An event to measure; the tracker that would send its revenue and currency is absent. */
public class TuneEvent {
    private final int mEventId;

    public TuneEvent(int eventId) {
        mEventId = eventId;
    }

    public int getEventId() {
        return mEventId;
    }

    public TuneEvent withRevenue(double revenue) {
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        return this;
    }
}
