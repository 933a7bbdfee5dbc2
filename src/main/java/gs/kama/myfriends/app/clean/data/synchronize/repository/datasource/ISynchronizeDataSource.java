/*
 * Contract for a server-clock store whose unset markers are all 0, so an unset value and a real
 * zero look the same.
 */
package gs.kama.myfriends.app.clean.data.synchronize.repository.datasource;

public interface ISynchronizeDataSource {

    long TIME_UNSET = 0;
    int TIMEZONE_UNSET = 0;
    long DELTA_TIME_UNSET = 0;

    void setServerTime(long time);

    void setServerTimeZoneOffset(int offset);

    long getSynchronizedTime();

    int getServerTimeZoneOffset();

    int getClientTimeZoneOffset();

    long getServerClientDeltaTime();

}
