/*
 * Turns user actions across the app into Google Analytics hits through one shared instance
 * obtained with getInstance. Each public event method picks a GoogleAnalyticsEvent constant, and
 * may choose it by a source, a feed type, a tab index or whether an id belongs to the signed-in
 * user. It may also write an action or label onto that constant before handing it to the private
 * sendEvent chain. The shorter sendEvent overloads fill in a null value, product action and
 * product list; the full one logs the hit, builds an event hit, tags it with the current user id
 * and sends it. Screen views go through sendScreenView instead, and with no tracker available no
 * hit of either kind is sent.
 */
package gs.kama.myfriends.app.analytics.google;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.wishes.AbstractWishFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsEventSender {

    /**
     * Action strings written onto NOTIFICATIONS_OPEN_PUSH by pushOpen: unread-chat pushes report
     * ACTION_MESSAGE and new-follow pushes report ACTION_FRIEND_REQUEST.
     */
    private static final String ACTION_FRIEND_REQUEST = "friendRequest";
    private static final String ACTION_MESSAGE = "message";

    /**
     * Both formats join a source name and a wish type id with an underscore, so a source named
     * list with type id 3 yields the action list_3.
     */
    private static final String POST_WISH_FORMAT = "%s_%d";
    private static final String JOIN_WISH_FORMAT = "%s_%d";

    /**
     * Ids compared with WishExpiration.getId() in wishExpirationTypeTab to pick the today,
     * tomorrow or week filter event; any other id sends nothing.
     */
    private static final int WISH_EXPIRATION_TODAY = 1;
    private static final int WISH_EXPIRATION_TOMORROW = 2;
    private static final int WISH_EXPIRATION_WEEK = 3;

    /**
     * Created lazily by getInstance; the other fields are constants, so this instance is the only
     * state the class holds.
     */
    private static GoogleAnalyticsEventSender sInstance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and each create an
     * instance.
     */
    public synchronized static GoogleAnalyticsEventSender getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsEventSender();
        }
        return sInstance;
    }

    /**
     * Shortest overload: no value, no product action and no products.
     */
    private void sendEvent(GoogleAnalyticsEvent event) {
        sendEvent(event, null);
    }

    /**
     * Adds only a numeric event value; gift counts and contest ids arrive through here.
     */
    private void sendEvent(GoogleAnalyticsEvent event, Long value) {
        sendEvent(event, value, null, null);
    }

    /**
     * Every event hit in this class ends up here, with value, productAction and products each
     * allowed to be null.
     */
    private void sendEvent(GoogleAnalyticsEvent event, Long value, ProductAction productAction,
                           List<Product> products) {
        // The log line comes before the tracker check, so events are logged even when no hit can
        // be sent.
        L.i("Event: "  + event + " | value: " + value + " | productAction: "
                + productAction + " | products: " + (products != null ? products : null));
        // Fetched on every call rather than kept in a field, so a tracker that becomes available
        // later is used from then on.
        final Tracker tracker = App.getTrackerGoogleAnalytics();

        // With no tracker the hit is dropped without any signal to the caller.
        if (tracker == null) {
            return;
        }

        // Category, action and label are read from the event at this point, so a setAction or
        // setLabel made by the caller just before is what gets reported; only the ecommerce
        // methods pass a product action, the rest pass null.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(event.getCategory())
                .setAction(event.getAction())
                .setLabel(event.getLabel())
                .setProductAction(productAction);

        // The value is set only when given, so plain events carry no value at all rather than
        // zero.
        if (value != null) {
            builder.setValue(value);
        }

        // A null list means no products, and null entries inside a list are skipped one at a time
        // instead of failing the hit.
        if (products != null) {
            for (Product product : products) {
                if (product != null) {
                    builder.addProduct(product);
                }
            }
        }

        // Every event hit carries the signed-in user's id in custom dimension 1, read afresh on
        // each send.
        builder.setCustomDimension(1, AccountUtils.getCurrentUserId());

        tracker.send(builder.build());
    }

    public void sendScreenView(String name) {
        // Null or empty names are ignored before the tracker is even fetched.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        final Tracker tracker = App.getTrackerGoogleAnalytics();

        if (tracker == null) {
            return;
        }

        // The screen name stays set on the tracker, so later hits from it are attributed to this
        // screen until the next call.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //REGISTRATION
    public void registrationFormSocialLogin() {
        sendEvent(GoogleAnalyticsEvent.REGISTRATION_FORM_SOCIAL_LOGIN);
    }

    public void registrationFormSubmit() {
        sendEvent(GoogleAnalyticsEvent.REGISTRATION_FORM_SUBMIT);
    }

    public void registrationFormSubmitSuccess() {
        sendEvent(GoogleAnalyticsEvent.REGISTRATION_FORM_SUBMIT_SUCCESS);
    }

    //LOGIN FORM
    public void loginFormRecoverClick() {
        sendEvent(GoogleAnalyticsEvent.LOGIN_FORM_RECOVER_CLICK);
    }

    public void loginFormRegistrationClick() {
        sendEvent(GoogleAnalyticsEvent.LOGIN_FORM_REGISTRATION_CLICK);
    }

    //RECOVER FORM
    public void recoverFormSubmit() {
        sendEvent(GoogleAnalyticsEvent.RECOVER_FORM_SUBMIT);
    }

    public void recoverFormSubmitSuccess() {
        sendEvent(GoogleAnalyticsEvent.RECOVER_FORM_SUBMIT_SUCCESS);
    }

    //AVATAR FORM
    public void avatarFormImageSelected() {
        sendEvent(GoogleAnalyticsEvent.AVATAR_FORM_IMAGE_SELECTED);
    }

    public void avatarFormAviarySuccess() {
        sendEvent(GoogleAnalyticsEvent.AVATAR_FORM_AVIARY_SUCCESS);
    }

    public void avatarFormAviaryFail() {
        sendEvent(GoogleAnalyticsEvent.AVATAR_FORM_AVIARY_FAIL);
    }

    public void avatarFormPublished() {
        sendEvent(GoogleAnalyticsEvent.AVATAR_FORM_PUBLISHED);
    }

    public void avatarFormLaterClick() {
        sendEvent(GoogleAnalyticsEvent.AVATAR_FORM_LATER_CLICK);
    }

    //LOGIN FORM
    public void loginFormSubmit() {
        sendEvent(GoogleAnalyticsEvent.LOGIN_FORM_SUBMIT);
    }

    public void loginFormSubmitSuccess() {
        sendEvent(GoogleAnalyticsEvent.LOGIN_FORM_SUBMIT_SUCCESS);
    }

    //TERMS POPUP
    public void termsPopupTosLinkClick() {
        sendEvent(GoogleAnalyticsEvent.TERMS_POPUP_TOS_LINK_CLICK);
    }

    public void termsPopupPrivacyLinkClick() {
        sendEvent(GoogleAnalyticsEvent.TERMS_POPUP_PRIVACY_LINK_CLICK);
    }

    //PUBLISH PHOTO POPUP
    public void uploadImageClick() {
        sendEvent(GoogleAnalyticsEvent.UPLOAD_IMAGE_CLICK);
    }

    public void publishedPost() {
        sendEvent(GoogleAnalyticsEvent.PUBLISHED_POST);
    }

    public void publishedPost(Action.FeedType feedType) {
        // feedType must not be null, since switching on a null enum throws NullPointerException; a
        // feed type not listed leaves event null, so nothing is sent.
        GoogleAnalyticsEvent event = null;
        switch (feedType) {
            case RECOMMENDED:
                event = GoogleAnalyticsEvent.PUBLISH_PHOTO_FEED_AROUND;
                break;
            case SELF:
                event = GoogleAnalyticsEvent.PUBLISH_PHOTO_FEED_FRIENDS;
                break;
            case OWN:
                event = GoogleAnalyticsEvent.PUBLISH_PHOTO_FEED_MY;
                break;
        }
        if (event != null) {
            sendEvent(event);
        }
    }

    public void publishPhotoFromProfile() {
        sendEvent(GoogleAnalyticsEvent.PUBLISH_PHOTO_PROFILE);
    }

    //PROFILE VIEW
    public void friendView(AbstractProfileFragment.ProfileViewSource source, ProfileWrapper wrapper) {
        // A null source sends nothing, and so do feed_my and menu, which leave event null; any
        // source not listed is only logged as a warning and also sends nothing.
        if (source == null) {
            return;
        }
        GoogleAnalyticsEvent event = null;
        switch (source) {
            case notifications:
                event = GoogleAnalyticsEvent.VIEW_FRIEND_NOTIFICATIONS;
                break;
            case friends:
                event = GoogleAnalyticsEvent.VIEW_FRIEND_FRIENDS;
                break;
            case feed_around:
                event = GoogleAnalyticsEvent.VIEW_FRIEND_FEED_AROUND;
                break;
            case feed_around_comment:
                event = GoogleAnalyticsEvent.VIEW_FRIEND_FEED_AROUND_COMMENT;
                break;
            case feed_friends:
                event = GoogleAnalyticsEvent.VIEW_FRIEND_FEED_FRIENDS;
                break;
            case feed_friends_comment:
                event = GoogleAnalyticsEvent.VIEW_FRIEND_FEED_FRIENDS_COMMENT;
                break;
            case feed_my:
                break;
            case feed_my_comment:
                event = GoogleAnalyticsEvent.VIEW_FRIEND_FEED_MY_COMMENT;
                break;
            case menu:
                break;
            default:
                L.w("Unknown source: " + source);
        }
        if (event == null) {
            return;
        }
        // The label becomes the viewed profile's gender and age only when the wrapper carries a
        // profile; otherwise no label is written here.
        if (wrapper != null && wrapper.getProfile() != null) {
            event.setLabel(wrapper.getProfile().getGenderAndAge());
        }
        sendEvent(event);
    }

    //FEED
    public void likedPost() {
        sendEvent(GoogleAnalyticsEvent.LIKED_POST);
    }

    public void openPostClick() {
        sendEvent(GoogleAnalyticsEvent.OPEN_POST_CLICK);
    }

    public void scrollToTheBottom() {
        sendEvent(GoogleAnalyticsEvent.SCROLL_TO_THE_BOTTOM);
    }

    //POST PAGE
    public void removedOwnComment() {
        sendEvent(GoogleAnalyticsEvent.REMOVED_OWN_COMMENT);
    }

    public void removedForeignComment() {
        sendEvent(GoogleAnalyticsEvent.REMOVED_FOREIGN_COMMENT);
    }

    public void postComplain() {
        sendEvent(GoogleAnalyticsEvent.POST_COMPLAIN);
    }

    public void postCommentComplain() {
        sendEvent(GoogleAnalyticsEvent.POST_COMMENT_COMPLAIN);
    }

    //SEARCH
    public void searchFormSubmit() {
        sendEvent(GoogleAnalyticsEvent.FORM_SUBMIT);
    }

    public void searchChangedAge() {
        sendEvent(GoogleAnalyticsEvent.CHANGED_AGE);
    }

    public void searchChangedGender() {
        sendEvent(GoogleAnalyticsEvent.CHANGED_GENDER);
    }

    public void searchChangedLocation() {
        sendEvent(GoogleAnalyticsEvent.CHANGED_LOCATION);
    }

    public void searchOpenProfile() {
        sendEvent(GoogleAnalyticsEvent.OPEN_PROFILE);
    }

    public void searchAdvancedClick() {
        sendEvent(GoogleAnalyticsEvent.ADVANCED_CLICK);
    }

    public void updatedAdvancedProfile() {
        sendEvent(GoogleAnalyticsEvent.UPDATED_ADVANCED_PROFILE);
    }

    public void selfStartSendGiftClick(String userId) {
        // The user's own id sends OWN_PROFILE_SEND_GIFT_CLICK; any other id, as judged by
        // AccountUtils.isCurrentUserId, sends the gifts-tab event for a foreign profile.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_SEND_GIFT_CLICK;
        if (!AccountUtils.isCurrentUserId(userId)) {
            event = GoogleAnalyticsEvent.PROFILE_SEND_GIFT_CLICK_FROM_GIFTS_TAB;
        }
        sendEvent(event);
    }

    //PROFILE
    public void profileUploadImageClick(String profileId) {
        // Only uploads on the signed-in user's own profile are reported; for any other profile id
        // the method returns before sending.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_UPLOAD_IMAGE_CLICK;
        if (!AccountUtils.isCurrentUserId(profileId)) {
            return;
        }
        sendEvent(event);
    }

    public void profilePublishedPost(String profileId) {
        // As with uploads, only the user's own profile is reported here.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_PUBLISHED_POST;
        if (!AccountUtils.isCurrentUserId(profileId)) {
            return;
        }
        sendEvent(event);
    }

    public void profileLikedPost(String feedUserId) {
        // The OWN_ event is sent for the signed-in user's feed and the PROFILE_ event for anyone
        // else's; the next few methods split the same way.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_LIKED_POST;
        if (!AccountUtils.isCurrentUserId(feedUserId)) {
            event = GoogleAnalyticsEvent.PROFILE_LIKED_POST;
        }
        sendEvent(event);
    }

    public void profileOpenPostClick(String feedUserId) {
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_OPEN_POST_CLICK;
        if (!AccountUtils.isCurrentUserId(feedUserId)) {
            event = GoogleAnalyticsEvent.PROFILE_OPEN_POST_CLICK;
        }
        sendEvent(event);
    }

    public void profileCommentAuthorClick(String feedUserId) {
        // Foreign feeds send nothing for a comment-author click.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_COMMENT_AUTHOR_CLICK;
        if (!AccountUtils.isCurrentUserId(feedUserId)) {
            return;
        }
        sendEvent(event);
    }

    public void profileScrollFeedBottom(String feedUserId) {
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_SCROLL_TO_THE_BOTTOM;
        if (!AccountUtils.isCurrentUserId(feedUserId)) {
            event = GoogleAnalyticsEvent.PROFILE_SCROLL_TO_THE_BOTTOM;
        }
        sendEvent(event);
    }

    public void profileRemovedOwnComment(String feedUserId) {
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_REMOVED_OWN_COMMENT;
        if (!AccountUtils.isCurrentUserId(feedUserId)) {
            event = GoogleAnalyticsEvent.PROFILE_REMOVED_OWN_COMMENT;
        }
        sendEvent(event);
    }

    public void profileRemovedForeignComment(String feedUserId) {
        // Foreign feeds send nothing for removing someone else's comment.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_REMOVED_FOREIGN_COMMENT;
        if (!AccountUtils.isCurrentUserId(feedUserId)) {
            return;
        }
        sendEvent(event);
    }

    public void profileMainTabClick(String userId, int index) {
        // Index 0 is info, 1 photos, 2 feed and 3 gifts, chosen separately for the user's own
        // profile and for others. The starting value is kept for any other index, so a foreign
        // profile with index 4 still sends OWN_PROFILE_MAIN_TAB_CLICK.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.OWN_PROFILE_MAIN_TAB_CLICK;
        if (AccountUtils.isCurrentUserId(userId)) {
            if (index == 0) {
                //profile info
                event = GoogleAnalyticsEvent.OWN_PROFILE_MAIN_TAB_CLICK;
            } else if (index == 1) {
                //photo
                event = GoogleAnalyticsEvent.OWN_PROFILE_PHOTOS_TAB_CLICK;
            } else if (index == 2) {
                //feed
                event = GoogleAnalyticsEvent.OWN_PROFILE_FEED_TAB_CLICK;
            } else if (index == 3) {
                //gifts
                event = GoogleAnalyticsEvent.OWN_PROFILE_GIFTS_TAB_CLICK;
            }
        } else {
            if (index == 0) {
                //profile info
                event = GoogleAnalyticsEvent.PROFILE_MAIN_TAB_CLICK;
            } else if (index == 1) {
                //photo
                event = GoogleAnalyticsEvent.PROFILE_PHOTOS_TAB_CLICK;
            } else if (index == 2) {
                //feed
                event = GoogleAnalyticsEvent.PROFILE_FEED_TAB_CLICK;
            } else if (index == 3) {
                //gifts
                event = GoogleAnalyticsEvent.PROFILE_GIFTS_TAB_CLICK;
            }
        }
        sendEvent(event);
    }

    public void profileSubscribed(boolean isChecked) {
        // isChecked true reports a subscribe, false an unsubscribe.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.PROFILE_SUBSCRIBED;
        if (!isChecked) {
            event = GoogleAnalyticsEvent.PROFILE_UNSUBSCRIBED;
        }
        sendEvent(event);
    }

    public void profileSubscribed(AbstractProfileFragment.ProfileViewSource source, Profile profile) {
        // Both arguments are required; either being null sends nothing.
        if (source == null || profile == null) {
            return;
        }
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.PROFILE_SUBSCRIBE_FRIEND;
        // The action becomes the source's enum name, such as feed_around, and the label the
        // subscribed profile's gender and age.
        event.setAction(source.name());
        event.setLabel(profile.getGenderAndAge());
        sendEvent(event);
    }

    public void profileComposeMessageClick() {
        sendEvent(GoogleAnalyticsEvent.PROFILE_COMPOSE_MESSAGE_CLICK);
    }

    public void profileBlockClick() {
        sendEvent(GoogleAnalyticsEvent.PROFILE_BLOCK_CLICK);
    }

    public void profileAdvancedInfoClick() {
        sendEvent(GoogleAnalyticsEvent.PROFILE_ADVANCED_INFO_CLICK);
    }

    public void profileSendGiftClick() {
        sendEvent(GoogleAnalyticsEvent.PROFILE_SEND_GIFT_CLICK);
    }

    //CHATS
    public void chatsTabClick() {
        sendEvent(GoogleAnalyticsEvent.CHATS_TAB_CLICK);
    }

    public void chatsMessageSent() {
        sendEvent(GoogleAnalyticsEvent.CHATS_MESSAGE_SENT);
    }

    public void chatsMessageSent(ChatsFolder.ChatFolderType folderType, Profile profile) {
        // folderType is dereferenced without a check, so it must not be null; the profile adds a
        // label only when present.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.CHATS_SEND_MESSAGE;
        event.setAction(folderType.getAnalyticsName());
        if (profile != null) {
            event.setLabel(profile.getGenderAndAge());
        }
        sendEvent(event);
    }

    public void chatsSendGiftClick() {
        sendEvent(GoogleAnalyticsEvent.CHATS_SEND_GIFT_CLICK);
    }

    public void chatsBlockedUser() {
        sendEvent(GoogleAnalyticsEvent.CHATS_BLOCKED_USER);
    }

    //WISHES
    public void wishesTabClick() {
        sendEvent(GoogleAnalyticsEvent.WISHES_TAB_CLICK);
    }

    //FRIENDS
    public void friendsTabClick() {
        sendEvent(GoogleAnalyticsEvent.FRIENDS_TAB_CLICK);
    }

    //NOTIFICATIONS TAB
    public void notificationsTabClick() {
        sendEvent(GoogleAnalyticsEvent.NOTIFICATIONS_TAB_CLICK);
    }

    public void notificationsTabClick(int position) {
        // Position 0 is the guests tab and 1 the other-notifications tab; any other position sends
        // nothing.
        if (position == 0) {
            sendEvent(GoogleAnalyticsEvent.GUESTS_TAB_CLICK);
        } else if (position == 1) {
            sendEvent(GoogleAnalyticsEvent.OTHER_NOTIFICATIONS_TAB_CLICK);
        }
    }

    public void notificationPostClick() {
        sendEvent(GoogleAnalyticsEvent.NOTIFICATION_POST_CLICK);
    }

    public void notificationAuthorClick() {
        sendEvent(GoogleAnalyticsEvent.NOTIFICATION_AUTHOR_CLICK);
    }

    //FRIENDS TAB
    public void friendClick() {
        sendEvent(GoogleAnalyticsEvent.FRIEND_CLICK);
    }

    //CREATE WISH
    public void profileCreateWishClick() {
        sendEvent(GoogleAnalyticsEvent.PROFILE_PAGE_CREATE_CLICK);
    }

    public void createWishClick() {
        sendEvent(GoogleAnalyticsEvent.SIDEBAR_CREATE_CLICK);
    }

    public void chooseWishType() {
        sendEvent(GoogleAnalyticsEvent.CHOOSE_WISH_TYPE);
    }

    public void chooseWishExpirationType() {
        sendEvent(GoogleAnalyticsEvent.CHOOSE_WISH_EXPIRATION_TYPE);
    }

    public void createdWish() {
        sendEvent(GoogleAnalyticsEvent.CREATED_WISH);
    }

    public void removedWish() {
        sendEvent(GoogleAnalyticsEvent.REMOVED_WISH);
    }

    public void openedForeignWish() {
        sendEvent(GoogleAnalyticsEvent.OPENED_FOREIGN_WISH);
    }

    public void repliedForeignWish() {
        sendEvent(GoogleAnalyticsEvent.REPLIED_FOREIGN_WISH);
    }

    public void wishExpirationTypeTab(WishExpiration wishExpiration) {
        // A null expiration sends nothing.
        if (wishExpiration == null) {
            return;
        }
        if (wishExpiration.getId() == WISH_EXPIRATION_TODAY) {
            sendEvent(GoogleAnalyticsEvent.TODAY_FILTER_CLICK);
        } else if (wishExpiration.getId() == WISH_EXPIRATION_TOMORROW) {
            sendEvent(GoogleAnalyticsEvent.TOMORROW_FILTER_CLICK);
        } else if (wishExpiration.getId() == WISH_EXPIRATION_WEEK) {
            sendEvent(GoogleAnalyticsEvent.WEEK_FILTER_CLICK);
        }
    }

    public void postWish(AbstractWishFragment.WishSource wishSource, WishType wishType) {
        // Both source and type are required; the action joins the source's enum name and the type
        // id through POST_WISH_FORMAT.
        if (wishSource == null || wishType == null) {
            return;
        }
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.WISHES_POST_WISH;
        event.setAction(String.format(POST_WISH_FORMAT, wishSource.name(), wishType.getId()));
        sendEvent(event);
    }

    public void joinWish(String source, WishType wishType, Profile wishOwnerProfile) {
        // All three arguments are required. Unlike postWish, the source is a plain string used as
        // given, and the label is the wish owner's gender and age.
        if (source == null || wishType == null || wishOwnerProfile == null) {
            return;
        }
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.WISHES_JOIN_WISH;
        event.setAction(String.format(JOIN_WISH_FORMAT, source, wishType.getId()));
        event.setLabel(wishOwnerProfile.getGenderAndAge());
        sendEvent(event);
    }

    //PAYMENT
    public void subscriptionChoosePlan() {
        sendEvent(GoogleAnalyticsEvent.CHOOSE_PLAN);
    }

    public void giftsPageOpened() {
        sendEvent(GoogleAnalyticsEvent.GIFTS_PAGE_OPENED);
    }

    public void giftsCategoryChange() {
        sendEvent(GoogleAnalyticsEvent.GIFTS_CATEGORY_CHANGE);
    }


    public void giftClick() {
        sendEvent(GoogleAnalyticsEvent.GIFT_CLICK);
    }

    public void giftSentViaPayment() {
        sendEvent(GoogleAnalyticsEvent.GIFT_SENT_VIA_PAYMENT);
    }

    public void giftSent() {
        sendEvent(GoogleAnalyticsEvent.GIFT_SENT);
    }

    public void giftBuy(String giftName, long count, Profile receiverProfile) {
        // An empty or null gift name leaves the action unwritten here. The count goes out as the
        // event value, so buying two gifts gives value 2, and the receiver's gender and age become
        // the label when a profile is given.
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.GIFTS_BUY_GIFT;
        if (!TextUtils.isEmpty(giftName)) {
            event.setAction(giftName);
        }
        if (receiverProfile != null) {
            event.setLabel(receiverProfile.getGenderAndAge());
        }
        sendEvent(event, count);
    }

    public void coinsPageOpened() {
        sendEvent(GoogleAnalyticsEvent.COINS_PAGE_OPENED);
    }

    public void coinsChoosePack() {
        sendEvent(GoogleAnalyticsEvent.COINS_CHOOSE_PACK);
    }

    //SETTINGS
    public void settingsBaseProfileUpdate() {
        sendEvent(GoogleAnalyticsEvent.SETTINGS_BASE_PROFILE_UPDATE);
    }

    public void settingsPasswordUpdate() {
        sendEvent(GoogleAnalyticsEvent.SETTINGS_PASSWORD_UPDATE);
    }

    public void settingsNotificationUpdate() {
        sendEvent(GoogleAnalyticsEvent.SETTINGS_NOTIFICATION_UPDATE);
    }

    public void settingsPrivacyUpdate() {
        sendEvent(GoogleAnalyticsEvent.SETTINGS_PRIVACY_UPDATE);
    }

    public void settingsRemovedProfile() {
        sendEvent(GoogleAnalyticsEvent.REMOVED_PROFILE);
    }

    public void restoredProfile() {
        sendEvent(GoogleAnalyticsEvent.RESTORED_PROFILE);
    }

    public void requestedPasswordRestore() {
        sendEvent(GoogleAnalyticsEvent.REQUESTED_PASSWORD_RESTORE);
    }

    public void initReport() {
        sendEvent(GoogleAnalyticsEvent.INIT_REPORT);
    }

    //FACEBOOK
    public void postShare2Facebook() {
        sendEvent(GoogleAnalyticsEvent.OWN_PROFILE_SHARE_2_FACEBOOK);
    }

    public void postShare2FacebookSuccess() {
        sendEvent(GoogleAnalyticsEvent.OWN_PROFILE_SHARE_2_FACEBOOK_SUCCESS);
    }

    //PUSH
    public void pushMessageClick() {
        sendEvent(GoogleAnalyticsEvent.PUSH_MESSAGE_CLICK);
    }

    public void pushFollowerClick() {
        sendEvent(GoogleAnalyticsEvent.PUSH_FOLLOWER_CLICK);
    }

    public void pushLikeCommentClick() {
        sendEvent(GoogleAnalyticsEvent.PUSH_LIKE_COMMENT_CLICK);
    }

    public void pushGuestClick() {
        sendEvent(GoogleAnalyticsEvent.PUSH_GUEST_CLICK);
    }

    public void pushNotifyClick() {
        sendEvent(GoogleAnalyticsEvent.PUSH_NOTIFY_CLICK);
    }

    //POST SEEN
    public void postSeen() {
        sendEvent(GoogleAnalyticsEvent.POST_SEEN);
    }

    //CONTEST
    public void contestMenuBannerClick() {
        sendEvent(GoogleAnalyticsEvent.CONTEST_MENU_BANNER_CLICK);
    }

    public void contestPopupOpenClick(long contestId) {
        // The contest id travels as the event value, so hits from different contests can be told
        // apart.
        sendEvent(GoogleAnalyticsEvent.CONTEST_POPUP_OPEN_CLICK, contestId);
    }

    public void contestPopupCloseClick(long contestId) {
        sendEvent(GoogleAnalyticsEvent.CONTEST_POPUP_CLOSE_CLICK, contestId);
    }

    public void contestPromoOpenClick() {
        sendEvent(GoogleAnalyticsEvent.CONTEST_PROMO_OPEN_CLICK);
    }

    public void contestPromoCloseClick() {
        sendEvent(GoogleAnalyticsEvent.CONTEST_PROMO_CLOSE_CLICK);
    }

    public void contestNotificationClick() {
        sendEvent(GoogleAnalyticsEvent.CONTEST_NOTIFICATION_CLICK);
    }

    public void questNotificationClick() {
        sendEvent(GoogleAnalyticsEvent.QUEST_NOTIFICATION_CLICK);
    }

    public void feedScroll10(Action.FeedType feedType) {
        // Maps the feed to a profile view source name: SELF to feed_friends, OWN to feed_my,
        // RECOMMENDED to feed_around. Any other feed type returns without sending, and a null
        // feedType throws at the switch.
        AbstractProfileFragment.ProfileViewSource source = null;
        switch (feedType) {
            case SELF:
                source = AbstractProfileFragment.ProfileViewSource.feed_friends;
                break;
            case OWN:
                source = AbstractProfileFragment.ProfileViewSource.feed_my;
                break;
            case RECOMMENDED:
                source = AbstractProfileFragment.ProfileViewSource.feed_around;
                break;
            default:
                return;
        }
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.FEED_SCROLL_10;
        event.setAction(source.name());
        sendEvent(event);
    }

    public void pushOpen(MessageType type) {
        // AWAY and UNKNOWN are rejected up front, and the switch default also drops every type
        // other than UNREAD_CHATS and NEW_FOLLOWS. type must not be null: the comparisons pass for
        // null, but the switch then throws NullPointerException.
        if (type == MessageType.AWAY || type == MessageType.UNKNOWN) {
            return;
        }
        String actionName = null;
        switch (type) {
            case UNREAD_CHATS:
                actionName = ACTION_MESSAGE;
                break;
            case NEW_FOLLOWS:
                actionName = ACTION_FRIEND_REQUEST;
                break;
            default:
                return;
        }
        GoogleAnalyticsEvent event = GoogleAnalyticsEvent.NOTIFICATIONS_OPEN_PUSH;
        event.setAction(actionName);
        sendEvent(event);
    }

    //Ecommerce requests
    public void creditDetail(List<Product> products) {
        // Each ecommerce hit pairs an event with a ProductAction of detail, add or purchase;
        // detail takes the whole product list as given, while add and purchase each take one
        // product.
        sendEvent(GoogleAnalyticsEvent.ECOMMERCE_EVENT_CREDIT_DETAIL,
                null,
                new ProductAction ("detail"),
                products);
    }

    public void creditAdd(Product product) {
        // The single product is wrapped in a one-element list; a null product still sends the hit
        // with its product action, just without products.
        sendEvent(GoogleAnalyticsEvent.ECOMMERCE_EVENT_CREDIT_ADD,
                null,
                new ProductAction ("add"),
                product != null
                        ? Collections.singletonList(product)
                        : null);
    }

    public void creditPurchase(Product product) {
        // Same wrapping as creditAdd, with the purchase action.
        sendEvent(GoogleAnalyticsEvent.ECOMMERCE_EVENT_CREDIT_PURCHASE,
                null,
                new ProductAction ("purchase"),
                product != null
                        ? Collections.singletonList(product)
                        : null);
    }

    public void premiumDetail(List<Product> products) {
        // The premium methods follow the credit ones with their own events and the same detail,
        // add and purchase actions.
        sendEvent(GoogleAnalyticsEvent.ECOMMERCE_EVENT_PREMIUM_DETAIL,
                null,
                new ProductAction ("detail"),
                products);
    }

    public void premiumAdd(Product product) {
        sendEvent(GoogleAnalyticsEvent.ECOMMERCE_EVENT_PREMIUM_ADD,
                null,
                new ProductAction ("add"),
                product != null
                        ? Collections.singletonList(product)
                        : null);
    }

    public void premiumPurchase(Product product) {
        sendEvent(GoogleAnalyticsEvent.ECOMMERCE_EVENT_PREMIUM_PURCHASE,
                null,
                new ProductAction ("purchase"),
                product != null
                        ? Collections.singletonList(product)
                        : null);
    }
}
