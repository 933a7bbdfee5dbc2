/*
 * Lists the app's Google Analytics events as enum constants, each holding a category, an action
 * and a label string, with the category grouping them by screen or feature. Many action strings
 * repeat across categories (upload_image_click under feed and own_profile, for example), so an
 * event is identified by category and action together. Some constants leave the label null, or
 * both action and label null, and carry only the remaining fields. Because setAction and setLabel
 * change fields on a shared enum constant, a value set there stays in effect for every later use
 * of that constant in the process until it is set again.
 */
package gs.kama.myfriends.app.analytics.google;

import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;

public enum GoogleAnalyticsEvent implements GoogleAnalyticsHelper {

    /**
     * Registration and login funnel: this block, the avatar block and the login block below all
     * use category registration, with the action naming the form step and the label a readable
     * description.
     */
    REGISTRATION_FORM_SOCIAL_LOGIN("registration", "registration_form_social_login", "Started social registration"),
    REGISTRATION_FORM_SUBMIT("registration", "registration_form_submit", "Started email/phone registration"),
    REGISTRATION_FORM_SUBMIT_SUCCESS("registration", "registration_form_submit_success", "Completed registration form"),
    LOGIN_FORM_RECOVER_CLICK("registration", "login_form_recover_click", "Click on Forgot password in the login form"),
    LOGIN_FORM_REGISTRATION_CLICK("registration", "login_form_registration_click", "Click on Registration in the login form"),
    RECOVER_FORM_SUBMIT("registration", "recover_form_submit", "Attempt to submit Forgot password form"),
    RECOVER_FORM_SUBMIT_SUCCESS("registration", "recover_form_submit_success", "Forgot password form is submitted"),

    /**
     * Avatar step of registration: image picked, crop succeeded or failed, published, or
     * postponed; the fail constant's label describes a publish that went ahead despite editor
     * errors.
     */
    AVATAR_FORM_IMAGE_SELECTED("registration", "avatar_form_image_selected", "User have picked avatar manually"),
    AVATAR_FORM_AVIARY_SUCCESS("registration", "avatar_form_aviary_success", "User have cropped avatar manually"),
    AVATAR_FORM_AVIARY_FAIL("registration", "avatar_form_aviary_fail", "User have published avatar manually (errors in Aviary)"),
    AVATAR_FORM_PUBLISHED("registration", "avatar_form_published", "User have published avatar manually"),
    AVATAR_FORM_LATER_CLICK("registration", "avatar_form_later_click", "Click on Later on the avatar upload screen"),

    /**
     * Login attempt and login success are separate actions, and the two terms popup constants
     * record which link was clicked.
     */
    LOGIN_FORM_SUBMIT("registration", "login_form_submit", "Login attempt"),
    LOGIN_FORM_SUBMIT_SUCCESS("registration", "login_form_submit_success", "Successful login"),
    TERMS_POPUP_TOS_LINK_CLICK("registration", "terms_popup_tos_link_click", "Click on TOS in popup"),
    TERMS_POPUP_PRIVACY_LINK_CLICK("registration", "terms_popup_privacy_link_click", "Click on PP in popup"),


    /**
     * Feed actions; several of these action strings are reused under own_profile and profile,
     * where only the category tells them apart.
     */
    UPLOAD_IMAGE_CLICK("feed", "upload_image_click", "Post attempt in feed"),
    PUBLISHED_POST("feed", "published_post", "Post posted successfully in feed"),
    LIKED_POST("feed", "liked_post", "Like in feed"),
    OPEN_POST_CLICK("feed", "open_post_click", "Open post in feed"),
    SCROLL_TO_THE_BOTTOM("feed", "scroll_to_the_bottom", "End of feed (feed new posts download)"),
    REMOVED_OWN_COMMENT("feed", "removed_own_comment", "Own comment deleted in feed"),
    REMOVED_FOREIGN_COMMENT("feed", "removed_foreign_comment", "Other comment deleted in feed"),
    POST_COMPLAIN("feed", "post_complain", "Complain - post from feed"),
    POST_COMMENT_COMPLAIN("feed", "post_comment_complain", "Complain - comment from feed"),
    POST_SEEN("feed", "post_seen", "Post seen"),

