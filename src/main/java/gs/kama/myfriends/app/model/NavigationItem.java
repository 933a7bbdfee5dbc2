/*
 * Describes one navigation entry by id, drawable resource and selectable flag; the one-argument
 * constructor gives no drawable (-1) and a non-selectable item.
 */
package gs.kama.myfriends.app.model;

public class NavigationItem {
    private final NavigationItemId mId;
    private final int mDrawableResId;
    private final boolean mIsSelectable;

    public NavigationItem(NavigationItemId itemId) {
        this(itemId, -1, false);
    }

    public NavigationItem(NavigationItemId mId, int drawableResId, boolean isSelectable) {
        this.mId = mId;
        this.mDrawableResId = drawableResId;
        this.mIsSelectable = isSelectable;
    }

    /**
     * Each id carries a '$'-prefixed key for localized text, while Contest and Divider have empty
     * keys.
     */
    public enum NavigationItemId {
        Profile("$menu.profile"),
        Feed("$menu.feed"),
        QuestFeed("$menu.quest_feed"),
        Search("$menu.search"),
        Wishes("$menu.wishes"),
        Dialogs("$menu.messages"),
        Notifications("$menu.notifications"),
        Friends("$menu.friends"),
        Contest(""),
        Settings("$menu.settings"),
        Divider("");

        private String mLocaleKey;

        NavigationItemId(String textLocaleKey) {
            mLocaleKey = textLocaleKey;
        }

        public String getLocaleKey() {
            return mLocaleKey;
        }
    }

    public NavigationItemId getId() {
        return mId;
    }

    public int getDrawableResId() {
        return mDrawableResId;
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    /**
     * Divider entries are recognized by their id alone.
     */
    public boolean isDivider() {
        return getId() == NavigationItemId.Divider;
    }
}
