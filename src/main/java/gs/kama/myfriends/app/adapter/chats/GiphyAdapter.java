/*
 * Backs a list of Giphy results in which only payloads whose "downsized" image has a valid URL are
 * kept. Each row gets a fixed height, and its width is scaled to keep the image's aspect ratio. At
 * most one payload can be selected at a time. The selection lives in mSelectedGiphy, which the
 * adapter methods and both row holders share, and every change to it goes through
 * fireSelectionChangedListener so the registered listener hears about it. The footer holder sizes
 * a loading row from isShowFooter() in the base class, while mHasItemsToLoad is only stored for
 * callers to read.
 */
package gs.kama.myfriends.app.adapter.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.HeaderRecyclerViewAdapter;
import gs.kama.myfriends.app.api.model.GiphyPayload;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.ui.view.PhotoProgressBar;
import gs.kama.myfriends.app.ui.view.image.GiphyView;
import gs.kama.myfriends.app.util.L;

import java.util.List;

public class GiphyAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Void, GiphyPayload, FooterLoading> {
    private final LayoutInflater mLayoutInflater;
    private OnSelectionChangedListener mSelectionChangedListener;
    /**
     * The selected payload, compared by reference against each row in bind and onClick; null means
     * nothing is selected.
     */
    private GiphyPayload mSelectedGiphy;
    /**
     * Kept for callers through setHasItemsToLoad and hasItemsToLoad; nothing else in this adapter
     * reads it.
     */
    private boolean mHasItemsToLoad;

    public GiphyAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.list_item_giphy, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType) {
        return new FooterViewHolder(mLayoutInflater.inflate(R.layout.list_item_loading, viewGroup, false));
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FooterViewHolder) holder).bind();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void addAll(List<GiphyPayload> items) {
        // Remembers the old size so only the appended range is announced. For example, with 5 rows
        // and 4 new payloads of which 1 has no valid downsized URL, this notifies 3 inserts
        // starting at position 5. If nothing passes the filter, the count is 0.
        int positionStart = mItems.size();
        for (GiphyPayload giphy : items) {
            GiphyPayload.GiphyImage image = giphy.getImages().get("downsized");
            String url = image != null ? image.getUrl() : null;
            // URLUtil.isValidUrl returns false for a null URL, so payloads without a downsized
            // image are dropped here as well.
            if (URLUtil.isValidUrl(url)) {
                mItems.add(giphy);
            }
        }
        notifyItemRangeInserted(positionStart, mItems.size() - positionStart);
    }

    public GiphyPayload getSelectedGiphy() {
        return mSelectedGiphy;
    }

    public void setSelectedGiphy(GiphyPayload selectedGiphy) {
        mSelectedGiphy = selectedGiphy;
        fireSelectionChangedListener();
    }

    public void setItems(List<GiphyPayload> items) {
        mItems.clear();
        for (GiphyPayload giphy : items) {
            GiphyPayload.GiphyImage image = giphy.getImages().get("downsized");
            String url = image != null ? image.getUrl() : null;
            if (URLUtil.isValidUrl(url)) {
                mItems.add(giphy);
            }
        }
        // Replacing the list also clears the selection, and the listener is told after the rows
        // are refreshed.
        mSelectedGiphy = null;
        notifyDataSetChanged();
        fireSelectionChangedListener();
    }

    public void setHasItemsToLoad(boolean hasItemsToLoad) {
        mHasItemsToLoad = hasItemsToLoad;
    }

    public boolean hasItemsToLoad() {
        return mHasItemsToLoad;
    }

    public void setSelectionChangedListener(OnSelectionChangedListener selectionChangedListener) {
        mSelectionChangedListener = selectionChangedListener;
    }

    private void fireSelectionChangedListener() {
        if (mSelectionChangedListener != null) {
            mSelectionChangedListener.onSelectionChanged();
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private final int mLoadingViewHeight;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLoadingViewHeight = itemView.getResources().getDimensionPixelSize(R.dimen.loading_view_height);
        }

        public void bind() {
            ViewGroup.LayoutParams footerLayoutParams = itemView.getLayoutParams();
            // When isShowFooter() is false, a 1 pixel width plus GONE visibility keeps the footer
            // out of sight. Otherwise the width takes the loading_view_height dimension and the
            // height fills the parent.
            footerLayoutParams.width = isShowFooter() ? mLoadingViewHeight : 1;
            footerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(footerLayoutParams);
            itemView.setVisibility(isShowFooter() ? View.VISIBLE : View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final PhotoProgressBar mProgressBar;
        private final GiphyView mGiphyView;
        private final View mSelectedView;
        private int mPosition;
        private GiphyPayload mGiphyPayload;

        public ViewHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mGiphyView = itemView.findViewById(R.id.image_view);
            mGiphyView.setOnClickListener(this);
            mSelectedView = itemView.findViewById(R.id.selected);
        }

        public void bind(int position) {
            mPosition = position;
            // The payload is kept so onClick can compare it with the selection. bind stops early,
            // leaving the previous views in place, if the entry is null or has no downsized image.
            mGiphyPayload = mItems.get(mPosition);
            if (mGiphyPayload == null) {
                return;
            }
            Context context = itemView.getContext();
            GiphyPayload.GiphyImage giphyImage = mGiphyPayload.getImages().get("downsized");
            if (giphyImage == null) {
                return;
            }
            int width = giphyImage.getWidth();
            int height = getDimensionPixelSize(context, R.dimen.giphy_list_item_height);
            // Scales the width by the same factor that takes the image height to the fixed row
            // height, which keeps the aspect ratio. A 200x100 image with a 150 px row height gives
            // a factor of 1.5 and a width of 300. The compound assignment truncates the result to
            // an int.
            float widthRatio = (float) height / giphyImage.getHeight();
            width *= widthRatio;
            ViewGroup.LayoutParams layoutParams = mGiphyView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            // Resets the progress bar and tags it with the payload key. The old drawable is
            // cleared before setGiphy so a recycled row does not keep showing the previous item's
            // image.
            mProgressBar.setProgress(0);
            mProgressBar.setProgressTag(mGiphyPayload.getKey());
            mGiphyView.setLayoutParams(layoutParams);
            mGiphyView.setImageDrawable(null);
            mGiphyView.setGiphy(mGiphyPayload);
            // A reference comparison: the marker is visible only on the row holding the very
            // object stored as the selection.
            mSelectedView.setVisibility(mSelectedGiphy != mGiphyPayload ? View.GONE : View.VISIBLE);
        }

        private int getDimensionPixelSize(Context context, int height) {
            return context.getResources().getDimensionPixelSize(height);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_view) {
                // Tapping the selected item deselects it, and tapping any other item selects that
                // one. The whole list is rebound because the previously selected row must also
                // hide its marker.
                mSelectedGiphy = mSelectedGiphy == mGiphyPayload ? null : mGiphyPayload;

                fireSelectionChangedListener();
                notifyDataSetChanged();
            } else {
                L.w("Unhandled onClick event for view: " + v.getResources().getResourceName(v.getId()));
            }
        }
    }
}
