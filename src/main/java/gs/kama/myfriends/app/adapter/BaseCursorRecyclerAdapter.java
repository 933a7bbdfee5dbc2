/*
 * Binds the rows of a content-provider query to a RecyclerView through a support LoaderManager.
 * start and restart first copy the projection, selection, arguments and sort order from the
 * overridable getters into the base fields. They then have the LoaderManager create or restart a
 * loader whose CursorLoader calls the same getters. onLoadFinished hands the cursor to the base
 * adapter, while stop detaches the cursor and destroys the loader. Views named by the to ids are
 * found once per row in ViewHolderExt and passed to the view binder. Clicks on a row or on its
 * clickable children reach onItemClick.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.blandware.android.atleap.loader.CursorUtil;
import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapterLoadable;
import com.blandware.android.atleap.util.HashUtil;

public abstract class BaseCursorRecyclerAdapter extends SimpleCursorRecyclerAdapterLoadable
        implements SimpleCursorRecyclerAdapter.ViewBinder, SimpleCursorRecyclerAdapter.OnItemClickListener {
    private Context mContext;
    private final int mLayout;
    private final int[] mToIds;

    /**
     * Cached loader id; -1 means it has not been computed yet.
     */
    private int mLoaderId = -1;

    // Ignore all 'from' params
    public BaseCursorRecyclerAdapter(Context context, Uri uri, @LayoutRes int layout, @IdRes int[] to) {
        // The base gets a null context and an empty column list; the context is kept in mContext
        // instead.
        super(null, uri, layout, new String[0], to);
        mContext = context;
        mLayout = layout;
        mToIds = to;
        // An empty but non-null mTo makes onLoadFinished swap in the cursor instead of deriving
        // columns and view ids from it.
        mTo = new int[0]; // Views are bound through mToIds in ViewHolderExt
        setViewBinder(this);
        setOnItemClickListener(this);
    }

    public BaseCursorRecyclerAdapter(Context context, Uri uri) {
        // With layout 0 and no target ids, onBindViewHolder has no views to bind.
        this(context, uri, 0, new int[0]);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    public void start(Fragment fragment) {
        // The fragment must be attached so that getActivity returns its activity.
        start(fragment.getActivity());
    }

    public void start(FragmentActivity activity) {
        // updateQuery runs first so the base fields match the query. initLoader reuses an existing
        // loader with the same id instead of calling onCreateLoader again.
        updateQuery();
        activity.getSupportLoaderManager().initLoader(getLoaderId(), null, this);
    }

    public void stop(Fragment fragment) {
        stop(fragment.getActivity());
    }

    public void stop(FragmentActivity activity) {
        // Swapping in null before destroying the loader detaches the adapter from the cursor that
        // loader owns.
        swapCursor(null);
        activity.getSupportLoaderManager().destroyLoader(getLoaderId());
    }

    public void restart(FragmentActivity activity) {
        updateQuery();
        // restartLoader drops the old loader and calls onCreateLoader again, so changed selection
        // values take effect.
        activity.getSupportLoaderManager().restartLoader(getLoaderId(), null, this);
    }

    public void restart(Fragment fragment) {
        restart(fragment.getActivity());
    }

    /**
     * The id is computed once and cached, so start, stop and restart always address the same
     * loader.
     */
    private int getLoaderId() {
        if (mLoaderId != -1) {
            return mLoaderId;
        }
        // Subclasses may supply a fixed loader id
        mLoaderId = loaderId();
        if (mLoaderId == -1) {
            // Otherwise derive one from the uri and this instance
            mLoaderId = (int) HashUtil.longHash(mUri, this);
        }
        return mLoaderId;
    }

    /**
     * Mirrors the query getters into the base class fields. onCreateLoader and query call the
     * getters directly instead.
     */
    private void updateQuery() {
        mProjection = getProjection();
        mSelection = getSelection();
        mSelectionArgs = getSelectionArgs();
        mSortOrder = getSortOrder();
    }

    abstract protected String[] getProjection();

    protected String getSelection() {
        return null;
    }

    protected String[] getSelectionArgs() {
        return null;
    }

    protected String getSortOrder() {
        return null;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Returns the cursor moved to position. It returns null when the data is invalid, the cursor
     * is missing or closed, or moveToPosition fails for an out-of-range position.
     */
    protected Cursor getCursorPosition(int position) {
        return mDataValid && mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)
                ? mCursor : null;
    }

    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is ignored.
        View v = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        return new ViewHolderExt(v);
    }

    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder holder, Cursor cursor) {
        SimpleCursorRecyclerAdapter.ViewBinder binder = getViewBinder();
        // The loop runs over the to ids, not the cursor columns. The value passed as columnIndex
        // is actually the view's id.
        final int count = mToIds.length;
        // Views were looked up once in the ViewHolderExt constructor
        for (int i = 0; i < count; ++i) {
            View v = holder.views[i];
            if (v != null) {
                binder.setViewValue(v, cursor, v.getId());
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, mUri, getProjection(), getSelection(), getSelectionArgs(),
                getSortOrder());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mTo == null) {
            changeCursorAndColumns(data, CursorUtil.getFieldNames(data),
                    CursorUtil.getLayoutViewIds(mContext, CursorUtil.getFieldNames(data)));
        } else {
            swapCursor(data);
        }
    }

    protected Cursor query() {
        return mContext.getContentResolver().query(mUri, getProjection(), getSelection(),
                getSelectionArgs(), getSortOrder());
    }

    /**
     * Subclasses may return a fixed id here; -1 makes getLoaderId fall back to the hash.
     */
    protected int loaderId() {
        return -1;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        return false;
    }

    @Override
    public void onItemClick(SimpleCursorRecyclerAdapter adapter, View view, int position,
                            long itemId) {
    }

    public class ViewHolderExt extends SimpleCursorRecyclerAdapter.ViewHolder {
        public ViewHolderExt(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // views is indexed like mToIds. An id missing from the layout leaves a null entry,
            // which is skipped while binding.
            views = new View[mToIds.length];
            for (int i = 0; i < mToIds.length; i++) {
                View view = itemView.findViewById(mToIds[i]);
                if (view != null) {
                    views[i] = view;
                    // Clickable children send their clicks to onClick like the row does. Other
                    // children lose any listener and are made non-clickable, so their taps fall
                    // through to the row.
                    if (view.isClickable()) {
                        view.setOnClickListener(this);
                    } else {
                        view.setOnClickListener(null);
                        view.setClickable(false);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reports the holder's position and item id. v is either the row itself or the
                // child that was clicked.
                mOnItemClickListener.onItemClick(BaseCursorRecyclerAdapter.this, v, getPosition(),
                        getItemId());
            }
        }
    }
}
