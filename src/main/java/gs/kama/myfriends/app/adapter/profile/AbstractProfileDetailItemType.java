package gs.kama.myfriends.app.adapter.profile;

/**
 * One row type of a profile "About" list: an icon and a title.
 */
public interface AbstractProfileDetailItemType {

    String getTitle();

    int getIconResId();
}
