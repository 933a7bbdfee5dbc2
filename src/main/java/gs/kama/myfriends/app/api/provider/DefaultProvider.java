/*
 * Publishes the ORMLite database as an Android content provider under
 * DefaultContract.CONTENT_AUTHORITY, routes URIs through DefaultUriMatcher, and stores data
 * through the shared DefaultDatabaseHelper.
 */
package gs.kama.myfriends.app.api.provider;

import com.blandware.android.atleap.provider.ormlite.OrmLiteProvider;
import com.blandware.android.atleap.provider.ormlite.OrmLiteUriMatcher;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * This is the content provider of the app.
 */
public class DefaultProvider extends OrmLiteProvider {
    @Override
    public OrmLiteUriMatcher getUriMatcher() {
        return OrmLiteUriMatcher.getInstance(DefaultUriMatcher.class, DefaultContract.CONTENT_AUTHORITY);
    }

    @Override
    protected OrmLiteSqliteOpenHelper createHelper() {
        // Returns the singleton instead of a new helper.
        return DefaultDatabaseHelper.getInstance(getContext());
    }

    @Override
    public String getAuthority() {
        return DefaultContract.CONTENT_AUTHORITY;
    }
}
