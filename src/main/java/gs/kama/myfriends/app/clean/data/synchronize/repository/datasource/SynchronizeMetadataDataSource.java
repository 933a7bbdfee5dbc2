/*
 * Keeps an in-memory offset between the server clock and the local clock and adds it to the
 * current local time on request.
 */
package gs.kama.myfriends.app.clean.data.synchronize.repository.datasource;

import java.util.Date;
import java.util.TimeZone;

class SynchronizeMetadataDataSource implements ISynchronizeDataSource {

    /**
     * Tells "never set" apart from a real delta of 0.
     */
    private boolean mGotServerTime;
    private long mServerTimeMS;
    private long mLocalTimeDelta;
    private int mServerTimeZoneOffset;

    public SynchronizeMetadataDataSource() {
        mGotServerTime = false;
        mServerTimeMS = TIME_UNSET;
        mLocalTimeDelta = DELTA_TIME_UNSET;
        mServerTimeZoneOffset = TIMEZONE_UNSET;
    }

    @Override
    public void setServerTime(long time) {
        mGotServerTime = true;
        mServerTimeMS = time;
        // The delta is fixed at this moment: server 1,000,500 ms and local 1,000,000 ms give 500,
        // and a later local time of 1,002,000 then yields 1,002,500.
        mLocalTimeDelta = mServerTimeMS - getCurrentTime();
    }

    @Override
    public void setServerTimeZoneOffset(int offset) {
        mServerTimeZoneOffset = offset;
    }

    @Override
    public long getSynchronizedTime() {
        // Before setServerTime has been called this returns TIME_UNSET instead of the local time.
        return mGotServerTime
                ?
                getCurrentTime() + mLocalTimeDelta
                :
                TIME_UNSET
                ;
    }

    @Override
    public int getServerTimeZoneOffset() {
        return mServerTimeZoneOffset;
    }

    @Override
    public int getClientTimeZoneOffset() {
        // Offset in milliseconds of the device's default zone at the current instant, so daylight
        // saving time is included.
        return TimeZone.getDefault().getOffset(new Date().getTime());
    }

    @Override
    public long getServerClientDeltaTime() {
        return mLocalTimeDelta;
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

}
