// Stand-in for com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapterLoadable (atleap library, not served by any registry).
package com.blandware.android.atleap.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * SimpleCursorRecyclerAdapter that loads its cursor from a content URI through a CursorLoader.
 */
public class SimpleCursorRecyclerAdapterLoadable extends SimpleCursorRecyclerAdapter
        implements LoaderManager.LoaderCallbacks<Cursor> {
    protected Context mContext;
    protected Uri mUri;
    protected String[] mProjection;
    protected String mSelection;
    protected String[] mSelectionArgs;
    protected String mSortOrder;

    public SimpleCursorRecyclerAdapterLoadable(Context context, Uri uri, int layout, String[] from, int[] to) {
        super(layout, null, from, to);
        mContext = context;
        mUri = uri;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        swapCursor(null);
    }
}
