/*
 * Contract for storing rate-us prompt state: a don't-show-again flag, a rate-later flag with its
 * mark time, per-key event counters and a saved app version.
 */
package gs.kama.myfriends.app.clean.data.rateus.repository;

public interface IRateUsRepository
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
