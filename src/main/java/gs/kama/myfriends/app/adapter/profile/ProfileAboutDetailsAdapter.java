package gs.kama.myfriends.app.adapter.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Residence;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AbstractProfileAboutDetailsAdapter} implementation that hold main list of "About" section in {@link ProfileAboutFragment}
 */
public class ProfileAboutDetailsAdapter extends AbstractProfileAboutDetailsAdapter<OnProfileAboutItemClickListener> {

    /**
     * Both lists stop after this many rows until "See more" asks for the rest.
     */
    private static final int SHORT_LIST_LENGTH = 4;

    public ProfileAboutDetailsAdapter(Context context, OnProfileAboutItemClickListener listener) {
        super(context, listener);
    }

    /**
     * Get short list of {@link AdvancedOptionProfileType}.
     *
     * @return list of the first {@link #SHORT_LIST_LENGTH} items
     */
    private List<AdvancedOptionProfileType> getShortList() {
        // Walks the types in enum order. On the own profile the first types are taken whether
        // filled or not. Otherwise only filled types count, so the four rows can skip over empty
        // ones.
        List<AdvancedOptionProfileType> shortList = new ArrayList<AdvancedOptionProfileType>();

        for (AdvancedOptionProfileType item : AdvancedOptionProfileType.values()) {
            if (shortList.size() == SHORT_LIST_LENGTH) break;
            if (isSelfProfile) {
                shortList.add(item);
            } else if (isExistAdvancedItem(item)) {
                shortList.add(item);
            }
        }

        return shortList;
    }

    /**
     * Get {@link AdvancedOptionProfileType} list of all items after the last shown one.
     *
     * @return list of the remaining items
     */
    private List<AdvancedOptionProfileType> getAllList() {
        List<AdvancedOptionProfileType> fullList = new ArrayList<AdvancedOptionProfileType>();

        AdvancedOptionProfileType[] values = AdvancedOptionProfileType.values();
        // Resumes after the last row on screen, found by its ordinal. mItems must hold at least
        // one item, so call this only after the short list is shown.
        int currentPosition = ((AdvancedOptionProfileType) mItems.get(mItems.size() - 1)).ordinal();

        // Applies the same own-profile versus filled rule as the short list, so the full list
        // carries on where the short one stopped.
        for (int index = currentPosition + 1; index < values.length; ++index) {
            AdvancedOptionProfileType item = values[index];

            if (isSelfProfile) {
                fullList.add(item);
            } else if (isExistAdvancedItem(item)) {
                fullList.add(item);
            }
        }
        return fullList;
    }

    /**
     * Show small or full list in "About" section.
     *
     * @param all if <b>false</b> then show only first {@link #SHORT_LIST_LENGTH} items, if <b>true</b> add remaining items to the list
     */
    public void showDetails(boolean all) {
        // Rebuilding from scratch is what collapses the list again after it has been expanded.
        if (!all) {
            mItems.clear();
            mItems.addAll(getShortList());
        } else {
            GoogleAnalyticsEventSender.getInstance().profileAdvancedInfoClick();
            // Appends rather than replaces, so the short rows keep their positions and the new
            // rows follow in enum order.
            mItems.addAll(getAllList());
        }
        notifyDataSetChanged();
    }

    @Override
    public void setProfile(ProfileWrapper profile) {
        // A new profile always starts collapsed.
        super.setProfile(profile);
        showDetails(false);
    }

    /**
     * Whether "See more" button must be shown or not.
     *
     * @return <b>true</b> if additional items require shown, <b>false</b> otherwise
     */
    public boolean isVisibleButtonSeeMore() {
        // Counts filled items even on the own profile, where the short list ignores whether items
        // are filled.
        return getCountExistAdvancedItem() > SHORT_LIST_LENGTH;
    }

    /**
     * Get count of filled items.
     *
     * @return number of not empty items from {@link AdvancedOptionProfileType}
     */
    public int getCountExistAdvancedItem() {
        int count = 0;
        AdvancedOptionProfileType[] values = AdvancedOptionProfileType.values();
        for (AdvancedOptionProfileType item : values) {
            if (isExistAdvancedItem(item)) count++;
        }
        return count;
    }

    @Override
    public ProfileAboutDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfileAboutDetailHolder(mLayoutInflater.inflate(R.layout.list_item_profile_about_detail, parent, false), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProfileAboutDetailHolder) holder).bind(this, position);
    }

    /**
     * Replace stored {@link ProfileWrapper} and inform {@link RecyclerView.Adapter} about specific item changing.
     * Use only if {@link AdvancedOptionProfileType} item changed.
     *
     * @param profile new {@link ProfileWrapper} with changed inner information
     * @param type    changed information item type
     */
    public void updateItem(ProfileWrapper profile, AdvancedOptionProfileType type) {
        if (profile != null && type != null) {
            this.mProfile = profile;

            // Uses the type's ordinal as the adapter position. This matches only while the rows
            // run in enum order from the first type, as they do on the own profile.
            notifyItemChanged(type.ordinal());
        }
    }

    /**
     * Whether the property with given type is filled.
     *
     * @param advancedOptionProfileType type that uniquely identify different items in "About" section
     * @return <b>true</b> if item with given type not empty
     */
    private boolean isExistAdvancedItem(AdvancedOptionProfileType advancedOptionProfileType) {
        // Without a profile or an advanced profile, every type counts as empty.
        if (mProfile != null && mProfile.getAdvancedProfile() != null) {
            AdvancedProfile advancedProfile = mProfile.getAdvancedProfile();

            switch (advancedOptionProfileType) {
                case EDUCATION:
                    return advancedProfile.getEducation() != null;
                case GENDER:
                    // Gender and residence come from the base profile, but they are still only
                    // checked when an advanced profile exists.
                    return mProfile.getProfile().getGender() != null;
                case RESIDENCE:
                    Residence residence = mProfile.getProfile().getResidence();
                    // A residence with an empty name counts as not filled.
                    return residence != null && !TextUtils.isEmpty(residence.getName());
                case MARITAL_STATUS:
                    return advancedProfile.getMaritalStatus() != null;
                case PROFESSION:
                    return advancedProfile.getProfession() != null;
                case INCOME:
                    return advancedProfile.getIncome() != null;
                case SMOKE:
                    return advancedProfile.getSmokingHabit() != null;
                case DRINK:
                    return advancedProfile.getDrinkingHabit() != null;
                default:
                    // Types without a check here always count as filled.
                    return true;
            }
        }
        return false;
    }
}
