/*
 * Shows gifts a user has received, with one GiftUserHolder row per GiftUser and a loading footer,
 * on a header-aware base adapter. Rows live in this class's own list, which is filled page by page
 * with addItems, emptied with clearItems and read through getGiftUser and getLastItemId. Rows also
 * ask the adapter for image sizes and for isForeignProfile, which steers how much giver detail
 * they show.
 */
package gs.kama.myfriends.app.adapter.gifts;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.FooterViewHolder;
import gs.kama.myfriends.app.adapter.HeaderRecyclerViewAdapter;
import gs.kama.myfriends.app.api.model.gift.GiftUser;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftUserAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Void, GiftUserHolder, FooterLoading> {

    public static final String TAG = "GiftUserAdapter";

    private final List<GiftUser> mItems = new ArrayList<>();

    private final LayoutInflater mLayoutInflater;
    private final SpiceManagerHelper mSpiceManagerHelper;
    private final int mAvatarSize;
    private final OnGiftUserListener mOnGiftUserListener;
    private final int mImageGiftSize;
    private boolean mHasItemsToLoad;
    /**
     * Id of the profile whose gifts are listed; it is compared with the current account in
     * isForeignProfile, so it must not be null.
     */
    private String mUserIdProfileOpen;

    public GiftUserAdapter(
        Activity activity, String userIdProfileOpen, SpiceManagerHelper spiceManagerHelper, OnGiftUserListener onGiftUserListener
    ) {
        mLayoutInflater = LayoutInflater.from(activity);
        mSpiceManagerHelper = spiceManagerHelper;
        mOnGiftUserListener = onGiftUserListener;
        mUserIdProfileOpen = userIdProfileOpen;

        Resources resources = activity.getResources();
        mAvatarSize = resources.getDimensionPixelSize(R.dimen.avatar_preview_small);
        mImageGiftSize = activity.getResources().getDimensionPixelSize(R.dimen.gift_user_list_size);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View root = mLayoutInflater.inflate(R.layout.list_item_loading, parent, false);
        return new FooterViewHolder(this, root);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FooterViewHolder) holder).bind();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View root = mLayoutInflater.inflate(R.layout.list_item_gift_user, parent, false);
        return new GiftUserHolder(root, mSpiceManagerHelper, mOnGiftUserListener);
    }

    /**
     * Casts without a check, so every item position must get a GiftUserHolder from
     * onCreateItemViewHolder.
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GiftUserHolder) holder).bind(this, position);
    }

    /**
     * The count is the size of the local list alone; no positions are added here for a header or
     * footer.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public GiftUser getGiftUser(int position) {
        return mItems.get(position);
    }

    /**
     * Empties the list without notifying observers, so the view is not told about the removal
     * here.
     */
    public void clearItems() {
        mItems.clear();
    }

    public void addItems(List<GiftUser> dataItems) {
        if (dataItems.isEmpty()) {
            return;
        }
        int sizeInit = mItems.size();
        int curSize = sizeInit;
        // With a header, positions shift by one: 10 rows plus 4 new ones are reported as inserted
        // at positions 11 to 14.
        if (hasHeader()) {
            curSize++;
        }
        mItems.addAll(dataItems);
        notifyItemRangeInserted(curSize, dataItems.size());
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public void setHasItemsToLoad(boolean hasItemsToLoad) {
        this.mHasItemsToLoad = hasItemsToLoad;
    }

    public boolean hasItemsToLoad() {
        return mHasItemsToLoad;
    }

    /**
     * Gives the id of the last loaded row, or null when the list is empty or its last entry is
     * null.
     */
    public Long getLastItemId() {
        if (mItems.isEmpty()) {
            return null;
        }

        GiftUser lastGiftUser = mItems.get(mItems.size() - 1);
        if (lastGiftUser == null) {
            return null;
        }
        return lastGiftUser.getId();
    }

    public int getAvatarSize() {
        return mAvatarSize;
    }

    public int getImageGiftSize() {
        return mImageGiftSize;
    }

    public void updateGiftAnonymous(GiftEvent.GiftAnonymousEvent eventGiftAnonymous) {
        GiftUser eventGiftUser = eventGiftAnonymous.getGiftUser();
        if (eventGiftUser == null) {
            return;
        }
        // Stops at the first row whose id matches the event's gift user, marks it anonymous in
        // place and redraws just that position. A null event gift user or no match leaves the list
        // unchanged.
        for (int i = 0; i < mItems.size(); i++) {
            GiftUser giftUser = mItems.get(i);
            if (giftUser != null && giftUser.getId() == eventGiftUser.getId()) {
                giftUser.setAnonymous(true);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public boolean isForeignProfile() {
        return !mUserIdProfileOpen.equals(AccountUtils.getCurrentUserId());
    }

}
