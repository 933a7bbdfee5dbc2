/*
 * Analytics string keys: lowercase section names come first, then camelCase action names.
 * Interface fields are implicitly public static final, so callers read them as
 * GoogleAnalyticsHelper.FEED without implementing anything.
 */
package gs.kama.myfriends.app.analytics.google;

public interface GoogleAnalyticsHelper {

    String GIFTS = "gifts";
    String CONTEST = "push";
    String USER = "user";
    String FEED = "feed";
    String WISHES = "wishes";
    String PROFILE = "profile";
    String REGISTRATION = "registration";
    String COINS = "coins";
    String QUEST = "quest";
    String PUSH = "push";
    String SETTINGS = "settings";
    /**
     * These are action keys. From OWN_PROFILE on, the values return to single lowercase words, and
     * CHATS maps to im.
     */
    String ECOMMERCE_EVENT = "ecommerceEvent";
    String BUY_GIFT = "buyGift";
    String PUBLISH_PHOTO = "publishPhoto";
    String SUBSCRIBE_FRIEND = "subscribeFriend";
    String POST_WISH = "postWish";
    String JOIN_WISH = "joinWish";
    String OPEN_PUSH = "openPush";
    String SEND_MESSAGE = "sendMessage";
    String SCROLL_10 = "scroll10";
    String OWN_PROFILE = "own_profile";
    String SEARCH = "search";
    String CHATS = "im";
    String SUPPORT = "support";
    String PREMIUM = "premium";
    String SIDEBAR = "sidebar";
}
