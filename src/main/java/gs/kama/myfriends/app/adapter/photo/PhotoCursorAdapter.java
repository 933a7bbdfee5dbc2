/*
 * Backs a photo grid with rows from the photo content provider, filtered by user and, when an
 * album id above zero is set, by album, with the highest photo id first. Each non-null cursor
 * given to swapCursor is merged with a one-row footer cursor, so after a swap the last adapter
 * position is a loading footer rather than a photo. getItemViewType, onBindViewHolder, isEmpty and
 * getLastPhotoId all count on that extra row. Photo cells are drawn by PhotosViewBinder, and
 * clicks reach the listener with the row's photo id. setShowLoading shows or hides the footer by
 * posting a change notification for its position.
 */
package gs.kama.myfriends.app.adapter.photo;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileAboutPhotosFragment;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

public class PhotoCursorAdapter extends BaseCursorRecyclerAdapter {

    private static final int VIEW_TYPE_PHOTOS  = 1;
    private static final int VIEW_TYPE_LOADING = 2;

    /**
     * Value put into the footer row's photo_id column, which getItemId then returns as the
     * footer's stable id.
     */
    private static final long ITEM_ID_FOOTER = -2;

    private final OnPhotoClickListener mListener;
    private final Handler              mHandler = new Handler();
    private final String               mUserId;
    private final long                 mAlbumId;

    /**
     * Read by the footer on each bind; setShowLoading changes it and schedules the rebind that
     * applies it.
     */
    private boolean mShowLoading;

    public PhotoCursorAdapter(Fragment fragment, String userId, long albumId, int loaderId, OnPhotoClickListener listener) {
        super(fragment.getActivity(), DefaultContract.Photo.PHOTOS_URI, loaderId, new int[]{ R.id.image });

        // Ids come from the photo_id column through getItemId, and that includes the footer's
        // fixed id.
        setHasStableIds(true);

        this.mUserId = userId;
        this.mAlbumId = albumId;
        this.mListener = listener;

        // The cell size dimension depends on which fragment hosts the grid; the binder turns it
        // into pixels once.
        int imageSizeRes = fragment instanceof ProfileAboutPhotosFragment
               ? R.dimen.list_item_photo_profile
               : R.dimen.list_item_photo;
        setViewBinder(new PhotosViewBinder(getContext(), imageSizeRes));
    }

    @Override
    protected String[] getProjection() {
        return new String[] {
                "_id",
                "photo_id",
                "storage_id",
        };
    }

    @Override
    protected String getSelection() {
        // getSelectionArgs uses the same album test, so the number of placeholders always matches
        // the number of arguments.
        return mAlbumId > 0 ?
                "user_id" + " = ? " + " AND " +
                        "album_id" + " = ?"
                :
                "user_id" + " = ? ";
    }

    @Override
    protected String[] getSelectionArgs() {
        // A null user id becomes an empty string so no null is bound. Album 0 gives {userId} for
        // the single placeholder; album 5 gives {userId, "5"}.
        final String userId = TextUtils.isEmpty(mUserId) ? "" : mUserId;
        return mAlbumId <= 0 ?
                new String[] { userId } :
                new String[] { userId, String.valueOf(mAlbumId) };
    }

    @Override
    protected String getSortOrder() {
        return "photo_id" + " DESC";
    }

    @Override
    public int getItemViewType(int position) {
        // The merged cursor ends with the footer row, so the last position is the loading view.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_PHOTOS;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_loading, parent, false);
            return new FooterViewHolder(v);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        if (holder instanceof FooterViewHolder) {
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid the footer spans every column instead of taking one cell.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }

            ((FooterViewHolder) holder).bind();
            return;
        }
        super.onBindViewHolder(holder, cursor);
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        L.i("c: " + c);
        if (c == null) {
            return null;
        }

        L.i("count: " + c.getCount() + ", album: " + mAlbumId);

