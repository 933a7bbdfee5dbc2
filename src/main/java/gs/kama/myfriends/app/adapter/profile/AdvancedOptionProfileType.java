/*
 * Fixed set of advanced profile fields. Each pairs an icon drawable with the localization key of
 * its title, and serves as the item type that the about-detail holders bind and switch on.
 */
package gs.kama.myfriends.app.adapter.profile;

import gs.kama.myfriends.app.R;

public enum AdvancedOptionProfileType implements AbstractProfileDetailItemType{

    RESIDENCE(R.drawable.city_icn, "$profileFields.residence"),
    PROFESSION(R.drawable.prof_icn, "$profile.profession"),
    EDUCATION(R.drawable.edu_icn, "$profile.education"),
    MARITAL_STATUS(R.drawable.status_icn, "$profile.maritalStatus"),
    GENDER(R.drawable.sex_icn, "$profileFields.gender"),
    INCOME(R.drawable.incomes_icn, "$profileFields.income"),
    SMOKE(R.drawable.smoke_icn, "$profileFields.smokongHabit"),
    DRINK(R.drawable.alco_icn, "$profileFields.drinkHabit");

    private int mIconResId;
    private String mTitle;
    /**
     * Titles are keys passed to Localization, not display text.
     */
    AdvancedOptionProfileType(int iconResId, String title) {
        mIconResId = iconResId;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
