/*
 * Shows a user's photos in a staggered grid framed by an albums header and a loading footer, fed
 * by a cursor from the album-with-photos content URI. Adapter position 0 is always the header, the
 * last position is always the footer, and every position between them is a photo bound by
 * PhotosViewBinder. swapCursor appends a one-row cursor to each incoming cursor so the footer has
 * a row to occupy, and getItemId, getLastPhotoId and isEmpty all count that extra row. The header
 * draws its data from setAlbums and setTotalPhotoCount, and the footer draws from setShowLoading.
 */
package gs.kama.myfriends.app.adapter.photo;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blandware.android.atleap.loader.SimpleCursorRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.BaseCursorRecyclerAdapter;
import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.GlideUtils;

import java.util.Collections;

import org.apmem.tools.layouts.FlowLayout;

public class AlbumWithPhotoAdapter extends BaseCursorRecyclerAdapter {

    /**
     * Photo id held by the extra footer row that swapCursor appends, which keeps it apart from
     * real photo ids.
     */
    private static final long ITEM_ID_FOOTER = -2;

    private static final int VIEW_TYPE_PHOTOS = 2;
    private static final int VIEW_TYPE_ALBUMS = 1;
    private static final int VIEW_TYPE_LOADING = 3;
    private static final Uri URI_ADAPTER = DefaultContract.Album.ALBUM_WITH_PHOTOS_URI;
    private final OnAlbumClickListener mAlbumClickListener;
    private final OnPhotoClickListener mPhotoClickListener;
    /**
     * Used for both query selection arguments; a null or empty value becomes an empty string.
     */
    private final String mUserId;
    /**
     * Albums shown by the header; bind sorts this same list in place.
     */
    private Album.List mAlbums;
    private int mTotalPhotoCount;
    /**
     * Read by FooterViewHolder.bind to decide whether the footer is shown at full height or
     * collapsed.
     */
    private boolean mShowLoading;

    public AlbumWithPhotoAdapter(Context context, String userId,
            OnAlbumClickListener albumClickListener, OnPhotoClickListener photoClickListener) {
        super(context, URI_ADAPTER, R.layout.list_item_photo, new int[] {
                R.id.image,
        });
        // Stable ids work because getItemId returns the photo_id column for photo rows.
        setHasStableIds(true);

        mUserId = userId;
        mAlbumClickListener = albumClickListener;
        mPhotoClickListener = photoClickListener;
        this.setViewBinder(new PhotosViewBinder(getContext(), R.dimen.list_item_photo));
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so a list holding a single item shows only the header and
        // no footer.
        if (position == 0) {
            return VIEW_TYPE_ALBUMS;
        } else if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        }

