/*
 * Gives RoboSpice a retry policy that makes a failed request fail at once: zero retries, no delay
 * and nothing done on retry.
 */
package gs.kama.myfriends.app.api.network.robospice.retry;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

public class NoRetryPolicy implements RetryPolicy {
    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public long getDelayBeforeRetry() {
        return 0;
    }

    @Override
    public void retry(SpiceException spiceException) {
    }
}
