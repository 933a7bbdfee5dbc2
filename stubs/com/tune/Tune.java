// Stand-in for com.tune.Tune (Tune marketing console SDK, not served by any registry).
package com.tune;

import android.app.Activity;

/** Attribution tracker with no server: measurements are not sent anywhere. */
public class Tune {
    public void setReferralSources(Activity activity) {
    }

    public void measureSession() {
    }

    public void measureEvent(int eventId) {
    }

    public void measureEvent(TuneEvent event) {
    }
}