    /**
     * Label is null here: category publishPhoto, with the action naming the screen the photo was
     * published from.
     */
    PUBLISH_PHOTO_PROFILE("publishPhoto", "profile", null),
    PUBLISH_PHOTO_FEED_AROUND("publishPhoto", "feed_around", null),
    PUBLISH_PHOTO_FEED_FRIENDS("publishPhoto", "feed_friends", null),
    PUBLISH_PHOTO_FEED_MY("publishPhoto", "feed_my", null),
    /**
     * Only a category is set; action and label are both null.
     */
    FEED_SCROLL_10("scroll10", null, null),

    /**
     * Actions come from AbstractProfileFragment.ProfileViewSource constant names via name(), so
     * renaming one of those constants changes the action string reported here; the _COMMENT
     * variants use the source names ending in _comment.
     */
    VIEW_FRIEND_NOTIFICATIONS("feed", AbstractProfileFragment.ProfileViewSource.notifications.name(), null),
    VIEW_FRIEND_FRIENDS("feed", AbstractProfileFragment.ProfileViewSource.friends.name(), null),
    VIEW_FRIEND_FEED_AROUND("feed", AbstractProfileFragment.ProfileViewSource.feed_around.name(), null),
    VIEW_FRIEND_FEED_AROUND_COMMENT("feed", AbstractProfileFragment.ProfileViewSource.feed_around_comment.name(), null),
    VIEW_FRIEND_FEED_FRIENDS("feed", AbstractProfileFragment.ProfileViewSource.feed_friends.name(), null),
    VIEW_FRIEND_FEED_FRIENDS_COMMENT("feed", AbstractProfileFragment.ProfileViewSource.feed_friends_comment.name(), null),
    VIEW_FRIEND_FEED_MY("feed", AbstractProfileFragment.ProfileViewSource.feed_my.name(), null),
    VIEW_FRIEND_FEED_MY_COMMENT("feed", AbstractProfileFragment.ProfileViewSource.feed_my_comment.name(), null),


    /**
     * Search form usage; the changed_* actions record which filter field was edited.
     */
    FORM_SUBMIT("search", "form_submit", "Search attempt"),
    CHANGED_AGE("search", "changed_age", "Search form age edited"),
    CHANGED_GENDER("search", "changed_gender", "Search form sex edited"),
    CHANGED_LOCATION("search", "changed_location", "Search form location edited"),
    OPEN_PROFILE("search", "open_profile", "Other profile view - avatar/name click from search"),
    ADVANCED_CLICK("search", "advanced_click", "Advanced search usage attempt"),


    /**
     * Own-profile screen; the profile block below repeats many of the same tab and post actions
     * for other users' profiles under category profile.
     */
    UPDATED_ADVANCED_PROFILE("own_profile", "updated_advanced_profile", "Additional info edited"),
    OWN_PROFILE_SEND_GIFT_CLICK("own_profile", "send_gift_click", "Gift to self"),
    OWN_PROFILE_UPLOAD_IMAGE_CLICK("own_profile", "upload_image_click", "Post attempt in profile"),
    OWN_PROFILE_PUBLISHED_POST("own_profile", "published_post", "Post posted successfully in profile"),
    OWN_PROFILE_LIKED_POST("own_profile", "liked_post", "Like in own profile"),
    OWN_PROFILE_OPEN_POST_CLICK("own_profile", "open_post_click", "Post view in own profile"),
    OWN_PROFILE_COMMENT_AUTHOR_CLICK("own_profile", "comment_author_click", "Other profile view - avatar/name click from own profile"),
    OWN_PROFILE_SCROLL_TO_THE_BOTTOM("own_profile", "scroll_to_the_bottom", "End of feed (feed new posts download)"),
    OWN_PROFILE_REMOVED_OWN_COMMENT("own_profile", "removed_own_comment", "Own comment deleted"),
    OWN_PROFILE_REMOVED_FOREIGN_COMMENT("own_profile", "removed_foreign_comment", "Other comment deleted"),
    OWN_PROFILE_MAIN_TAB_CLICK("own_profile", "main_tab_click", "Basic info tab click"),
    OWN_PROFILE_PHOTOS_TAB_CLICK("own_profile", "photos_tab_click", "Photos tab click"),
    OWN_PROFILE_FEED_TAB_CLICK("own_profile", "feed_tab_click", "Feed tab click"),
    OWN_PROFILE_GIFTS_TAB_CLICK("own_profile", "gifts_tab_click", "Gifts tab click"),
    /**
     * Sharing click and sharing success are separate actions.
     */
    OWN_PROFILE_SHARE_2_FACEBOOK("own_profile", "share2fb_click", "Share2Fb click"),
    OWN_PROFILE_SHARE_2_FACEBOOK_SUCCESS("own_profile", "share2fb_success", "Share2Fb success"),

