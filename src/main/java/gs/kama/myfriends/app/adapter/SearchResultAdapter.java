/*
 * Feeds a staggered grid of search results made of a city header, the result items and a loading
 * footer, using HeaderRecyclerViewAdapter. A null entry in mItems stands for a world section
 * header row, and getItemViewType, isEmpty, addWorldHeader and setOnlineState all read null that
 * way. When the city header exists, item positions shift by one, and addWorldHeader, addItems and
 * setOnlineState add that offset before notifying. Header, footer and world rows are set to span
 * the full width, while profile tiles load avatars through Glide at a size equal to the screen
 * width divided by the span count. Item clicks and permission banner clicks go to an
 * OnSearchItemClickListener.
 */
package gs.kama.myfriends.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.search.SearchResult;
import gs.kama.myfriends.app.api.util.MetadataUtils;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.CityHeader;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.GlideUtils;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.List;

public class SearchResultAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, CityHeader, SearchResult.SearchItem, FooterLoading> {

    public static final String TAG = "SearchResultAdapter";

    private static final int VIEW_TYPE_PROFILE = 0;
    private static final int VIEW_TYPE_ZONE_WORLD = 1;

    /**
     * Serves both as the index of the first item and as the stored size used when no size tag has
     * been set yet.
     */
    private static final int ZERO = 0;
    private static final int SIZE_WITH_WORLD_HEADER = 1;

    /**
     * Starts true and is only stored here, through setHasItemsToLoad and hasItemsToLoad.
     */
    private boolean mHasItemsToLoad = true;
    private OnSearchItemClickListener mListener;
    private int mSpanCount = 1;

    /**
     * Computed once in the constructor and used for every tile; it is not recalculated afterwards.
     */
    private int mPhotoSize;

    /**
     * Read by SearchCityViewHolder.bind. Setting it does not rebind the header, so the new value
     * shows at the header's next bind.
     */
    private boolean mShowEmptyView;

