// Stand-in for com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter (atleap library, not served by any registry).
package com.blandware.android.atleap.loader;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor: each row's columns (from) are shown in the views with the
 * given ids (to), through a ViewBinder when one is set, else as text or image URI.
 */
public class SimpleCursorRecyclerAdapter extends RecyclerView.Adapter<SimpleCursorRecyclerAdapter.ViewHolder> {

    public interface ViewBinder {
        /** Returns true when it has shown the value itself. */
        boolean setViewValue(View view, Cursor cursor, int columnIndex);
    }

    public interface OnItemClickListener {
        void onItemClick(SimpleCursorRecyclerAdapter adapter, View view, int position, long itemId);
    }

    protected boolean mDataValid;
    protected Cursor mCursor;
    protected int mRowIDColumn = -1;
    protected int mLayout;
    protected int[] mFrom;
    protected int[] mTo;
    protected String[] mOriginalFrom;
    protected ViewBinder mViewBinder;
    protected OnItemClickListener mOnItemClickListener;
    protected FilterQueryProvider mFilterQueryProvider;
    private Filter mFilter;

    public SimpleCursorRecyclerAdapter(int layout, Cursor cursor, String[] from, int[] to) {
        mLayout = layout;
        mTo = to;
        mOriginalFrom = from;
        if (cursor != null) {
            swapCursor(cursor);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /** The cursor moved to the row, or null when there is no such row. */
    public Object getItem(int position) {
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor;
        }
        return null;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    /**
     * Filters off the main thread: the query provider gives the cursor for the constraint, which
     * then replaces the current one. Without a provider the current cursor stays.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    Cursor cursor = mFilterQueryProvider != null ? mFilterQueryProvider.runQuery(constraint) : mCursor;
                    results.values = cursor;
                    results.count = cursor != null ? cursor.getCount() : 0;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results.values != null && results.values != mCursor) {
                        changeCursor((Cursor) results.values);
                    }
                }
            };
        }
        return mFilter;
    }

    public ViewBinder getViewBinder() {
        return mViewBinder;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mRowIDColumn >= 0 && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIDColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!mDataValid || mCursor == null) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    /** Shows the cursor's current row in the holder's views. */
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        if (mFrom == null || holder.views == null) {
            return;
        }
        final int count = Math.min(mFrom.length, holder.views.length);
        for (int i = 0; i < count; i++) {
            View v = holder.views[i];
            if (v == null) {
                continue;
            }
            if (mViewBinder != null && mViewBinder.setViewValue(v, cursor, mFrom[i])) {
                continue;
            }
            String text = cursor.getString(mFrom[i]);
            if (text == null) {
                text = "";
            }
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            } else if (v instanceof ImageView) {
                setViewImage((ImageView) v, text);
            }
        }
    }

    private static void setViewImage(ImageView v, String value) {
        try {
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {
            v.setImageURI(android.net.Uri.parse(value));
        }
    }

    private void findColumns(Cursor c, String[] from) {
        if (c != null && from != null) {
            mFrom = new int[from.length];
            for (int i = 0; i < from.length; i++) {
                mFrom[i] = c.getColumnIndexOrThrow(from[i]);
            }
        } else {
            mFrom = null;
        }
    }

    /** Changes the cursor and closes the old one. */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null && old != cursor) {
            old.close();
        }
    }

    /** Changes the cursor and the column-to-view mapping; the old cursor is closed. */
    public void changeCursorAndColumns(Cursor c, String[] from, int[] to) {
        mOriginalFrom = from;
        mTo = to;
        changeCursor(c);
        findColumns(c, from);
    }

    /** Takes the new cursor and returns the old one, without closing it. */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = newCursor;
        if (newCursor != null) {
            mRowIDColumn = newCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
        }
        findColumns(newCursor, mOriginalFrom);
        notifyDataSetChanged();
        return oldCursor;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View[] views;

        public ViewHolder(View itemView) {
            super(itemView);
            if (mTo != null) {
                views = new View[mTo.length];
                for (int i = 0; i < mTo.length; i++) {
                    views[i] = itemView.findViewById(mTo[i]);
                }
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(SimpleCursorRecyclerAdapter.this, v, getAdapterPosition(),
                        getItemId());
            }
        }
    }
}