    /**
     * Another user's profile: subscribe and unsubscribe, messaging, blocking and gift entry
     * points; the two gift constants differ by where the gift was started.
     */
    PROFILE_SUBSCRIBED("profile", "subscribed", "Subscribe"),
    PROFILE_UNSUBSCRIBED("profile", "unsubscribed", "Unsubscribe"),
    PROFILE_COMPOSE_MESSAGE_CLICK("profile", "compose_message_click", "Message attempt"),
    PROFILE_BLOCK_CLICK("profile", "block_click", "User blocked"),
    PROFILE_MAIN_TAB_CLICK("profile", "main_tab_click", "Basic info tab click"),
    PROFILE_PHOTOS_TAB_CLICK("profile", "photos_tab_click", "Photos tab click"),
    PROFILE_FEED_TAB_CLICK("profile", "feed_tab_click", "Feed tab click"),
    PROFILE_GIFTS_TAB_CLICK("profile", "gifts_tab_click", "Gifts tab click"),
    PROFILE_ADVANCED_INFO_CLICK("profile", "advanced_info_click", "Additional info viewed"),
    PROFILE_SCROLL_TO_THE_BOTTOM("profile", "scroll_to_the_bottom", "End of feed (feed new posts download)"),
    PROFILE_LIKED_POST("profile", "liked_post", "Like"),
    PROFILE_OPEN_POST_CLICK("profile", "open_post_click", "Open post"),
    PROFILE_REMOVED_OWN_COMMENT("profile", "removed_own_comment", "Own comment deleted"),
    PROFILE_SEND_GIFT_CLICK("profile", "send_gift_click", "Gift from header"),
    PROFILE_SEND_GIFT_CLICK_FROM_GIFTS_TAB("profile", "send_gift_click_from_gifts_tab", "Gift from Gifts tab"),
    /**
     * Like the other null-action constants, only the category subscribeFriend is set.
     */
    PROFILE_SUBSCRIBE_FRIEND("subscribeFriend", null, null),


    /**
     * Chat screen events under category im; CHATS_SEND_MESSAGE below uses its own category with no
     * action or label.
     */
    CHATS_TAB_CLICK("im", "tab_click", "Dialogue opened in Messages"),
    CHATS_MESSAGE_SENT("im", "message_sent", "Message sent from Dialogue"),
    CHATS_SEND_GIFT_CLICK("im", "send_gift_click", "Gift from Dialogue"),
    CHATS_BLOCKED_USER("im", "blocked_user", "User blocked"),
    CHATS_SEND_MESSAGE("sendMessage", null, null),

