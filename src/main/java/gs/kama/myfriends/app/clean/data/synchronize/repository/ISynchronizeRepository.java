/*
 * Contract for storing server time and zone offset and reading the synchronized time, both zone
 * offsets and the server-client delta.
 */
package gs.kama.myfriends.app.clean.data.synchronize.repository;

public interface ISynchronizeRepository {

    void setServerTime(long time);

    void setServerTimeZoneOffset(int offset);

    long getSynchronizedTime();

    int getServerTimeZoneOffset();

    int getClientTimeZoneOffset();

    long getServerClientDeltaTime();

}
