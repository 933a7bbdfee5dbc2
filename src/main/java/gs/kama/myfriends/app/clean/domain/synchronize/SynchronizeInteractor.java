/*
 * Stores the server time and the user's time-zone offset in a repository, and reads back
 * synchronized values from it. The repository computes every getter's result. This class never
 * checks the repository for null, so the constructor argument must be non-null.
 */
package gs.kama.myfriends.app.clean.domain.synchronize;

import gs.kama.myfriends.app.api.model.metadata.TimeZoneInfo;
import gs.kama.myfriends.app.clean.data.synchronize.repository.ISynchronizeRepository;

import org.joda.time.DateTime;

public class SynchronizeInteractor implements ISynchronizeInteractor {

    ISynchronizeRepository mSynchronizeRepozitory;

    public SynchronizeInteractor(ISynchronizeRepository pSynchronizeRepozitory) {
        mSynchronizeRepozitory = pSynchronizeRepozitory;
    }

    @Override
    public void doSynchronize(TimeZoneInfo timeZoneInfo) {
        // Null info, or info without a server time, changes nothing, so the previously stored
        // values stay in place.
        if (timeZoneInfo != null) {
            DateTime serverTime = timeZoneInfo.getServerTime();
            if (serverTime != null) {
                // The time is stored as epoch milliseconds, and the offset is written only
                // together with a valid time.
                mSynchronizeRepozitory.setServerTime(serverTime.getMillis());
                mSynchronizeRepozitory.setServerTimeZoneOffset(timeZoneInfo.getUserTimeZoneOffset());
            }
        }
    }

    @Override
    public long getSynchronizedTime() {
        return mSynchronizeRepozitory.getSynchronizedTime();
    }

    @Override
    public int getServerTimeZoneOffset() {
        return mSynchronizeRepozitory.getServerTimeZoneOffset();
    }

    public int getClientTimeZoneOffset() {
        return mSynchronizeRepozitory.getClientTimeZoneOffset();
    }

    @Override
    public long getServerClientDeltaTime() {
        return mSynchronizeRepozitory.getServerClientDeltaTime();
    }
}