        // Append a single footer row used for the loading indicator
        MatrixCursor footerCursor = new MatrixCursor(new String[] { "photo_id" });
        footerCursor.addRow(new Long[] { ITEM_ID_FOOTER });
        // MergeCursor serves the photo rows first and the footer last. The footer has only
        // photo_id, the one column read from it, because footer holders return before the binder
        // runs.
        Cursor[] cursors = new Cursor[] {
          c,
          footerCursor
        };

        return super.swapCursor(new MergeCursor(cursors));
    }

    @Override
    public boolean isEmpty() {
        // Subtracts the footer row, so a cursor with no photos counts as empty.
        return getItemCount() - 1 <= 0;
    }

    @Override
    public long getItemId(int position) {
        Cursor c = getCursorPosition(position);
        if (c == null) {
            return RecyclerView.NO_ID;
        }
        // Photo rows and the footer row both carry photo_id, so every merged position yields an
        // id.
        return c.getLong(c.getColumnIndex("photo_id"));
    }

    @Override
    public void onItemClick(SimpleCursorRecyclerAdapter adapter, View view, int position, long id) {
        Cursor cursor = getCursorPosition(position);
        if (cursor == null) {
            return;
        }

        long photoId = getPhotoId(cursor);

        mListener.onPhotoClick(view, photoId);
    }

    public void removeItemByPhotoId(long photoId) {
        // A photo id of 0 is ignored.
        if(photoId == 0L)
            return;
        String selection = "photo_id" + " = ?";
        String[] selectionArgs = { Long.toString(photoId) };

        // The delete goes to the provider, not to the cursor. Notifying the photos URI after at
        // least one row is removed lets its observers reload and swap in a fresh cursor.
        int count = getContext().getContentResolver().delete(DefaultContract.Photo.PHOTOS_URI, selection, selectionArgs);
        if(count > 0)
            DbUtils.notifyChange(DefaultContract.Photo.PHOTOS_URI);
    }

    private static long getPhotoId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("photo_id"));
    }

    public class FooterViewHolder extends ViewHolderExt {

        private final int mLoadingViewHeight;

        public FooterViewHolder(View v) {
            super(v);

            mLoadingViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.loading_view_height);
        }

        public void bind() {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // In a staggered grid the hidden footer keeps full width and shrinks to 1 px tall.
                // In other layouts it keeps full height and takes the loading dimension, or 1 px,
                // as its width. Setting the view to GONE hides it as well.
                lp.height = isShowLoading() ? mLoadingViewHeight : 1;
            } else {
                lp.width =  isShowLoading() ? mLoadingViewHeight : 1;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            itemView.setLayoutParams(lp);
            itemView.setVisibility(isShowLoading() ? View.VISIBLE : View.GONE);

        }
    }

    public long getLastPhotoId() {
        // With 10 photos the count is 11: position 10 is the footer and position 9 holds the last
        // photo.
        int count = getItemCount();
        if (count == 0) {
            return 0;
        }

        // The last item is the footer, so the last photo is one before it
        Cursor c = getCursorPosition(count - 2);
        if (c == null) {
            return 0;
        }

        return c.getLong(c.getColumnIndex("photo_id"));
    }

    public String getUserId() {
        return mUserId;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public int getItemPosition(long itemId) {
        try {
            // Scans the positions in order. It returns 0 when nothing matches or when any lookup
            // throws.
            for (int i = 1; i < getItemCount(); i++) {
                if (getItemId(i) == itemId) {
                    return i;
                }
            }
        } catch (Exception e) {
            L.w("Error getting item position");
        }

        return 0;
    }

    public boolean isShowLoading() {
        return mShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.mShowLoading = showLoading;
        // Posted through the handler so the footer change is not sent while RecyclerView may be
        // running a layout or scroll pass. Before the first cursor there is no footer row yet; the
        // rebind that swapCursor causes picks the flag up then.
        if (getItemCount() > 0) {
            postNotifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Handler() is bound to the looper of the thread that built the adapter, so the notification
     * runs on that thread.
     */
    private void postNotifyItemChanged(int position) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }
}