    /**
     * Sidebar navigation: tab openings and profile or post clicks from lists reached through the
     * sidebar.
     */
    WISHES_TAB_CLICK("sidebar", "wishes_tab_click", "Plans tab opened"),
    FRIENDS_TAB_CLICK("sidebar", "friends_tab_click", "Friends tab opened"),
    FOLLOWINGS_CLICK("sidebar", "followings_click", "Subscriptions tab opened"),
    FOLLOWERS_CLICK("sidebar", "followers_click", "Subscribers tab opened"),
    NOTIFICATIONS_TAB_CLICK("sidebar", "notifications_tab_click", "Events tab opened"),
    GUESTS_TAB_CLICK("sidebar", "guests_tab_click", "Guests tab opened"),
    OTHER_NOTIFICATIONS_TAB_CLICK("sidebar", "other_notifications_tab_click", "Other tab opened"),
    NOTIFICATION_POST_CLICK("sidebar", "notification_post_click", "Post opened from Other tab"),
    NOTIFICATION_AUTHOR_CLICK("sidebar", "notification_author_click", "Other profile view - avatar/name click from Guests"),
    FRIEND_CLICK("sidebar", "friend_click", "Other profile view - avatar/name click from Friends"),

    /**
     * Plan flow under category wishes: entry point, type and expiry choice, creation, removal, and
     * opening or answering another user's plan.
     */
    PROFILE_PAGE_CREATE_CLICK("wishes", "profile_page_create_click", "Plan attempt from profile"),
    SIDEBAR_CREATE_CLICK("wishes", "sidebar_create_click", "Plan attempt from Plans"),
    CHOOSE_WISH_TYPE("wishes", "choose_wish_type", "Plan type selected"),
    CHOOSE_WISH_EXPIRATION_TYPE("wishes", "choose_wish_expiration_type", "Plan time selected manually"),
    CREATED_WISH("wishes", "created_wish", "Plan successfully created"),
    REMOVED_WISH("wishes", "removed_wish", "Plan deleted"),
    OPENED_FOREIGN_WISH("wishes", "opened_foreign_wish", "Other plan opened"),
    REPLIED_FOREIGN_WISH("wishes", "replied_foreign_wish", "Other plan responded"),

    /**
     * Date filter tabs on the plans list.
     */
    TODAY_FILTER_CLICK("wishes", "today_filter_click", "Today tab click"),
    TOMORROW_FILTER_CLICK("wishes", "tomorrow_filter_click", "Tomorrow tab click"),
    WEEK_FILTER_CLICK("wishes", "week_filter_click", "This Week tab click"),
    /**
     * Category-only constants for posting and joining a plan.
     */
    WISHES_POST_WISH("postWish", null, null),
    WISHES_JOIN_WISH("joinWish", null, null),

    /**
     * Premium subscription type choice.
     */
    CHOOSE_PLAN("premium", "choose_plan", "Subscription type chosen"),

    /**
     * Gift flow; GIFT_SENT_VIA_PAYMENT and GIFT_SENT separate paid gifts from gifts bought with
     * credits.
     */
    GIFTS_PAGE_OPENED("gifts", "page_opened", "Gifts screen opened"),
    GIFTS_CATEGORY_CHANGE("gifts", "category_change", "Gifts category chosen"),
    GIFT_CLICK("gifts", "gift_click", "Gift chosen"),
    GIFT_SENT_VIA_PAYMENT("gifts", "gift_sent_via_payment", "Gift purchased"),
    GIFT_SENT("gifts", "gift_sent", "Gift purchased for credits"),
    /**
     * Same action and label as GIFT_SENT but under category buyGift, so it is counted apart from
     * the gifts category.
     */
    GIFTS_BUY_GIFT("buyGift", "gift_sent", "Gift purchased for credits"),

    /**
     * Credits screen opening and pack choice.
     */
    COINS_PAGE_OPENED("coins", "page_opened", "Credits screen opened"),
    COINS_CHOOSE_PACK("coins", "choose_pack", "Credits pack chosen"),

    /**
     * Category ecommerceEvent with a null label; the action combines the product kind, credit or
     * premium, with the stage: detail, add or purchase.
     */
    ECOMMERCE_EVENT_CREDIT_DETAIL("ecommerceEvent", "creditDetail", null),
    ECOMMERCE_EVENT_PREMIUM_DETAIL("ecommerceEvent", "premiumDetail", null),
    ECOMMERCE_EVENT_CREDIT_ADD("ecommerceEvent", "creditAdd", null),
    ECOMMERCE_EVENT_PREMIUM_ADD("ecommerceEvent", "premiumAdd", null),
    ECOMMERCE_EVENT_CREDIT_PURCHASE("ecommerceEvent", "creditPurchase", null),
    ECOMMERCE_EVENT_PREMIUM_PURCHASE("ecommerceEvent", "premiumPurchase", null),



