/*
 * Feeds a RecyclerView with a header row, venue rows and a footer row, each inflated from its own
 * layout through the header-aware base adapter. addItems appends only venues that are not already
 * held. getItemId turns each venue's id string into a numeric id. The header text lives in the
 * most recently created header holder: showHeader stores text there and it appears on that
 * holder's next bind. The footer row takes the loading height when the base reports the footer as
 * shown, and otherwise collapses to one hidden pixel.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.HeaderRecyclerViewAdapter;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;

import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, PlaceListHeader, Venue, PlaceListFooter> {

    /**
     * Fixed header row height. It is written straight into LayoutParams, so it is raw pixels and
     * does not scale with screen density.
     */
    private static final int DEFAULT_ITEM_HEIGHT_IN_PIXELS = 16;
    /**
     * Footer height while the footer is off; the footer is also set GONE in that case.
     */
    private static final int ONE_PIXEL_HEIGHT = 1;

    /**
     * Id returned for positions outside the item list and for null venues.
     */
    private static final long ITEM_ID_UNKNOWN = 0L;
    private static final int POSITION_PLACE_FIRST = 0;

    /**
     * Last header holder created; showHeader writes only to this one, so text sent before any
     * header holder exists is dropped.
     */
    private HeaderViewHolder mHeaderViewHolder;
    private final LayoutInflater mLayoutInflater;

    public PlaceAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Null input is ignored. Each incoming venue is checked with contains (equals) against the
     * current items only, so a venue repeated inside the incoming list is added each time it
     * appears there. Each check is linear, so adding n venues to m held ones costs about n times m
     * comparisons. No change notification is sent here; the caller must notify the adapter.
     */
    public void addItems(List<Venue> items) {
        if (items == null) {
            return;
        }
        final List<Venue> newItems = new ArrayList<>(items.size());
        for (Venue newItem : items) {
            if (!mItems.contains(newItem)) {
                newItems.add(newItem);
            }
        }
        mItems.addAll(newItems);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_place_list_header, parent, false);
        // Kept so showHeader can reach it; a newer header holder replaces this reference.
        mHeaderViewHolder = new HeaderViewHolder(view);
        return mHeaderViewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewHolder) holder).bind();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlaceHolderView placeHolder;
        // Holders of any other type are skipped without binding.
        if (holder instanceof PlaceHolderView) {
            placeHolder = (PlaceHolderView) holder;
            Venue venue = getItem(position);
            placeHolder.bind(venue);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.list_item_foursquare_place, parent, false);
        return new PlaceHolderView(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_place_list_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FooterViewHolder) holder).bind();
    }

    @Override
    public long getItemId(int position) {
        // The id is the String hash of the venue id, a 32-bit int widened to long. Two different
        // ids with equal hashes therefore get the same item id, and a negative hash stays
        // negative.
        long result = ITEM_ID_UNKNOWN;
        if (position >= 0 && position < mItems.size()) {
            Venue item = mItems.get(position);
            if (item == null) {
                return ITEM_ID_UNKNOWN;
            }
            final String itemKey = item.getId();
            result = itemKey.hashCode();
        }
        return result;
    }

    /**
     * Only stores the text; the TextView changes on the header holder's next bind.
     */
    public void showHeader(String text) {
        if (mHeaderViewHolder != null) {
            mHeaderViewHolder.showHeader(text);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Loading-row height in pixels, read from dimens once per holder.
         */
        final private int mLoadingViewHeight;

        public FooterViewHolder(View itemView) {
            super(itemView);
            Resources resources = itemView.getContext().getResources();
            mLoadingViewHeight = resources.getDimensionPixelSize(R.dimen.loading_view_height);
        }

        /**
         * Runs on every bind, so the footer follows the base's footer flag: true gives the loading
         * height and VISIBLE, false gives 1 px and GONE.
         */
        public void bind() {
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = (PlaceAdapter.this.isShowFooter() ? mLoadingViewHeight : ONE_PIXEL_HEIGHT);
            itemView.setLayoutParams(params);
            itemView.setVisibility(PlaceAdapter.this.isShowFooter() ? View.VISIBLE : View.GONE);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        /**
         * Last non-null text passed to showHeader.
         */
        private String mText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.header_search_text);
        }

        /**
         * A null argument keeps the text already stored instead of clearing it.
         */
        public void showHeader(String text) {
            if (text != null) {
                mText = text;
            }
        }

        /**
         * Reapplies the stored text, the fixed height and visibility on each bind, because a
         * recycled view may carry other settings.
         */
        public void bind() {
            mTextView.setText(mText);

            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = DEFAULT_ITEM_HEIGHT_IN_PIXELS;
            itemView.setLayoutParams(params);
            itemView.setVisibility(View.VISIBLE);
        }
    }
}
