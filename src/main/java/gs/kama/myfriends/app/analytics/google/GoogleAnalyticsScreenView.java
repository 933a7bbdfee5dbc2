/*
 * Human-readable screen names for analytics screen views, one String constant per app screen, each
 * value ending in "Screen". As interface fields they are compile-time constants that javac copies
 * into every class that reads them, so a changed value only reaches callers that are recompiled
 * too.
 */
package gs.kama.myfriends.app.analytics.google;

/**
 * Every value below is distinct, so code comparing screen names can tell each screen apart. A new
 * entry needs a value not already used.
 */
public interface GoogleAnalyticsScreenView {
    /**
     * The constant prefix names the area and the rest names the sub-screen. The value text is
     * spelled out in words and does not always follow the constant name.
     */
    String START_SCREEN_NAME = "Welcome Screen";
    String LOGIN_SCREEN_NAME = "Login Screen";
    String REGISTER_SCREEN_NAME = "Register Screen";
    /**
     * CONFIRMREGISTRATION becomes "Registration confirmation", so word order in a value can differ
     * from the constant name.
     */
    String CONFIRMREGISTRATION_SCREEN_NAME = "Registration confirmation Screen";
    String FEED_SCREEN_NAME = "Feed Screen";
    String FEEDSEARCH_SCREEN_NAME = "Feed search Screen";
    String PROFILE_SCREEN_NAME = "Profile Screen";
    String PROFILEFEED_SCREEN_NAME = "Profile Feed Screen";
    String TAGFEED_SCREEN_NAME = "Tag Feed Screen";
    String NOTIFICATIONS_SCREEN_NAME = "Notification Screen";
    String FRIENDS_SCREEN_NAME = "Friends Screen";
    String SEARCH_SCREEN_NAME = "Search Screen";
    String SEARCHFILTER_SCREEN_NAME = "Search filter Screen";
    String SEARCHFRIENDS_SCREEN_NAME = "Search friends Screen";
    String SEARCHADVANCEDOPTIONS_SCREEN_NAME = "Select advanced search option Screen";
    String CHAT_SCREEN_NAME = "Chat Screen";
    String SETTINGS_SCREEN_NAME = "Settings Screen";
    String SETTINGSACCOUNT_SCREEN_NAME = "Account settings Screen";
    String SETTINGSNOTIFICATIONS_SCREEN_NAME = "Notification settings Screen";
    /**
     * Most settings sub-screens use a "... settings Screen" or "Settings ... Screen" value, but
     * SETTINGSSUPPORT is just "Support Screen".
     */
    String SETTINGSSUPPORT_SCREEN_NAME = "Support Screen";
    String SETTINGSNICKNAME_SCREEN_NAME = "Settings nickname Screen";
    String SETTINGSGENERAL_SCREEN_NAME = "General settings Screen";
    String SETTINGSPRIVATE_SCREEN_NAME = "Private settings Screen";
    String SETTINGSRECOVERACCOUNT_SCREEN_NAME = "Recover account Screen";
    String SETTINGSCHANGEPASSWORD_SCREEN_NAME = "Settings change password Screen";
    String SETTINGSFAQ_SCREEN_NAME = "FAQ settings Screen";
    String SETTINGSCHANGELANGUAGE_SCREEN_NAME = "Settings change language Screen";
    /**
     * RESTOREPASSWORD reads "Recover password" and sits apart from SETTINGSRECOVERACCOUNT, which
     * reads "Recover account".
     */
    String RESTOREPASSWORD_SCREEN_NAME = "Recover password Screen";
    String PERSONALINFO_SCREEN_NAME = "Enter personal info Screen";
    String SETTINGSVERIFYCONTACT_SCREEN_NAME = "Settings verify contact Screen";
    String SETTINGSHELP_SCREEN_NAME = "Help settings Screen";
    String SETTINGSDELETEACCOUNT_SCREEN_NAME = "Delete account Screen";
    String POST_SCREEN_NAME = "Post Screen";
    String PHOTOVIEWER_SCREEN_NAME = "Photos viewer Screen";
    String POSTEDIT_SCREEN_NAME = "Post edit Screen";
    String CREATEWISH_SCREEN_NAME = "Create wish Screen";
    String WISHES_SCREEN_NAME = "Wishes Screen";
    String VIEWWISH_SCREEN_NAME = "View wish Screen";
    String PLACES_SCREEN_NAME = "Places Screen";
    String GIFTCATEGORIES_SCREEN_NAME = "Gift categories Screen";
    String GIFTLIST_SCREEN_NAME = "Gift list Screen";
    String SENDGIFT_SCREEN_NAME = "Send gift Screen";
    String GIFTFEED_SCREEN_NAME = "Gift feed Screen";
    /**
     * Contest and quest constants separate words with underscores, unlike the run-together names
     * elsewhere.
     */
    String CONTEST_POPUP_SCREEN_NAME = "Contest popup Screen";
    String CONTEST_PROMO_SCREEN_NAME = "Contest promo Screen";
    String QUEST_INFO_SCREEN_NAME = "Quest info Screen";
    String QUEST_RATING_SCREEN_NAME = "Quest rating Screen";
    String PURCHASEPACKS_SCREEN_NAME = "Purchase packs Screen";
    String PURCHASEPREMIUM_SCREEN_NAME = "Purchase premium Screen";
    String ACCOUNTSTATE_SCREEN_NAME = "Account state Screen";
    String PROFILEEDITOPTION_SCREEN_NAME = "Profile edit options Screen";
    String PROFILEABOUTSELF_SCREEN_NAME = "Profile about self Screen";
    String SELECTCITY_SCREEN_NAME = "Select city Screen";
    String CHATPHOTOS_SCREEN_NAME = "Chat Photos Screen";
    String ADDPHOTO_SCREEN_NAME = "Add photo Screen";
    String CAMERA_SCREEN_NAME = "Camera Screen";
    String AVIARY_SCREEN_NAME = "Aviary Screen";
    /**
     * GALLERYALBUMS and GALLERY read "User albums" and "User gallery", while ALBUMS and
     * ALBUMPHOTOS keep the plain album wording.
     */
    String GALLERYALBUMS_SCREEN_NAME = "User albums Screen";
    String ALBUMS_SCREEN_NAME = "Albums Screen";
    String ALBUMPHOTOS_SCREEN_NAME = "Album Photos Screen";
    String GALLERY_SCREEN_NAME = "User gallery Screen";
    String PHOTOCROP_SCREEN_NAME = "Crop photo Screen";
    String DIALOGUESSEARCH_SCREEN_NAME = "Dialogues search Screen";
    String DIALOGUES_SCREEN_NAME = "Dialogues Screen";
    String ADDFRIEND_SCREEN_NAME = "Add friend Screen";
    String CHOOSEPROBLEM_SCREEN_NAME = "Problem selection Screen";
    /**
     * MORESOCIALNETWORKS keeps the constant's word order in its value, like most entries.
     */
    String MORESOCIALNETWORKS_SCREEN_NAME = "More social networks Screen";
}
