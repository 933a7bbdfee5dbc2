/*
 * Storage-level contract that mirrors the rate-us repository one for one, so the repository can
 * pass each call unchanged to the source the factory builds.
 */
package gs.kama.myfriends.app.clean.data.rateus.repository.datasource;

public interface IRateUsDataSource
{
    void setDontShowAgain( boolean aDontShowAgain );

    boolean getDontShowAgain();

    boolean getRateLater();

    long getRateLaterMarkTime();

    int getEventHappenCount( String aKey );

    void markEventAsHappenned( String aKey );

    void markRateLater( boolean aMark );

    boolean wasAppUpdated();

    void saveCurrentAppVersion();

    void clear( String aKey );

    void release();
}
