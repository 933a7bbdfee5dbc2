/*
 * Passes every rate-us read and write unchanged to one local data source created in the
 * constructor, adding no logic of its own; release drops that source.
 */
package gs.kama.myfriends.app.clean.data.rateus.repository;

import gs.kama.myfriends.app.clean.data.rateus.repository.datasource.IRateUsDataSource;
import gs.kama.myfriends.app.clean.data.rateus.repository.datasource.RateUsDataSourceFactory;

public class RateUsRepository implements IRateUsRepository
{
    /**
     * Set once in the constructor and nulled by release; every other method dereferences it, so
     * none may be called after release.
     */
    private IRateUsDataSource mLocalDataSource;

    public RateUsRepository()
    {
        // Each instance gets its own data source from the factory, but each of those reads the
        // same default preferences store, so two repositories see each other's writes.
        mLocalDataSource = RateUsDataSourceFactory.createLocalDataSource();
    }

    @Override
    public int getEventHappenCount( String aKey )
    {
        return mLocalDataSource.getEventHappenCount( aKey );
    }

    @Override
    public void setDontShowAgain( boolean aDontShowAgain )
    {
        mLocalDataSource.setDontShowAgain( aDontShowAgain );
    }

    @Override
    public boolean getDontShowAgain()
    {
        return mLocalDataSource.getDontShowAgain();
    }

    @Override
    public boolean getRateLater()
    {
        return mLocalDataSource.getRateLater();
    }

    @Override
    public long getRateLaterMarkTime()
    {
        return mLocalDataSource.getRateLaterMarkTime();
    }

    @Override
    public void markEventAsHappenned( String aKey )
    {
        mLocalDataSource.markEventAsHappenned( aKey );
    }

    @Override
    public void markRateLater( boolean aMark )
    {
        mLocalDataSource.markRateLater( aMark );
    }

    @Override
    public boolean wasAppUpdated()
    {
        return mLocalDataSource.wasAppUpdated();
    }

    @Override
    public void saveCurrentAppVersion()
    {
        mLocalDataSource.saveCurrentAppVersion();
    }

    @Override
    public void clear( String aKey )
    {
        mLocalDataSource.clear( aKey );
    }

    @Override
    public void release()
    {
        // The null check lets release run a second time without failing.
        if ( mLocalDataSource != null )
        {
            mLocalDataSource.release();
        }
        mLocalDataSource = null;
    }
}
