package gs.kama.myfriends.app.adapter.purchases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.api.model.purchase.PurchaseItem;
import gs.kama.myfriends.app.util.purchase.Inventory;
import gs.kama.myfriends.app.util.purchase.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle list of purchase package
 *
 * @param <T> purchase package type
 * @param <L> listener for purchase items
 */
public abstract class BasePurchaseAdapter<T, L> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for header item
     */
    protected static final int VIEW_TYPE_HEADER = 1;
    /**
     * View type for purchase items
     */
    protected static final int VIEW_TYPE_ITEMS = 2;

    /**
     * Headers count
     */
    private static final int HEADERS_COUNT = 1;

    /**
     * Item listener
     */
    private final L mListener;

    /**
     * {@link LayoutInflater}
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * Items for display
     */
    private final List<T> mItems = new ArrayList<T>();

    /**
     * List of information about available purchase for localized prices
     */
    private Inventory mInventory;

    /**
     * When true, adapter position 0 is the header and item positions are shifted by HEADERS_COUNT.
     */
    private final boolean mShowHeader;

    public BasePurchaseAdapter(Context context, L listener, boolean showHeader) {
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
        mShowHeader = showHeader;
    }

    public BasePurchaseAdapter(Context context, L listener) {
        this(context, listener, true);
    }

    /**
     * @return true if can show header, otherwise false
     */
    public boolean isShowHeader() {
        return mShowHeader;
    }

    @Override
    public int getItemViewType(int position) {
        // Only header can be on first position
        if (mShowHeader && position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ITEMS;
        }
    }

    /**
     * @return current layout inflater
     */
    private LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * @return view inflated from the given layout resource
     */
    protected View getInflateView(int resource, ViewGroup root) {
        return getLayoutInflater().inflate(resource, root, false);
    }

    /**
     * @return current item listener
     */
    protected L getListener() {
        return mListener;
    }

    @Override
    public int getItemCount() {
        // Add header to items count
        if (mShowHeader) {
            return mItems.size() + HEADERS_COUNT;
        } else {
            return mItems.size();
        }
    }

    /**
     * Does nothing here. Subclasses bind their own holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * @return true if items list is empty
     */
    public boolean isEmpty() {
        // Ignores the header. An adapter showing only its header still counts as empty.
        return mItems.isEmpty();
    }

    /**
     * Set items
     *
     * @param items list of purchase items
     */
    public void setItems(List<T> items) {
        mItems.clear();
        // Copies into the internal list, so later changes to the caller's list do not show here.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Return item with index
     *
     * @param index item index
     * @return item
     */
    public T getItem(int index) {
        // Takes an adapter position, not a list index. Position 0 with a header, or any
        // out-of-range position, returns null.
        if (mShowHeader) {
            index = index - 1;
            return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
        } else {
            return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
        }
    }

    /**
     * Return purchase item with external id
     *
     * @param externalId item purchase external id
     * @return purchase item with external id
     */
    public abstract PurchaseItem getItemByExternalId(String externalId);

    /**
     * Return position of purchase item
     *
     * @param purchaseItem purchase item
     * @return position of purchase item
     */
    public abstract int getItemPosition(T purchaseItem);

    /**
     * @return items external ids
     */
    public List<String> getExternalIds() {
        List<String> externalIds = new ArrayList<String>();
        for (T item : mItems) {
            // Items that are not a PurchaseItem add no id.
            if (item instanceof PurchaseItem) {
                externalIds.add(((PurchaseItem) item).getExternalId());
            }
        }
        return externalIds;
    }

    /**
     * Get purchase details
     *
     * @param externalId purchase external id
     */
    public SkuDetails getPurchaseDetails(String externalId) {
        // Returns null until an inventory has been supplied or when the id is unknown.
        return mInventory == null ? null : mInventory.getSkuDetails(externalId);
    }

    /**
     * Update current {@link Inventory} with localise prices
     *
     * @param inventory {@link Inventory} or null
     */
    public void updatePurchaseDetails(Inventory inventory) {
        // A null inventory keeps the previous one, but the list is still refreshed.
        if (inventory != null) {
            mInventory = inventory;
        }
        notifyDataSetChanged();
    }
}
