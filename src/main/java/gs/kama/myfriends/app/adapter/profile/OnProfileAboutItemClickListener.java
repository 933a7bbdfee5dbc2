package gs.kama.myfriends.app.adapter.profile;

/**
 * Callbacks for the rows of the profile details list. Each receives the clicked row's item type.
 */
public interface OnProfileAboutItemClickListener {

    void onResidenceItemClick(AbstractProfileDetailItemType item);

    void onGenderItemClick(AbstractProfileDetailItemType item);

    void onCommonItemClick(AbstractProfileDetailItemType item);
}