        return VIEW_TYPE_PHOTOS;
    }

    @Override
    protected String[] getProjection() {
        return new String[] {
                "_id",
                "photo_id",
                "storage_id",
                "total_photos_count",
                "content_type",
        };
    }

    @Override
    protected String[] getSelectionArgs() {
        // The same user id fills both selection arguments.
        String userId = TextUtils.isEmpty(mUserId) ? "" : mUserId;
        return new String[] {
                userId, userId
        };
    }

    @Override
    public SimpleCursorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        if (viewType == VIEW_TYPE_ALBUMS) {
            View itemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_header_albums, parent, false);
            return new AlbumViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_loading, parent, false);
            return new FooterViewHolder(itemView);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SimpleCursorRecyclerAdapter.ViewHolder holder, Cursor cursor) {
        if (holder instanceof AlbumViewHolder) {
           // Header and footer span every column of the staggered grid; the cast only holds under
           // a StaggeredGridLayoutManager.
           StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
           lp.setFullSpan(true);
           ((AlbumViewHolder) holder).bind(mAlbums, mTotalPhotoCount);
        } else if (holder instanceof AlbumWithPhotoAdapter.FooterViewHolder) {
           StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
           lp.setFullSpan(true);
            ((FooterViewHolder) holder).bind();
        } else {
            super.onBindViewHolder(holder, cursor);
        }

    }

    @Override
    public void onItemClick(SimpleCursorRecyclerAdapter adapter, View view, int position, long id) {
        // Rows with no backing cursor row are ignored, and position 0, the header, never reports a
        // photo click.
        if (getCursorPosition(position) == null)
            return;

        if (position > 0) {
            long photoId = getItemId(position);
            mPhotoClickListener.onPhotoClick(view, photoId);
        }
    }

    public void notifyAdapterDataUpdated() {
        DbUtils.notifyChange(URI_ADAPTER);
    }

    public void setTotalPhotoCount(int totalPhotoCount) {
        mTotalPhotoCount = totalPhotoCount;
        // Signals a change on the content URI instead of calling notifyDataSetChanged, so the
        // header count is refreshed through the cursor path.
        notifyAdapterDataUpdated();
    }

    @Override
    public long getItemId(int position) {
        // The header has no id of its own.
        if (position <= 0)
            return RecyclerView.NO_ID;

        Cursor cursor = getCursorPosition(position);

        // photo_id is looked up by name on every call because MergeCursor resolves columns against
        // whichever sub-cursor is current, and the footer cursor has only that one column.
        return cursor == null || cursor.isClosed() ? RecyclerView.NO_ID : cursor.getLong(cursor
                .getColumnIndex("photo_id"));
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // A null cursor never reaches the base class, and the adapter keeps whatever cursor it
        // already had.
        if (newCursor == null) {
            return null;
        }

        // adding fake row for keeping pagination view at the end of list
        MatrixCursor lastRowCursor = new MatrixCursor(new String[] {
                "photo_id"
        });
        lastRowCursor.addRow(new Long[] {
                ITEM_ID_FOOTER
        });
        Cursor[] cursors = {
                newCursor, lastRowCursor
        };
        Cursor mergedCursor = new MergeCursor(cursors);

        // The merged cursor gains one row. For example, 10 photo rows become 11 cursor rows, and
        // the last of them carries ITEM_ID_FOOTER.
        return super.swapCursor(mergedCursor);
    }

    @Override
    public boolean isEmpty() {
        // The header and footer rows are always present, so the adapter counts as empty when
        // nothing but those two remains.
        return getItemCount() - 2 <= 0;
    }

    /**
     * Returns 0 when the list has no items or when the row before the footer has no cursor row.
     */
    public long getLastPhotoId() {
        int itemCount = getItemCount();

        if (itemCount == 0)
            return 0;

        // itemCount - 2 skips the footer and lands on the last photo. With 12 items, positions 1
        // to 10 are photos, so position 10 is read.
        Cursor cursor = getCursorPosition(itemCount - 2);

        if (cursor == null)
            return 0;

        return cursor.getLong(cursor.getColumnIndex("photo_id"));

    }

    public void setAlbums(Album.List albums) {
        this.mAlbums = albums;
        notifyDataSetChanged();
    }

    /**
     * Linear scan from position 1 that skips the header. It returns 0, the header position, when
     * no row matches.
     */
    public int getItemPosition(long photoId) {
        for (int i = 1; i < getItemCount(); i++) {
            if (photoId == getItemId(i))
                return i;
        }

        return 0;
    }

    public boolean isShowLoading() {
        return mShowLoading;
    }

    public void setShowLoading(boolean visible) {
        this.mShowLoading = visible;
        notifyDataSetChanged();
    }

    public class FooterViewHolder extends ViewHolderExt {
        private final int mLoadingViewHeight;

        public FooterViewHolder(View itemView) {
            super(itemView);

            mLoadingViewHeight = getContext().getResources().getDimensionPixelSize(
                    R.dimen.loading_view_height);
        }

        public void bind() {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // A hidden footer keeps a 1-pixel height and is also set to GONE, while a shown footer
            // takes the loading_view_height dimension.
            lp.height = isShowLoading() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(lp);
            itemView.setVisibility(isShowLoading() ? View.VISIBLE : View.GONE);
        }
    }

    private class AlbumViewHolder extends ViewHolderExt {

        private static final int ALBUMS_COUNT_IN_ROW = 2;
        private final TextView mAlbumCountTextView;
        private final TextView mPhotosCountTextView;
        private final LayoutInflater mLayoutInflater;
        private final FlowLayout mAlbumsFlowLayout;
        private Album.List mAlbumsLoadMore;
        private boolean mShowAllAlbums;
        private View mLoadMoreBtn;
        private int mAlbumIconSize;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            // The dimension is negated, so the margins below pull the header outward across the
            // grid's horizontal padding.
            int paddingH = getContext().getResources().getDimensionPixelOffset(
                    R.dimen.photo_grid_padding) * -1;
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView
                    .getLayoutParams();
            lp.setMargins(paddingH, 0, paddingH, 0);
            itemView.setLayoutParams(lp);
            itemView.requestLayout();

            mLayoutInflater = LayoutInflater.from(getContext());
            mAlbumIconSize = getContext().getResources().getDimensionPixelSize(
                    R.dimen.list_item_album_icon);
            mAlbumCountTextView = (TextView) itemView.findViewById(R.id.albums_count);
            mPhotosCountTextView = (TextView) itemView.findViewById(R.id.photos_count);
            mAlbumsFlowLayout = (FlowLayout) itemView.findViewById(R.id.albums);
            mLoadMoreBtn = itemView.findViewById(R.id.load_more);
            mLoadMoreBtn.setOnClickListener(this);
            // Holds the albums that did not fit in the collapsed header; loadMoreAlbums adds these
            // later.
            mAlbumsLoadMore = new Album.List();
        }

        public void bind(Album.List albums, int totalPhotoCount) {
            mPhotosCountTextView.setText(String.format("%s %d",
                    Localization.getString("$pageAlbums.headerAllPhotos"), totalPhotoCount));

            // With no albums yet, only the photo count is updated, and the album count text keeps
            // its previous value.
            if (albums == null) {
                mLoadMoreBtn.setVisibility(View.GONE);
                return;
            }

            // Sorts the caller's list in place, using Album's natural ordering.
            Collections.sort(albums);
            mAlbumCountTextView.setText(String.format("%s %d",
                    Localization.getString("$pageAlbums.headerAlbums"), albums.size()));
            mAlbumsLoadMore.clear();
            mAlbumsLoadMore.addAll(albums);
            mAlbumsFlowLayout.removeAllViews();

            for (Album album : albums) {
                // While collapsed, albums are added until exactly two views sit in the flow
                // layout. Feed-photo albums create no view, yet they are still removed from the
                // load-more list. Given F(feed), B, C, D, the result is B and C shown, with D left
                // behind the button.
                if (mShowAllAlbums || mAlbumsFlowLayout.getChildCount() != ALBUMS_COUNT_IN_ROW) {
                    addAlbumView(album);
                    mAlbumsLoadMore.remove(album);
                } else {
                    break;
                }
            }

            // Once mShowAllAlbums has been set by a click, later binds show every album and the
            // button stays hidden.
            mLoadMoreBtn.setVisibility(isAlbumsLoadMoreEmpty() ? View.GONE : View.VISIBLE);
        }

        private boolean isAlbumsLoadMoreEmpty() {
            // The button is also hidden when the only album left over is a feed-photo album,
            // because it would add no view.
            return mAlbumsLoadMore.isEmpty()
                    || (mAlbumsLoadMore.size() == 1 && isAlbumFeedPhoto(mAlbumsLoadMore.get(0)));
        }

        private boolean isAlbumFeedPhoto(Album album) {
            return album.getType() == Album.AlbumType.FEED_PHOTO;
        }

        private void addAlbumView(Album album) {
            // Feed-photo albums are never drawn as tiles.
            if (isAlbumFeedPhoto(album)) {
                return;
            }
            View albumView = mLayoutInflater.inflate(R.layout.list_item_album, mAlbumsFlowLayout,
                    false);
            TextView textView = (TextView) albumView.findViewById(R.id.album_name);
            textView.setText(getAlbumNameLocalized(album));
            ImageView imageView = (ImageView) albumView.findViewById(R.id.image_view);
            // The album is stored on the image so that onClick can pass it to the album listener.
            imageView.setTag(R.id.TAG_ALBUM, album);
            imageView.setOnClickListener(this);
            // Without a last photo, or without a context, the placeholder icon is set directly.
            // With a cover, the same icon is used when loading fails.
            if (album.getLastPhoto() != null && getContext() != null) {
                long storageId = album.getLastPhoto().getStorageId();
                Uri coverUrl = MetadataUtils.getImageUrl(mAlbumIconSize,
                        storageId);
                Glide.with(getContext())
                        .load(coverUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                        .apply(new RequestOptions()
                                .error(R.drawable.photo_placeholder_icn))
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.photo_placeholder_icn);
            }
            long photosCount = album.getPhotosCount();
            TextView countTextView = (TextView) albumView.findViewById(R.id.photo_count);
            countTextView.setText(String.valueOf(photosCount));
            mAlbumsFlowLayout.addView(albumView);
        }

        private String getAlbumNameLocalized(Album album) {
            String name = album.getName();
            // The system personal album name, matched without regard to case, is replaced with the
            // PERSONAL_PHOTO locale key. Any other name is shown as stored.
            return name.equalsIgnoreCase("system.personal.photo") ? Album.AlbumType.PERSONAL_PHOTO.getLocaleKey() : name;
        }

        private void loadMoreAlbums() {
            mShowAllAlbums = true;

            // Adds only the albums held back in bind, so the tiles already shown are not
            // duplicated.
            for (Album album : mAlbumsLoadMore) {
                addAlbumView(album);
            }

            mAlbumsFlowLayout.requestLayout();
            mLoadMoreBtn.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.load_more) {
                loadMoreAlbums();
            } else if (view.getId() == R.id.image_view) {
                Object tag = view.getTag(R.id.TAG_ALBUM);
                if (tag != null && tag instanceof Album) {
                    Album album = (Album) tag;
                    mAlbumClickListener.onAlbumClick(album);
                }
            }
        }
    }
}
