/*
 * Supplies a RecyclerView with a list of wishes, an optional location-permission header and a
 * loading footer, on top of HeaderRecyclerViewAdapter, which holds the mItems list. Each wish row
 * is a WishHolder, and its bind calls back into this adapter for the selected id, wish type and
 * expiration lookups and the avatar size. Live changes come in through updateOnlineStatus,
 * updateItemWish, removeItemWishDeleted and markWishAsJoined, which change mItems or its entries.
 * When hasHeader() is true, the position passed to a notify call is one higher than the list
 * index. Closing the header posts a WishCloseHeaderEvent on the default EventBus.
 */
package gs.kama.myfriends.app.adapter.wish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.HeaderRecyclerViewAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.comet.message.WishDeleteMessage;
import gs.kama.myfriends.app.api.model.comet.message.WishUpdateMessage;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.event.wish.WishEvent;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.model.LocationPermissionHeader;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.List;

public class WishAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, LocationPermissionHeader , WishWrapper, FooterLoading> {
    public static final String TAG = "WishAdapter";
    private final LayoutInflater mLayoutInflater;

    private final Context mContext;
    private final List<WishExpiration> mAllWishExpiration;
    private final List<WishType> mAllWishType;
    private final OnWishClickListener mWishClickListener;
    private OnLocationPermissionClickListener mListener;

    /**
     * Starts at -1, so no row shows the selection indicator until setSelectedWishId is called,
     * unless some wish has the id -1.
     */
    private long mSelectedWishId = -1;
    private final int mAvatarSize;
    /**
     * Only stored and returned here; the adapter's own logic never reads it.
     */
    private boolean mHasItemsToLoad;

