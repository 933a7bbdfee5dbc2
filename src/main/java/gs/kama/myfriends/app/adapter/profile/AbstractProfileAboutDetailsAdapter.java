/*
 * Holds the shared state of the profile detail adapters: the inflater, the click listener, an item
 * height read once from resources, and an item list that subclasses fill. setProfile stores the
 * profile and works out whether it belongs to the signed-in account. Holders read that flag in
 * bind, so setProfile must be called before rows are bound.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractProfileAboutDetailsAdapter <L> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater mLayoutInflater;
    protected final L mItemClickListener;

    protected boolean isSelfProfile;
    protected ProfileWrapper mProfile;

    protected List<AbstractProfileDetailItemType> mItems;
    protected final int mItemHeight;

    public AbstractProfileAboutDetailsAdapter(Context context, L itemClickListener) {
        mLayoutInflater = LayoutInflater.from(context);
        mItemClickListener = itemClickListener;
        mItems = new ArrayList<>();
        mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.list_item_about_detail);
    }

    public void setProfile(ProfileWrapper profileWrapper) {
        mProfile = profileWrapper;
        // This dereferences the profile, so a null argument fails here.
        isSelfProfile = AccountUtils.isCurrentUserId(profileWrapper.getId());
    }

    protected boolean isSelfProfile() {
        return isSelfProfile;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    protected AbstractProfileDetailItemType getItem(int position) {
        return mItems.get(position);
    }

    protected ProfileWrapper getProfile() {
        return mProfile;
    }

    /**
     * @return RecyclerView height calculated with standard item height
     */
    public int getListItemHeight() {
        gs.kama.myfriends.app.util.L.v("Items count:" + mItems.size() + ", item height: " + mItemHeight);
        // Every row is assumed to have the same fixed height. For example, 4 items at 48 px give
        // 192 px, and an empty list gives 0.
        return mItems.size() * mItemHeight;
    }

}
