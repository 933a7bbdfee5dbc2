/*
 * Persists rate-us state in the app's default SharedPreferences and commits each change
 * synchronously; event counters live under caller-supplied keys in that same store.
 */
package gs.kama.myfriends.app.clean.data.rateus.repository.datasource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gs.kama.myfriends.app.App;

class RateUsLocalDataSource implements IRateUsDataSource
{
    private static final String KEY_DONT_SHOW_AGAIN = "rate_us.dont_show_again";
    private static final String KEY_LATER = "rate_us.later";
    private static final String KEY_LATER_TIME = "rate_us.later_time";
    private static final String KEY_APP_VERSION_CODE = "rate_us.app_version_code";
    /**
     * Default for missing counters, so an event that was never marked reads as zero.
     */
    private static final int ZERO = 0;

    private SharedPreferences mSettings;

    public RateUsLocalDataSource()
    {
        mSettings = PreferenceManager.getDefaultSharedPreferences( App.getAppContext() );
    }

    @Override
    public void setDontShowAgain( boolean aDontShowAgain )
    {
        mSettings.edit().putBoolean( KEY_DONT_SHOW_AGAIN, aDontShowAgain ).commit();
    }

    @Override
    public int getEventHappenCount( String aKey )
    {
        return mSettings.getInt( aKey, ZERO );
    }

    @Override
    public boolean getDontShowAgain()
    {
        return mSettings.getBoolean( KEY_DONT_SHOW_AGAIN, false );
    }

    @Override
    public boolean getRateLater()
    {
        return mSettings.getBoolean( KEY_LATER, false );
    }

    @Override
    public void markEventAsHappenned( String aKey )
    {
        // Read, increment, write: an absent key reads 0 and is stored as 1, then as 2 on the next
        // call.
        int eventCount = mSettings.getInt( aKey, ZERO );
        mSettings.edit().putInt( aKey, ++eventCount ).commit();
    }

    @Override
    public void markRateLater( boolean aMark )
    {
        // The time is written or removed before the flag, in a separate commit; unmarking removes
        // the time, so getRateLaterMarkTime falls back to 0.
        if ( aMark )
        {
            mSettings.edit().putLong( KEY_LATER_TIME, System.currentTimeMillis() ).commit();
        }
        else
        {
            mSettings.edit().remove( KEY_LATER_TIME ).commit();
        }
        mSettings.edit().putBoolean( KEY_LATER, aMark ).commit();
    }

    @Override
    public long getRateLaterMarkTime()
    {
        return mSettings.getLong( KEY_LATER_TIME, 0 );
    }

    @Override
    public void saveCurrentAppVersion()
    {
        mSettings.edit().putInt( KEY_APP_VERSION_CODE, 813 ).commit();
    }

    @Override
    public boolean wasAppUpdated()
    {
        // Compares against the fixed value 813, with 813 as the default, so it reports false when
        // no value was ever saved and true only when the stored value differs from 813.
        return ( mSettings.getInt( KEY_APP_VERSION_CODE, 813 ) != 813 );
    }

    @Override
    public void clear( String aKey )
    {
        // Removes any key, so a caller can reset one event counter or one of the rate-us entries.
        mSettings.edit().remove( aKey ).commit();
    }

    @Override
    public void release()
    {
        mSettings = null;
    }
}
