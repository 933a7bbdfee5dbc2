/*
 * Shows a list of Gift records in a RecyclerView grid, with one GiftHolder row per gift and a
 * loading footer, on a header-aware base adapter that owns the item list. Callers append pages
 * with addItems and keep the more-to-load flag here. Each GiftHolder pulls its gift with getItem
 * and the shared image size with getImageGiftSize.
 */
package gs.kama.myfriends.app.adapter.gifts;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.HeaderRecyclerViewAdapter;
import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.model.FooterLoading;

import java.util.List;

public class GiftAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Void, Gift, FooterLoading> {

    public static final String TAG = "GiftAdapter";

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Pixel size of a gift image, read once from the gift_list_size dimension in the constructor
     * and handed to every GiftHolder when it loads an image.
     */
    private final int mImageGiftSize;
    private final OnGiftClickListener mGiftClickListener;
    private boolean mHasItemsToLoad;

    public GiftAdapter(Context context, OnGiftClickListener giftClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mGiftClickListener = giftClickListener;

        Resources resources = context.getResources();
        mImageGiftSize = resources.getDimensionPixelSize(R.dimen.gift_list_size);
    }

    public void addItems(List<Gift> dataItems) {
        // An empty page returns before any notify call is made.
        if (dataItems.isEmpty()) {
            return;
        }
        int sizeInit = mItems.size();
        int curSize = sizeInit;
        // Adapter positions count the header, so the first new row sits one past the list size:
        // with a header and 5 items, 3 new gifts are reported as inserted at positions 6 to 8.
        if (hasHeader()) {
            curSize++;
        }
        mItems.addAll(dataItems);
        notifyItemRangeInserted(curSize, dataItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View root = mLayoutInflater.inflate(R.layout.list_item_gift, parent, false);
        return new GiftHolder(root, mGiftClickListener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftHolder) {
            ((GiftHolder) holder).bind(this, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View root = mLayoutInflater.inflate(R.layout.list_item_loading, parent, false);
        return new FooterViewHolder(root);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; full span stretches
        // the footer across every column instead of one cell.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(true);
        ((FooterViewHolder) holder).bind();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private final int mLoadingViewHeight;

        public FooterViewHolder(View itemView) {
            super(itemView);
            Resources resources = mContext.getResources();
            mLoadingViewHeight = resources.getDimensionPixelSize(R.dimen.loading_view_height);
        }

        public void bind() {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // This is recomputed on every bind, so a recycled footer follows the current footer
            // state: when shown it takes loading_view_height, and when hidden it shrinks to 1
            // pixel and is set GONE.
            lp.height = isShowFooter() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(lp);
            itemView.setVisibility(isShowFooter() ? View.VISIBLE : View.GONE);
        }
    }

    public int getLastItemSortValue() {
        // With no gifts loaded, 0 is returned without reading the list.
        if (mItems.isEmpty()) {
            return 0;
        } else {
            return mItems.get(getItemCount() - 2).getSortValue();
        }
    }

    public void setHasItemsToLoad(boolean hasItemsToLoad) {
        this.mHasItemsToLoad = hasItemsToLoad;
    }

    public boolean hasItemsToLoad() {
        return mHasItemsToLoad;
    }

    public int getImageGiftSize() {
        return mImageGiftSize;
    }
}
