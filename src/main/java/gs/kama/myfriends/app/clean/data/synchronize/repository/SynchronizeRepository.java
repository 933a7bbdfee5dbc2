/*
 * Passes server-time updates and clock queries to a data source obtained from the factory in the
 * constructor, adding only a null guard around each call.
 */
package gs.kama.myfriends.app.clean.data.synchronize.repository;

import gs.kama.myfriends.app.clean.data.synchronize.repository.datasource.ISynchronizeDataSource;
import gs.kama.myfriends.app.clean.data.synchronize.repository.datasource.SynchronizeDataSourceFactory;

public class SynchronizeRepository implements ISynchronizeRepository {

    private ISynchronizeDataSource mDataSource;

    public SynchronizeRepository() {
        new SynchronizeDataSourceFactory();
        mDataSource = SynchronizeDataSourceFactory.createSynchronizeMetadataDataSource();
    }

    @Override
    public void setServerTime(long time) {
        // Without a data source each setter does nothing.
        if( mDataSource != null )
            mDataSource.setServerTime(time);
    }

    @Override
    public void setServerTimeZoneOffset(int offset) {
        if( mDataSource != null )
            mDataSource.setServerTimeZoneOffset(offset);
    }

    @Override
    public long getSynchronizedTime() {
        // Each getter falls back to 0 when there is no data source, the same value the data source
        // uses for unset fields.
        long value = 0;

        // The data source returns 0 here until server time has been set.
        if( mDataSource != null )
            value = mDataSource.getSynchronizedTime();

        return value;
    }

    @Override
    public int getServerTimeZoneOffset() {
        int value = 0;

        if( mDataSource != null )
            value = mDataSource.getServerTimeZoneOffset();

        return value;
    }

    @Override
    public int getClientTimeZoneOffset() {
        int value = 0;

        if( mDataSource != null )
            value = mDataSource.getClientTimeZoneOffset();

        return value;
    }

    @Override
    public long getServerClientDeltaTime() {
        long value = 0;

        if( mDataSource != null )
            value = mDataSource.getServerClientDeltaTime();

        return value;
    }

}
