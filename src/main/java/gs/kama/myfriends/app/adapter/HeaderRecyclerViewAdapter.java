/*
 * Adds an optional header at position 0 and an optional footer at the last position around a list
 * of items. View type, creation, binding and recycling are routed to separate hooks for each part.
 * The header counts only while it is non-null. The footer counts only while it is non-null and
 * showFooter is true, so hideFooter lowers getItemCount by one. Subclasses must implement item
 * creation and binding, while the header and footer hooks do nothing by default.
 */
package gs.kama.myfriends.app.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

abstract public class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<VH> {
    /**
     * onCreateViewHolder tells the parts apart by these values; any other viewType goes to
     * onCreateItemViewHolder.
     */
    protected static final int TYPE_HEADER = -2;
    protected static final int TYPE_FOOTER = -3;
    protected static final int TYPE_ITEM = -1;

    private H header;
    private F footer;

    protected final List<T> mItems = new ArrayList<>();
    /**
     * Starts true, so a footer that has been set shows until hideFooter is called.
     */
    private boolean showFooter = true;
    private Object mSyncObj = new Object();

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return isHeaderType(viewType) ? onCreateHeaderViewHolder(parent, viewType) :
                isFooterType(viewType) ? onCreateFooterViewHolder(parent, viewType) :
                        onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public final void onViewRecycled(VH holder) {
        // The holder's current adapter position decides which recycle hook runs.
        int position = holder.getAdapterPosition();
        if (isHeaderPosition(position)) {
            onHeaderViewRecycled(holder);
        } else if (isFooterPosition(position)) {
            onFooterViewRecycled(holder);
        } else {
            onItemViewRecycled(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header, 3 items and a visible footer, the count is 5. Position 0 is the
        // header, 4 is the footer and 1 to 3 are items.
        return isHeaderPosition(position) ? TYPE_HEADER : isFooterPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = mItems.size();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    public H getHeader() {
        return header;
    }

    public T getItem(int position) {
        // Positions are in adapter terms, so the header's slot is removed first. Example: with a
        // header, position 1 gives mItems index 0. Positions outside the items return null.
        if (hasHeader() && hasItems()) {
            position--;
        }
        return (position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
    }

    public F getFooter() {
        return footer;
    }

    public void setHeader(@Nullable H header) {
        // Does not notify the adapter, so the header change shows after the next notify call.
        this.header = header;
    }

    public void setFooter(@Nullable F footer) {
        this.footer = footer;
    }

    public void showFooter() {
        synchronized (mSyncObj) {
            showFooter = true;
        }
    }

    public void hideFooter() {
        synchronized (mSyncObj) {
            showFooter = false;
        }
    }

    /**
     * Notifies under the same lock that showFooter, hideFooter and clear use.
     */
    public void syncNotifyDataSetChanged() {
        synchronized (mSyncObj) {
            notifyDataSetChanged();
        }
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // getItemCount already counts the header, so the last position is the footer whether or
        // not a header exists.
        return hasFooter() && position == getItemCount() - 1;
    }

    public boolean hasHeader() {
        return getHeader() != null;
    }

    protected boolean hasFooter() {
        // A footer object alone is not enough; showFooter must also be true.
        return getFooter() != null && showFooter;
    }

    protected boolean hasItems() {
        return mItems.size() > 0;
    }

    public boolean isEmpty() {
        // Counts only items, ignoring the header and footer, unlike getItemCount.
        return mItems.isEmpty();
    }

    public void clear() {
        synchronized (mSyncObj) {
            mItems.clear();
        }
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * The default returns null, so a subclass that sets a header needs to override this to return
     * a holder.
     */
    @Nullable
    protected VH onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Nullable
    protected VH onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected boolean isHeaderType(int type) {
        return type == TYPE_HEADER;
    }

    protected boolean isFooterType(int type) {
        return type == TYPE_FOOTER;
    }

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected void onBindHeaderViewHolder(VH holder, int position) {
    }

    protected void onBindFooterViewHolder(VH holder, int position) {
    }

    protected void onItemViewRecycled(VH holder) {
    }

    protected void onFooterViewRecycled(VH holder) {
    }

    protected void onHeaderViewRecycled(VH holder) {
    }
}
