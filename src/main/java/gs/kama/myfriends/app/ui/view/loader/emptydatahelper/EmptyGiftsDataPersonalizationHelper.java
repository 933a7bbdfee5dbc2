/*
 * Personalizes the empty gifts view for the user in mUserId. The own profile gets its own text,
 * while another user's profile is loaded first, and its gender and name then choose the icon and
 * text.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

public class EmptyGiftsDataPersonalizationHelper extends EmptyDataPersonalizationHelper {

    private static final String TEXT_EMPTY = "";
    private static final String PATTERN_USERNAME = "{name}";

    public EmptyGiftsDataPersonalizationHelper(String userId) {
        super(userId);
    }

    @Override
    boolean needLoadProfile() {
        // Only another user's profile has to be fetched; for the own profile the current one is
        // used.
        return !isMyProfile();
    }

    @Override
    public int getEmptyIcon() {
        if (isMyProfile()) {
            if (isMyProfileMale()) {
                return R.drawable.img_empty_gifts_alone;
            } else {
                return R.drawable.img_empty_gifts;
            }
        } else {
            // Before the profile loads this takes the male branch, because isCurrentUserMale
            // defaults to true.
            if (isCurrentUserMale()) {
                return R.drawable.img_empty_gifts_alone;
            } else {
                return R.drawable.img_empty_gifts;
            }
        }
    }

    @Override
    public String getEmptyText() {
        if (isMyProfile()) {
            return "$gifts.headerNoGifts.own";
        } else {
            if (isCurrentUserMale()) {
                return formatEmptyText("$gifts.headerNoGifts.male");
            } else {
                return formatEmptyText("$gifts.headerNoGifts.female");
            }
        }
    }

    /**
     * Replaces {name} in the localized text with the loaded profile name; without a known name it
     * returns TEXT_EMPTY.
     */
    private final String formatEmptyText(String key) {
        String string = Localization.getString(key);
        if (mFullProfile != null && mFullProfile.getProfile() != null && mFullProfile.getProfile().getName() != null) {
            return string.replace(PATTERN_USERNAME, mFullProfile.getProfile().getName());
        }
        return TEXT_EMPTY;
    }
}
