/*
 * Lists the premium features a promotion sheet can describe, each with an icon resource, a title
 * key, a description key and a button key. getDescription and getButtonKey resolve their keys
 * through Localization on every call, while getIcon and getTitle return the stored values
 * unchanged. PROFILE_ALLOCATION and PREMIUM_GIFTS_ACCESS carry icon 0 and a null button key.
 */
package gs.kama.myfriends.app.ui.dialog.purchase;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

import java.io.Serializable;

/**
 * Serializable lets a value travel in a Bundle through putSerializable, as the premium sheet's
 * newInstance does.
 */
public enum PremiumFeature implements Serializable {

    INVISIBLE_MODE_SELF(R.drawable.ic_perm_hidden_small, "$permission.hiddenUser",
            "$premiumAdvantages.invisibleMode.desc", "$controls.permission.becomeInvisible"),

    INVISIBLE_MODE_OTHER(R.drawable.ic_perm_hidden_small, "$permission.hiddenUser",
            "$notifications.hiddenUser", "$controls.permission.becomeInvisible"),

    /**
     * Icon 0 and a null button key mark an entry with no feature-specific icon or button label.
     */
    PROFILE_ALLOCATION(0, "$premium.buyPopupTitle",
            "$premiumAdvantages.profileAllocation.desc", null),

    ONLINE_STATUS_MANAGEMENT(R.drawable.ic_perm_status_small, "$permission.hiddenStatus",
            "$premiumAdvantages.onlineStatusManagement.desc", "$controls.permission.hideStatus"),

    ADVANCED_SEARCH(R.drawable.ic_perm_search_small, "$permission.advancedSearch",
            "$premiumAdvantages.advancedSearch.desc", "$controls.activate"),

    ADVANCED_CONTACT_LIMIT(R.drawable.ic_perm_limit_small, "$permission.contactsLimit",
            "$premiumAdvantages.advancedContactsLimit.desc", "$controls.permission.limit"),

    PREMIUM_GIFTS_ACCESS(0, "$premium.buyPopupTitle",
            "$premiumAdvantages.premiumGiftsAccess.desc", null);

    private int mIcon;
    private String mTitle;
    private String mDescription;
    private String mButtonKey;

    PremiumFeature(int icon, String title, String description, String buttonKey) {
        this.mIcon = icon;
        this.mTitle = title;
        this.mDescription = description;
        this.mButtonKey = buttonKey;
    }

    public int getIcon() {
        return mIcon;
    }

    /**
     * Returns the stored key, not a localized string, unlike getDescription and getButtonKey.
     */
    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return Localization.getString(mDescription);
    }

    public String getButtonKey() {
        return Localization.getString(mButtonKey);
    }
}
