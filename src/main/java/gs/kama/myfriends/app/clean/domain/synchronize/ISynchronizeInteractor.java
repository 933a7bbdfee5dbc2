/*
 * Contract for storing server time data and reading synchronized time, time-zone offsets and the
 * server-client delta.
 */
package gs.kama.myfriends.app.clean.domain.synchronize;

import gs.kama.myfriends.app.api.model.metadata.TimeZoneInfo;

public interface ISynchronizeInteractor {

    void doSynchronize(TimeZoneInfo timeZoneInfo);

    long getSynchronizedTime();

    int getServerTimeZoneOffset();

    int getClientTimeZoneOffset();

    long getServerClientDeltaTime();
}