    /**
     * Settings saves, one action per settings section.
     */
    SETTINGS_BASE_PROFILE_UPDATE("settings", "base_profile_update", "Base settings changed"),
    SETTINGS_PASSWORD_UPDATE("settings", "password_update", "Password changed"),
    SETTINGS_NOTIFICATION_UPDATE("settings", "notification_update", "Notification settings changed"),
    SETTINGS_PRIVACY_UPDATE("settings", "privacy_update", "Privacy settings changed"),


    /**
     * Clicks on push notifications, one action per push kind.
     */
    PUSH_MESSAGE_CLICK("push", "push_message_click", "Push message click"),
    PUSH_FOLLOWER_CLICK("push", "push_follower_click", "Push follower click"),
    PUSH_LIKE_COMMENT_CLICK("push", "push_like_comment_click", "Push like comment click"),
    PUSH_GUEST_CLICK("push", "push_guest_click", "Push guest click"),
    PUSH_NOTIFY_CLICK("push", "push_notify_click", "Push notify click"),

    /**
     * Contest banner and popup events also use category push, so they appear among push events
     * rather than in a category of their own; the action notification_click is reused under quest.
     */
    CONTEST_MENU_BANNER_CLICK("push", "infoblock_menu_click", "Infoblock menu click"),
    CONTEST_POPUP_CLOSE_CLICK("push", "contest_popup_close_click", "Action popup close click"),
    CONTEST_POPUP_OPEN_CLICK("push", "contest_popup_open_click", "Contest action popup open click"),
    CONTEST_PROMO_SHOW("push", "banner_show", "Banner show"),
    CONTEST_PROMO_CLOSE_CLICK("push", "banner_close_click", "close click"),
    CONTEST_PROMO_OPEN_CLICK("push", "banner_open_click", "Banner open click"),
    CONTEST_NOTIFICATION_CLICK("push", "notification_click", "notification click"),

    QUEST_NOTIFICATION_CLICK("quest", "notification_click", "notification click"),

    /**
     * Account lifecycle events under category user.
     */
    REMOVED_PROFILE("user", "removed_profile", "Profile deleted"),
    RESTORED_PROFILE("user", "restored_profile", "Profile restored"),
    REQUESTED_PASSWORD_RESTORE("user", "requested_password_restore", "Password recovery attempt"),

    INIT_REPORT("support", "init_report", "Support request attempt"),

    /**
     * Category-only constant; the semicolon after it ends the constant list.
     */
    NOTIFICATIONS_OPEN_PUSH("openPush", null, null);



    /**
     * Non-final, so the setters below can change a constant after class loading; mCategory has no
     * setter and keeps its constructor value.
     */
    private String mCategory;
    private String mAction;
    private String mLabel;

    /**
     * Runs once per constant when the enum class loads, giving each constant its starting values.
     */
    GoogleAnalyticsEvent(String category, String action, String label) {
        mCategory = category;
        mAction = action;
        mLabel = label;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * Replaces the action on the shared constant, not on a copy: after CHOOSE_PLAN.setAction(x),
     * every later CHOOSE_PLAN.getAction() returns x until it is set again.
     */
    public void setAction(String action) {
        mAction = action;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Same shared-state rule as setAction; passing null leaves the label null for later uses.
     */
    public void setLabel(String label) {
        mLabel = label;
    }


    /**
     * Prints all three fields for logging; a null field prints as 'null' in quotes, the same as
     * the literal string null.
     */
    @Override
    public String toString() {
        return "GoogleAnalyticsEvent{" +
                "mCategory='" + mCategory + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mLabel='" + mLabel + '\'' +
                '}';
    }
}
