/*
 * Row holder for the profile about list that shows the current value of each advanced field. bind
 * fills the icon and title through the base class and shows the pen icon only on the signed-in
 * user's profile. It then picks the value by field type: the residence name, the gender text, or a
 * localized code from the advanced profile. A click is routed by field type to the listener's
 * residence, gender or common callback.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.view.View;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfile;
import gs.kama.myfriends.app.api.model.profile.AdvancedProfileItem;
import gs.kama.myfriends.app.api.model.profile.AvailableChange;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.util.AccountUtils;

public class ProfileAboutDetailHolder extends AbstractProfileAboutDetailHolder<OnProfileAboutItemClickListener> {

    private View mIconPen;

    public ProfileAboutDetailHolder(View itemView,
                                    OnProfileAboutItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
        mIconPen = itemView.findViewById(R.id.icon_pen);

    }

    public void bind(ProfileAboutDetailsAdapter adapter, int position) {
        super.bind(adapter, position);
        FullProfile fullProfile = adapter.getProfile().getProfile();

        // Visibility is reset on every bind because holders are reused across rows, and the gender
        // case may hide it again below.
        mIconPen.setVisibility(AccountUtils.isCurrentUserId(fullProfile.getId()) ?
                View.VISIBLE : View.GONE);

        String editButtonDescription = EMPTY_STRING;

        AdvancedProfile advancedProfile = adapter.getProfile().getAdvancedProfile();

        // Without advanced profile data, every row shows an empty description, residence and
        // gender included.
        if (advancedProfile == null) {
            mDescriptionTextView.setText(EMPTY_STRING);
            return;
        }

        // The cast requires this adapter's items to be AdvancedOptionProfileType; any other item
        // type throws ClassCastException.
        switch ((AdvancedOptionProfileType) mItem) {
            case RESIDENCE:
                // A missing residence leaves the description empty.
                if (fullProfile.getResidence() != null) {
                    editButtonDescription = fullProfile.getResidence().getName();
                }
                break;
            case MARITAL_STATUS:
                editButtonDescription =
                        getLocalizedAdvancedProfile(advancedProfile.getMaritalStatus());
                break;
            case PROFESSION:
                editButtonDescription =
                        getLocalizedAdvancedProfile(advancedProfile.getProfession());
                break;
            case EDUCATION:
                editButtonDescription =
                        getLocalizedAdvancedProfile(advancedProfile.getEducation());
                break;
            case DRINK:
                editButtonDescription =
                        getLocalizedAdvancedProfile(advancedProfile.getDrinkingHabit());
                break;
            case SMOKE:
                editButtonDescription =
                        getLocalizedAdvancedProfile(advancedProfile.getSmokingHabit());
                break;
            case INCOME:
                editButtonDescription =
                        getLocalizedAdvancedProfile(advancedProfile.getIncome());
                break;
            case GENDER:
                editButtonDescription =
                        getLocalizedGender(fullProfile.getGender());
                // The pen is hidden when the available changes lack the sex key, but a click still
                // reaches onGenderItemClick.
                if (!AvailableChange.isKeyAvailable(fullProfile.getAvailableChanges(), "sex")) {
                    mIconPen.setVisibility(View.GONE);
                }
                break;
        }

        mDescriptionTextView.setText(editButtonDescription);
    }

    private String getLocalizedAdvancedProfile(AdvancedProfileItem advancedProfileItem) {
        // For example, a code X gives the key $X, and a missing value shows the
        // $profileInfo.textNull text.
        return advancedProfileItem != null ?
                getLocalizedText(String.format("$%s", advancedProfileItem.getCode())) :
                getLocalizedText("$profileInfo.textNull");
    }

    private String getLocalizedGender(Gender gender) {
        // Any value other than MALE, null included, shows the female text.
        return gender == Gender.MALE ?
                getLocalizedText("$profileFields.gender.male") :
                getLocalizedText("$profileFields.gender.female");
    }

    @Override
    protected void onClickView(View v) {
        // This is reached only for the signed-in user's profile with a listener present, as
        // checked in the base onClick.
        switch ((AdvancedOptionProfileType) mItem) {
            case RESIDENCE:
                mItemClickListener.onResidenceItemClick(mItem);
                break;
            case GENDER:
                mItemClickListener.onGenderItemClick(mItem);
                break;
            default:
                mItemClickListener.onCommonItemClick(mItem);
        }
    }

}