    @Override
    public int getItemViewType(int position) {
        // Header and footer positions are resolved before getItem, so only item positions reach
        // the null check.
        if (isHeaderPosition(position)) return TYPE_HEADER;
        if (isFooterPosition(position)) return TYPE_FOOTER;
        SearchResult.SearchItem item = getItem(position);
        // A null item marks the world zone header
        if (item == null) {
            return VIEW_TYPE_ZONE_WORLD;
        }
        return VIEW_TYPE_PROFILE;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new SearchCityViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.layout_search_city_header, parent, false));
    }

    /**
     * These casts assume a StaggeredGridLayoutManager; any other layout manager's LayoutParams
     * would throw a ClassCastException.
     */
    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
        ((SearchCityViewHolder) holder).bind();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // World rows get a plain holder. Profile holders copy mListener when they are created, so
        // later changes to the adapter's field do not reach them.
        if (viewType == VIEW_TYPE_ZONE_WORLD) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_search_world_header, parent, false);
            return new SearchWorldViewHolder(view);
        }

        return new SearchResultViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_search_result, parent, false), mListener);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // World header rows have nothing to bind; they are only stretched across all columns.
        if (holder instanceof SearchResultViewHolder) {
            ((SearchResultViewHolder)holder).bind(this, position);
        } else if (holder instanceof SearchWorldViewHolder) {
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_loading, parent, false));
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
        ((FooterViewHolder)holder).bind();
    }

    public SearchResultAdapter(Context context, OnSearchItemClickListener listener, int spanCount) {
        mListener = listener;
        mSpanCount = spanCount;

        // A screen 1080 pixels wide with a span count of 3 gives tiles of 360 pixels. A span count
        // of 0 would throw an ArithmeticException here.
        mPhotoSize = UIUtils.getScreenSize(context).x / spanCount;
    }

    @Override
    public boolean isEmpty() {
        // A list holding only the null world marker counts as empty even though it has one entry.
        if (mItems != null && !mItems.isEmpty()
                && mItems.size() == 1 && mItems.get(ZERO) == null) {
            return true;
        }
        return super.isEmpty();
    }

    public void addWorldHeader() {
        // The null marker must stay consistent with getItemViewType, isEmpty and the null checks
        // in setOnlineState. Its row is announced like any inserted item, after the city header.
        mItems.add(null);
        // With the city header and 5 items, the list grows to 6 and position 6 - 1 + 1 = 6 is
        // announced.
        notifyItemInserted(mItems.size() - 1 + (hasHeader() ? 1 : 0));
    }

    public void addItems(List<SearchResult.SearchItem> items) {
        // An empty batch returns early so that no zero-length range is announced.
        if (items.isEmpty()) return;

        // The size is taken before appending, so it is the index of the first new item. The city
        // header row puts that item one adapter position further.
        int oldPosition = mItems.size();
        for (SearchResult.SearchItem item : items) {
            mItems.add(item);
        }
        // With the city header and 4 items, adding 3 announces positions 5 through 7.
        notifyItemRangeInserted(oldPosition + (hasHeader() ? 1 : 0), items.size());
    }

    public void setOnlineState(Profile profile) {
        // Ids are compared ignoring case, and only the first matching item is updated and rebound.
        for (int i = 0; i < mItems.size(); i++) {
            SearchResult.SearchItem item = mItems.get(i);
            if (item != null && item.getProfile().getId().equalsIgnoreCase(profile.getId())) {
                item.getProfile().setOnlineState(profile.getOnlineState());
                // i indexes mItems, so the city header row adds one to get the adapter position.
                notifyItemChanged(hasHeader() ? i + 1 : i);
                return;
            }
        }
    }

    public boolean hasItemsToLoad() {
        return mHasItemsToLoad;
    }

    public void setHasItemsToLoad(boolean hasItemsToLoad) {
        mHasItemsToLoad = hasItemsToLoad;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    private class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mAvatarImageView;
        private final TextView mNameTextView;
        private final TextView mPhotosCountTextView;
        private final View mOnlineIndicator;
        private SearchResult.SearchItem mSearchItem;
        private OnSearchItemClickListener mListener;

        public SearchResultViewHolder(View itemView, OnSearchItemClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            mAvatarImageView = itemView.findViewById(R.id.avatarImageView);
            mPhotosCountTextView = itemView.findViewById(R.id.photosCountTextView);
            mNameTextView = itemView.findViewById(R.id.nameTextView);
            mOnlineIndicator = itemView.findViewById(R.id.online_indicator);

            mListener = listener;
        }

        /**
         * A null item or profile stops binding, and the views keep what an earlier bind put there.
         */
        public void bind(SearchResultAdapter adapter, int position) {
            mSearchItem = adapter.getItem(position);
            if (mSearchItem == null) {
                return;
            }

            Profile profile = mSearchItem.getProfile();
            if (profile == null) {
                return;
            }

            mPhotosCountTextView.setText(String.valueOf(mSearchItem.getPhotosCount()));
            mNameTextView.setText(profile.getName());
            mOnlineIndicator.setBackgroundResource(profile.getBackgroundOnlineState());

            long storageId = profile.getAvatarStorageId();

            loadImage(mAvatarImageView, storageId, mPhotoSize);
        }

        private void loadImage(final ImageView imageView, long storageId, final int viewSize) {
            // The URL depends on the requested size, so a different tile size means a different
            // image request.
            final Uri uri = MetadataUtils.getImageUrl(viewSize, storageId);

            String tag = (String) imageView.getTag(R.id.TAG_URI);
            int tag_size = imageView.getTag(R.id.TAG_VIEW_SIZE) == null ? ZERO : (int) imageView.getTag(R.id.TAG_VIEW_SIZE);

            // Reload only when the url or the requested size has changed
            if (tag == null || !tag.equalsIgnoreCase(uri.toString()) || tag_size != viewSize) {
                // The image stays at CENTER_INSIDE while loading or on failure, and switches to
                // CENTER_CROP only when the image is ready.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                Glide.with(imageView.getContext())
                        .load(uri)
                        .transition(DrawableTransitionOptions.withCrossFade(GlideUtils.FADE_DURATION_MS))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e,
                                                        Object model,
                                                        Target<Drawable> target,
                                                        boolean isFirstResource) {
                                imageView.setImageResource(R.drawable.photo_placeholder_icn);

                                imageView.setTag(R.id.TAG_IMAGE_FAILED, true);

                                // Returning false lets Glide carry on with its own failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                imageView.setTag(R.id.TAG_IMAGE_FAILED, false);

                                // Returning false lets Glide set the drawable into the ImageView
                                // with the cross-fade.
                                return false;
                            }
                        })
                        .into(imageView);


                // The tags are written as soon as a request starts, whatever its outcome, so a
                // failed URL is not requested again on rebind unless the URL or size changes.
                imageView.setTag(R.id.TAG_URI, uri.toString());
                imageView.setTag(R.id.TAG_VIEW_SIZE, viewSize);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the item from this holder's most recent bind.
            mListener.onSearchItemClick(mSearchItem);
        }
    }

    private class SearchWorldViewHolder extends RecyclerView.ViewHolder {
        public SearchWorldViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private final int mLoadingViewHeight;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLoadingViewHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.loading_view_height);
        }

        public void bind() {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // When isShowFooter is false, the row stays in the list but shrinks to 1 pixel and is
            // set to GONE.
            layoutParams.height = isShowFooter() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(isShowFooter() ? View.VISIBLE : View.GONE);
        }
    }

    public class SearchCityViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTextView;
        private View mPermissionBanner;
        private TextView mEmptyTextView;

        public SearchCityViewHolder(View view) {
            super(view);

            mTitleTextView = view.findViewById(R.id.title);
            mPermissionBanner = view.findViewById(R.id.permission_banner);
            mEmptyTextView = view.findViewById(R.id.empty_text);
            mEmptyTextView.setTextColor(Color.WHITE);
            ((View) mEmptyTextView.getParent()).setBackgroundColor(Color.TRANSPARENT);
            // Closing only hides the banner until the next bind, which shows it again if location
            // permission is still missing.
            view.findViewById(R.id.close).setOnClickListener(v -> mPermissionBanner.setVisibility(View.GONE));
            view.findViewById(R.id.setup_button).setOnClickListener(v -> {
                mPermissionBanner.setVisibility(View.GONE);
                // This reads the adapter's own listener, which release sets to null, hence the
                // null check.
                if (mListener != null) {
                    mListener.onGrantPermissionClick();
                }
            });
        }

        public void bind() {
            ((View) mEmptyTextView.getParent()).setVisibility(mShowEmptyView ? View.VISIBLE : View.GONE);
            mEmptyTextView.setText(Localization.getString("$searchResults.notFound"));
            mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_empty_search_cat, 0, 0);
            // A known residence gives a city title and hides the banner. Otherwise the title reads
            // as near me, and the banner shows only while location permission is not granted.
            if (getHeader() != null && getHeader().getResidence() != null) {
                mTitleTextView.setText(getHeader().getResidence().getName());
                mPermissionBanner.setVisibility(View.GONE);
            } else {
                mTitleTextView.setText(Localization.getString("$peLocation.nearMe"));
                if (PermissionUtil.isLocationGranted(mEmptyTextView.getContext())) {
                    mPermissionBanner.setVisibility(View.GONE);
                } else {
                    mPermissionBanner.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does not rebind anything; the header picks up the value at its next bind.
     */
    public final void setShowEmptyView(boolean mShowEmptyView) {
        this.mShowEmptyView = mShowEmptyView;
    }

    public interface OnSearchItemClickListener {
        void onSearchItemClick(SearchResult.SearchItem searchItem);

        /**
         * Called when the setup button of the location permission banner is clicked.
         */
        void onGrantPermissionClick();
    }

    /**
     * Only the adapter's field is cleared; profile holders created earlier keep their own
     * reference to the listener.
     */
    public final void release() {
        mListener = null;
    }
}