    public WishAdapter(Context context, OnWishClickListener wishClickListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Both metadata lists are read once, at construction, and are used for every later lookup.
        mAllWishExpiration = App.getMetadata().getWishExpirations();
        mAllWishType = App.getMetadata().getWishTypes();
        mWishClickListener = wishClickListener;
        mAvatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.friends_list_item_avatar);
    }

    /**
     * Walks the expiration list for a matching id. If none matches, it returns the first
     * expiration in the list, or null when the list is empty. For example, with expirations whose
     * ids are 1 and 2, a request for 7 returns the one with id 1.
     */
    public WishExpiration getWishExpiration(int expirationType){
        for (WishExpiration wishExpiration : mAllWishExpiration) {
            if(wishExpiration.getId() == expirationType){
                return wishExpiration;
            }
        }
        return mAllWishExpiration != null && !mAllWishExpiration.isEmpty() ? mAllWishExpiration.get(0) : null;
    }

    /**
     * Unlike getWishExpiration, this returns null when no id matches, and WishHolder then shows
     * empty wish-name text.
     */
    public WishType getWishType(int wishType){
        for (WishType type : mAllWishType) {
            if(type.getId() == wishType){
                return type;
            }
        }
        return null;
    }

    /**
     * An incoming item is skipped when mItems already contains an equal item. Items are only
     * checked against mItems, so two equal items in the same batch are both added. The whole list
     * is then redrawn.
     */
    public void addItems(List<WishWrapper> items) {
        List<WishWrapper> newItems = new ArrayList<>(items.size());
        for (WishWrapper item : items) {
            if (!mItems.contains(item)) {
                newItems.add(item);
            }
        }
        mItems.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headerView = mLayoutInflater.inflate(R.layout.list_item_location_permission, parent, false);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View wishView = mLayoutInflater.inflate(R.layout.list_item_wish, parent, false);
        return new WishHolder(wishView, mWishClickListener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only WishHolder instances are bound here; any other holder passed in is left as it is.
        if (holder instanceof WishHolder) {
            ((WishHolder) holder).bind(this, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footerView = mLayoutInflater.inflate(R.layout.list_item_loading, parent, false);
        return new FooterViewHolder(footerView);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FooterViewHolder) holder).bind();
    }

    /**
     * The position is used directly as an index into mItems. Out-of-range positions and null
     * entries give 0.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mItems.size()) {
            return 0;
        }
        final WishWrapper item = mItems.get(position);
        return item == null ? 0 : item.get().getId();
    }

    public long getSelectedWishId() {
        return mSelectedWishId;
    }

    /**
     * A full redraw refreshes both the row that was selected before and the newly selected row.
     */
    public void setSelectedWishId(long selectedWishId){
        mSelectedWishId = selectedWishId;
        notifyDataSetChanged();
    }

    /**
     * Returns the number of loaded items as a Long, for example 20L for 20 items, and 0L for an
     * empty list.
     */
    public Long getLastItemId() {
        if (mItems.isEmpty()) {
            return 0L;
        } else {
            return (long) mItems.size();
        }
    }

    public void setHasItemsToLoad(boolean hasItemsToLoad){
        mHasItemsToLoad = hasItemsToLoad;
    }

    public boolean hasItemsToLoad(){
        return mHasItemsToLoad;
    }

    public int getAvatarSize() {
        return mAvatarSize;
    }

    /**
     * Every matching entry is updated, not just the first. For example, with the header shown, a
     * match at index 2 triggers notifyItemChanged(3). Each item's profile must be non-null,
     * because getId() is called on it.
     */
    public void updateOnlineStatus(Profile otherProfile) {
        if (otherProfile == null) return;

        final int listSize = mItems.size();
        for (int i = 0; i < listSize; i++) {
            final WishWrapper item = mItems.get(i);
            final Profile profile = item.get().getProfile();
            if (otherProfile.getId().equals(profile.getId())) {
                profile.setOnlineState(otherProfile.getOnlineState());
                notifyItemChanged(hasHeader() ? i + 1 : i);
            }
        }
    }

    /**
     * The message is itself a WishWrapper and is inserted as a list item. Wishes by the current
     * user and wishes already in mItems, compared by equals, are ignored. A new wish goes to the
     * top of the list.
     */
    public void updateItemWish(WishUpdateMessage wishUpdateMessage) {
        if (wishUpdateMessage == null || wishUpdateMessage.get() == null) {
            return;
        }
        Profile profile = wishUpdateMessage.get().getProfile();

        String userId = profile.getId();
        if (AccountUtils.isCurrentUserId(userId)) {
            L.i("Add self wish ignored");
            return;
        }

        if (mItems.contains(wishUpdateMessage)) {
            return;
        }

        mItems.add(0, wishUpdateMessage);
        notifyDataSetChanged();
    }

    public void removeItemWishDeleted(WishDeleteMessage wishDeleteMessage) {
        if (wishDeleteMessage == null) {
            return;
        }

        // Returning right after the removal means the loop never keeps going over shifted indices.
        // Only the first wish with that id is removed. For example, with the header shown, index 0
        // triggers notifyItemRemoved(1).
        for (int index = 0; index < mItems.size(); index++) {
            WishWrapper wishWrapper = mItems.get(index);
            Wish wish = wishWrapper.get();
            if (wishDeleteMessage.getWishId() == wish.getId()) {
                mItems.remove(index);
                notifyItemRemoved(hasHeader() ? index + 1 : index);
                return;
            }
        }
    }

    /**
     * Marks a wish as joined by current user
     *
     * @param wishID the wish ID
     */
    public final void markWishAsJoined(long wishID) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }

        for (WishWrapper wishWrapper : mItems) {
            if (wishWrapper.get().getId() == wishID) {
                wishWrapper.setCurrentUserJoined(true);
                // only the first matching wish is marked
                return;
            }
        }
    }

    public void setListener(OnLocationPermissionClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Both the setup button and the close button send their clicks to the single onClick below.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HeaderViewHolder(View headerView) {
            super(headerView);
            headerView.findViewById(R.id.setup_button).setOnClickListener(this);
            headerView.findViewById(R.id.close).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The tap statistic is sent even when no listener has been set through
                // setListener.
                case R.id.setup_button:
                    sendStatisticEnablePermissionUIEvent();
                    if (mListener != null) {
                        mListener.onLocationPermissionClick();
                    }
                    break;
                case R.id.close:
                    sendStatisticCloseUIEvent();
                    // Hides the header for the whole adapter, not just this holder's view.
                    hideHeader();
                    break;
                default:
                    L.w("Unhandled onClick event for view: " + v.getResources().getResourceName(v.getId()));
            }
        }

        private void sendStatisticCloseUIEvent() {
            Grafana.sendUIControlStatistic("do_close_wish_gps_request", "tap");
        }

        /**
         * Send statistic about enabling the location permission
         */
        private void sendStatisticEnablePermissionUIEvent() {
            Grafana.sendUIControlStatistic("do_enable_wish_gps_request", "tap");
        }
    }

    /**
     * Synchronized together with hideHeader, so a header can't be set while hideHeader is clearing
     * it.
     */
    @Override
    public synchronized void setHeader(LocationPermissionHeader header) {
        super.setHeader(header);
    }

    /**
     * A full redraw is needed because removing the header moves every later row up by one
     * position. The event is posted after the list has been updated.
     */
    public synchronized void hideHeader() {
        setHeader(null);
        notifyDataSetChanged();
        EventBus.getDefault().post(new WishEvent.WishCloseHeaderEvent());
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private final int mLoadingViewHeight = mContext.getResources().
                getDimensionPixelSize(R.dimen.loading_view_height);

        public FooterViewHolder(View v) {
            super(v);
        }

        public void bind() {
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // A hidden footer is also given a height of 1 pixel and set to GONE, so it takes no
            // visible space.
            params.height = isShowFooter() ? mLoadingViewHeight : 1;
            itemView.setLayoutParams(params);
            itemView.setVisibility(isShowFooter() ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnLocationPermissionClickListener {
        void onLocationPermissionClick();
    }
}
