/*
 * Declares string constants used as keys for looking up localized text, sorted into nested
 * interfaces by screen or feature; most values are dotted keys that start with a "$" sign. Java
 * makes each nested interface here implicitly public and static, and each field public, static and
 * final, so a constant is read as, for example, LocalizationKeys.Common.CANCEL, with no instance
 * needed. Each value is a string literal, so it is a compile-time constant that the compiler
 * copies into every class that reads it; a changed value takes effect there only after those
 * classes are recompiled. Many keys are repeated under other names or groups, and BaseKeys and
 * FormatKeys hold brace tokens and date pattern letters rather than $-prefixed keys.
 */
package gs.kama.myfriends.app.locale;

/**
 * The outer interface has no fields of its own, only member interfaces. A class that implements it
 * inherits those member types, so it can write Common.CANCEL without the LocalizationKeys prefix,
 * but it cannot write CANCEL alone.
 */
public interface LocalizationKeys {

    /**
     * These are brace-wrapped tokens, not $-prefixed keys. Their form is that of a placeholder
     * written inside a text. NAME and VALUE differ only in the word between the braces.
     */
    interface BaseKeys {
        String NAME = "{name}";
        String VALUE = "{value}";
    }

    /**
     * These values come from several namespaces: controls., common., popup. and text. Two of them,
     * $tooSmallImageSelected and $insufficientMoneyError, are top-level keys with no dot at all.
     */
    interface Common {
        /**
         * This literal is the same as Control.CANCEL and UploadNotify.UPLOAD_BUTTON_CANCEL. All
         * three name one key, so a change to that key's translation shows up wherever any of the
         * three is used.
         */
        String CANCEL = "$controls.cancel";
        String NEXT = "$controls.next";
        String BACK = "$controls.back";
        String LATER = "$controls.later";
        String DONE = "$controls.done";
        String PLEASE_WAIT = "$common.pleaseWait";
        String SEARCH_BY_NAME = "$common.searchByName";
        /**
         * This holds the same literal as UpdateProfile.LOADING_DATA.
         */
        String LOADING_DATA = "$popup.loadingData";
        String PHOTO_TOO_SMALL = "$tooSmallImageSelected";
        String GIVE_ANONYMOUS = "$common.buttonGiveAnonymous";
        String COMMON_BUTTON_SEND = "$common.buttonSend";
        String EXPAND_SUFFIX = "$text.expandSuffix";
        /**
         * This holds the same literal as Gift.NOT_ENOUGHT_COINS. Either name gives the same text.
         */
        String INSUFFICIENT_MONEY = "$insufficientMoneyError";
    }

    /**
     * Most values sit under $controls. CANCEL equals Common.CANCEL, and Java interns equal string
     * literals, so Control.CANCEL == Common.CANCEL is true as well as equals.
     */
    interface Control {
        String CONFIRM = "$controls.confirm";
        String CANCEL = "$controls.cancel";
        String ACTIVATE = "$controls.activate";
        String SEND = "$controls.send";
        String OK = "$controls.ok";
        String ENTER_EMAIL = "$controls.enterEmailPlaceholder";
        String ENTER_NICKNAME = "$internalError.login.validEmailOrPhoneRequired";
    }


    /**
     * All keys here except CONTEST sit under the $menu. namespace.
     */
    interface MainMenu {
        String SETTINGS = "$menu.settings";
        String QUEST_FEED = "$menu.quest_feed";
        String CONTEST = "";
        String FEED = "$menu.feed";
        String SING_OUT = "$menu.singOut";
        String PROFILE = "$menu.profile";
        String FRIENDS = "$menu.friends";
        /**
         * MESSAGE and CHATS hold the same literal, so two menu entries built from them would show
         * identical text. Giving one entry its own wording means changing that constant's value
         * here; editing the shared key's translation would change both.
         */
        String MESSAGE = "$menu.messages";
        String CHATS = "$menu.messages";
        String SEARCH = "$menu.search";
        String NOTIFICATIONS = "$menu.notifications";
        String WISHES = "$menu.wishes";
        String PREMIUM = "$menu.premium";
        String GAMES = "$menu.games";
    }

    /**
     * The sign-in, registration and email/phone entry keys come first; the password recovery keys
     * follow after the blank line.
     */
    interface Auth {
        String AUTH_SIGNIN_TITLE = "$layoutAuth.headerSignIn";
        /**
         * AUTH_REGISTRATION_TITLE, AUTH_CHOOSE_SOCIAL_COMPLETE_TITLE and
         * SplashActivity.BUTTON_REGISTRATION all hold "$registrationForm.registerButton", so these
         * three titles always read the same.
         */
        String AUTH_REGISTRATION_TITLE = "$registrationForm.registerButton";
        String AUTH_CHOOSE_SOCIAL_COMPLETE_TITLE = "$registrationForm.registerButton";
        String AUTH_TAB_EMAIL = "$registrationForm.segmentedControl.email";
        String AUTH_TAB_PHONE = "$registrationForm.segmentedControl.phone";
        String AUTH_EMAIL_HINT = "$profileFields.email";
        /**
         * This holds the same literal as RECOVERY_PASSWORD_PHONE_HINT below.
         */
        String AUTH_PHONE_HINT = "$registrationForm.changePhone.title";
        String AUTH_PRIROVEL_VALIDATION_ERROR = "$registrationForm.prirovel.validation.error";
        /**
         * ERROR_INVALID_PHONE and ERROR_INVALID_EMAIL pass the identical string to any lookup, so
         * the user sees one message whichever check failed.
         */
        String ERROR_INVALID_PHONE = "$registrationError.login.validEmailOrPhoneRequired";
        String ERROR_INVALID_EMAIL = "$registrationError.login.validEmailOrPhoneRequired";
        String ERROR_INVALID_PASSWORD = "$registrationError.newPassword.invalidFieldValue";
        String LOGIN_NOT_FOUND = "$authError.login.notFound";

        /**
         * The keys below come from layoutAuth., registrationForm., password.recovery.,
         * pageSettingsGeneral. and registrationError.
         */
        String RECOVERY_PASSWORD_PHONE_MESSAGE = "$layoutAuth.textPasswordPhoneRecovery";
        String RECOVERY_PASSWORD_PHONE_HINT = "$registrationForm.changePhone.title";
        String RECOVERY_PASSWORD_EMAIL_HINT = "$registrationForm.changeEmail.title";
        String RECOVERY_PASSWORD_EMAIL_MESSAGE = "$layoutAuth.textPasswordEmailRecovery";
        String RECOVERY_PASSWORD_HEADER = "$password.recovery.header";
        String RECOVERY_PASSWORD_DESCRIPTION = "$password.recovery.description";
        /**
         * This holds the same literal as Settings.PASSWORD_NEW.
         */
        String ENTER_NEW_PASSWORD_HEADER = "$pageSettingsGeneral.placeholderNewPassword";
        /**
         * This holds the same literal as ERROR_INVALID_PASSWORD above, so the description and the
         * error give the same text.
         */
        String ENTER_NEW_PASSWORD_DESCRIPTION = "$registrationError.newPassword.invalidFieldValue";
    }

    /**
     * Most values sit under registrationForm. or registrationError. The photo keys after the blank
     * lines come from the profile. namespace.
     */
    interface Registration {
        String ENTER_CODE = "$registrationForm.enterTheCode";
        String RESEND_CONFIRM_CODE_LINK = "$registrationForm.resendConfirmationCodeLink";
        String CONFIRM_RULES = "$registrationForm.confirmTheRules";
        String PHONE_CONFIRMATION_TITLE = "$registrationForm.phoneConfirmation.title";
        String PHONE_CONFIRMATION_ENTER_CODE = "$registrationForm.phoneConfirmation.enterCode";
        String EMAIL_CONFIRMATION_TITLE = "$registrationForm.emailConfirmation.title";
        String EMAIL_CONFIRMATION_ENTER_CODE = "$registrationForm.emailConfirmation.enterCode";
        /**
         * This holds the same literal as RESEND_CONFIRM_CODE_LINK.
         */
        String EMAIL_CONFIRM_RESENT = "$registrationForm.resendConfirmationCodeLink";
        String CHANGE_EMAIL = "$registrationForm.changeEmail";
        String CHANGE_PHONE = "$registrationForm.changePhone";
        /**
         * The email and phone variants differ only in their last segment. The caller picks which
         * one applies.
         */
        String CONFIRM_CODE_SENT_EMAIL = "$registrationForm.confirmationCodeSentEmail";
        String CONFIRM_CODE_SENT_PHONE = "$registrationForm.confirmationCodeSentPhone";
        String POPUP_SEND_VOICE = "$popup.send.voice";
        /**
         * These four name and surname errors match Settings.ERROR_* by constant name, but they
         * read from registrationError. instead of profileError. The two forms can therefore word
         * the same failure differently.
         */
        String ERROR_SURNAME_TOO_SHORT = "$registrationError.surname.fieldIsRequired";
        String ERROR_SURNAME_TOO_LONG = "$registrationError.surname.valueIsTooLong";
        String ERROR_NAME_TOO_SHORT = "$registrationError.name.fieldIsRequired";
        String ERROR_NAME_TOO_LONG = "$registrationError.name.valueIsTooLong";
        String ERROR_PASSWORDS_DO_NOT_MATCH = "$registrationError.confirmPassword.doesNotMatch";
        /**
         * Each of the two agreement keys is a separate constant under registrationForm.
         */
        String GDRP_TOS = "$registrationForm.agreeWithTOS";
        String GDRP_PP = "$registrationForm.agreeWithPP";


        /**
         * CHOOSE_PHOTO and CHANGE_PHOTO both sit under profile., apart from the registrationForm.
         * keys above them.
         */
        String CHOOSE_PHOTO = "$profile.choosePhoto";
        String CHANGE_PHOTO = "$profile.changePicture";
    }

    /**
     * This group borrows keys from wish., profile. and profileHeader. PRESENT_GIFT holds the same
     * literal as Chats.CHATS_GIVE_GIFT.
     */
    interface Menu {
        String CREATE_WISH = "$wish.buttonCreate";
        String ADD_PHOTO = "$profile.makePhoto";
        String WRITE_MESSAGE = "$profileHeader.buttonWrite";
        String PRESENT_GIFT = "$profileHeader.buttonGiveTheGift";
        String UNSUBSCRIBE = "$profileHeader.buttonUnsubscribe";
    }

    // search
    interface Search {
        /**
         * NOT_FOUND_TEXT equals Feed.SEARCH_TAGS_NOT_FOUND_TEXT.
         */
        String NOT_FOUND_TEXT = "$searchResults.notFoundText";
        String NOT_FOUND_TITLE_KITTY = "$searchResults.notFound";
        /**
         * This equals Feed.SEARCH_USER_NOT_FOUND_TITLE and Feed.SEARCH_TAGS_NOT_FOUND_TITLE, so
         * all three empty-result headers share one translation.
         */
        String NOT_FOUND_TITLE = "$searchResults.notFoundHeader";
        String NEAR_ME = "$peLocation.nearMe";
    }

    // wishes
    interface Wish {
        String NOT_FOUND_TEXT = "$wishes.notFoundText";
        String NOT_FOUND_TITLE = "$wishes.notFoundTitle";
        String CHOICE_TIME = "$newWishForm.wishExpirationPlaceholder";
        /**
         * There are two gendered variants and one unisex variant under wishes. Nothing here
         * chooses among them; the reading code must pick one.
         */
        String JOIN_WISH_CHAT_MALE = "$wishes.iLikeWish.male";
        String JOIN_WISH_CHAT_FEMALE = "$wishes.iLikeWish.female";
        String JOIN_WISH_CHATS_UNISEX = "$wishes.iMIntrested";
        String JOINED_CONFIRM_TEXT = "$wishes.wishJoinedConfirmation.text";
        /**
         * JOINED_CONFIRM_TEXT has a single form, while the header comes in male and female forms.
         */
        String JOINED_CONFIRM_HEADER_MALE = "$wishes.wishJoinedConfirmation.header.male";
        String JOINED_CONFIRM_HEADER_FEMALE = "$wishes.wishJoinedConfirmation.header.female";
        String ALL_WISHES = "$wishes.expirationFilterAll";
        /**
         * Two keys are given for distance units. The choice between metres and kilometres is made
         * by the caller, not here.
         */
        String DISTANCE_M = "$wish.distance.m";
        String DISTANCE_KM = "$wish.distance.km";
        String NEW_WISH = "$wishes.newWishTitle";
        String WISH_CREATE_CONFIRM = "$newWish.wishCreatedConfirmation";
        String NOTIFICATIONS_WISH_JOINED = "$notifications.wishJoined";
        /**
         * VENUE_SEARCH, SEARCH_NEAR and SEARCH_RESULT_EMPTY all sit under wish.venuesSearch.
         */
        String VENUE_SEARCH = "$wish.venuesSearch.navBar.searchPlaceholder";
        String SEARCH_NEAR = "$wish.venuesSearch.navBar.nearest";
        String SEARCH_RESULT_EMPTY = "$wish.venuesSearch.noResults.info.nearest";
        String VENUE_REDO_CHANGE_PLACE = "$wish.venue.redoChangePlace";
        String VENUE_REDO_CHANGE_PLACE_HEADER = "$wish.venue.redoChangePlaceHeader";
        /**
         * VENUE_EDIT and VENUE_DELETE come from the action.wish. namespace, unlike the wish.venue.
         * keys just above them.
         */
        String VENUE_EDIT = "$action.wish.edit";
        String VENUE_DELETE = "$action.wish.delete";
        String WISH_REMOVED = "$wish.removed";
        String WISH_DELETE = "$wish.delete.message";
    }

    /**
     * Every key here is under complaint. except SPECIFY_REASON, which uses complain. and holds the
     * same literal as ChatBaseFragment.COMPLAIN_SPECIFY_THE_REASON.
     */
    interface Complain {
        String COMPLAIN_FAILED = "$complaint.failed";
        String ACCEPTED = "$complaint.accepted";
        String SPECIFY_REASON = "$complain.specifyTheReason";
        /**
         * Ban and unban each have a success key and a failure key, which makes four keys in all.
         */
        String USER_BANNED = "$complaint.userBanned";
        String USER_UNBANNED = "$complaint.userUnbanned";
        String USER_BAN_FAILED = "$complaint.userBanFailed";
        String USER_UNBAN_FAILED = "$complaint.userUnbanFailed";
    }

    /**
     * This group draws mostly on the chat., chats. and pageChat. namespaces. Several entries reuse
     * keys from gifts., folders., profileHeader., dialogSendMsg. and photoInvalidSize.
     */
    interface Chats {
        String MESSAGE_DELETE_QUESTION = "$chat.confirmDeleteMessage";
        String MESSAGE_MAX_LENGTH_ERROR = "$dialogSendMsg.limitText";
        String NOT_FOUND_TEXT = "$pageChat.notFoundText";
        String NOT_FOUND_TITLE = "$pageChat.notFoundHeader";
        String SEARCH_NOT_FOUND_TITLE = "$pageChat.search.notFoundHeader";
        String SEARCH_NOT_FOUND_TEXT = "$pageChat.search.notFoundText";
        String MAX_PHOTO_COUNT = "$chats.photoMessagesLimitExceeded";
        String MAX_PHOTO_FILE_SIZE = "$photoInvalidSize.fileTooLarge";
        String CHAT_MENU = "$chat.menu";
        /**
         * CHAT_DELETE and CHATS_DELETE both hold "$chats.removedDialogs", so they are
         * interchangeable.
         */
        String CHAT_DELETE = "$chats.removedDialogs";
        String CHAT_MOVE_TO_FAFORITES = "$chat.move_to_favorite";
        String CHAT_REMOVE_FROM_FAVORITES = "$chat.remove_from_favorite";
        String RESPOND = "$chat.respond";
        String CHATS_PROFILE = "$chat.profile";
        /**
         * This holds the same literal as Menu.PRESENT_GIFT.
         */
        String CHATS_GIVE_GIFT = "$profileHeader.buttonGiveTheGift";
        String CHATS_COMPLAIN = "$chat.complain";
        String CHATS_DELETE = "$chats.removedDialogs";
        String CHATS_MOVE_TO_FOLDER = "$chats.moveToFolderChat";
        String CHATS_MOVED_TO_FOLDER = "$chats.movedToFolder";
        /**
         * Photos have in, out and from keys; GIFs have only in and out.
         */
        String CHATS_PHOTO_IN = "$chats.photoIn";
        String CHATS_PHOTO_OUT = "$chats.photoOut";
        String CHATS_PHOTO_FROM = "$chats.photoFrom";
        String CHATS_GIF_IN = "$chats.gifIn";
        String CHATS_GIF_OUT = "$chats.gifOut";
        String CHATS_DO_NOT_MARK = "$folders.doNotMarkDropDownOption";
        String CHATS_ITEM_UNKNOWN = "$chat.canSeeMessageOnSite";
        String CHATS_REMOVE_FROM_FOLDER = "$chats.removedFromFolder";
        String CHATS_MARKED_AS_SEEN = "$chats.markedAsSeen";
        /**
         * These are the four folder names: all, favorites, ignore and unread.
         */
        String CHATS_ALL = "$chats.controlsAll";
        String CHATS_FAVORITES = "$chats.favoritesFolder";
        String CHATS_IGNORE = "$chats.ignoreFolder";
        String CHATS_UNREAD = "$chats.unreadFolder";
        String CHATS_UNSUPPORTED_MESSAGE = "$chats.unsupportedMessageType";
        String CHATS_MOVE_TO_IGNORED = "$chats.movedToIgnored";
        String PHOTOS_SELECTED_FROM = "$chats.photosSelectedFrom";
        String CHATS_PHOTOS_DELETED = "$chats.photosDeleted";
        String CHATS_MOVE_TO_FAVORITES = "$chats.movedToFavourites";
        /**
         * These two keys come from the gifts. namespace, not chats.
         */
        String CHATS_YOU_HAVE_PRESENT = "$gifts.dialogYouHavePresented";
        String CHATS_YOU_GAVE_GIFT = "$gifts.dialogYouGaveGift";
        /**
         * This is the placeholder key for searching GIFs through the Giphy service.
         */
        String GIPHY_SEARCH_HINT = "$chat.placeholder.searchGifs.Giphy";
    }

    /**
     * The album headers use pageAlbums., the empty-state pair uses pageAlbumn., and the move
     * messages use photo. with a .msg suffix.
     */
    interface Album {
        String HEADER = "$pageAlbums.headerAlbums";
        String HEADER_ALL_PHOTOS = "$pageAlbums.headerAllPhotos";
        /**
         * FROM_PERSONAL and TO_PERSONAL are opposite moves with separate keys.
         */
        String PHOTO_MOVED_FROM_PERSONAL = "$photo.removeFromPrivate.msg";
        String PHOTO_MOVED_TO_PERSONAL = "$photo.putToPrivate.msg";
        String NOT_FOUND_TITLE = "$pageAlbumn.notFoundHeader";
        String NOT_FOUND_TEXT = "$pageAlbumn.notFoundText";
        /**
         * This shares the photoInvalidSize. namespace with Chats.MAX_PHOTO_FILE_SIZE but ends in a
         * different leaf.
         */
        String PHOTO_INVALID_SIZE = "$photoInvalidSize.image.minSize";
    }

    /**
     * Feed keys span comments., feed., activity., msg., postForm., post., profileFeed., pageFeed.,
     * searchResults. and searchNicknameResults.
     */
    interface Feed {
        String COMMENT_HINT = "$comments.textPlaceholderComment";
        String SEARCH_TAGS_HOLDER = "$feed.searchTagsPlaceholder";
        String SEARCH_USER_HOLDER = "$feed.searchUsersPlaceholder";
        /**
         * Both search-title keys here equal Search.NOT_FOUND_TITLE. The tags text equals
         * Search.NOT_FOUND_TEXT, while the user-search text has its own key.
         */
        String SEARCH_USER_NOT_FOUND_TITLE = "$searchResults.notFoundHeader";
        String SEARCH_USER_NOT_FOUND_TEXT = "$searchNicknameResults.notFound";
        String SEARCH_TAGS_NOT_FOUND_TITLE = "$searchResults.notFoundHeader";
        String SEARCH_TAGS_NOT_FOUND_TEXT = "$searchResults.notFoundText";
        String COMMENTS = "$activity.comments";
        String COMMENTS_COUNT = "$activity.commentsTotal";
        String DELETED = "$feed.postDeleted";
        String POST_HASBEENSHARED_SUCCESSFULLY = "$msg.postHasBeenSharedSuccessfully";
        /**
         * POST_SUBS and POST_UNSUBS are menu keys under activity.; the _MSG pair below them sits
         * under post.
         */
        String POST_SUBS = "$activity.menuSubscribedOn";
        String POST_UNSUBS = "$activity.menuSubscribedOff";
        String POST_CREATED = "$postForm.newPostCreated";
        String POST_NO_SHOW = "$activity.menuNoShow";
        String POST_SUBS_MSG = "$post.subs.msg";
        String POST_UNSUBS_MSG = "$post.unsubs.msg";
        String POST_UNAVAILABLE = "$feed.postUnavailable";
        String POST_CONFIRM_DELETE = "$activity.textConfirmDelete";
        String FEED_PROFILE = "$profileFeed.headerFeed";
        String FEED_RECOMMENDED = "$feed.interesting";
        String FEED_FRIENDS = "$feed.friends";
        /**
         * The two view-mode keys come from the chats.menu. namespace even though they sit in the
         * feed group.
         */
        String VIEW_MODE_GRID = "$chats.menu.toGridView";
        String VIEW_MODE_FULLSCREEN = "$chats.menu.toSingleView";
        String FEED_TAGS = "$feed.searchTags";
        String FEED_NICKNAME = "$feed.searchUsers";
        /**
         * This holds the same literal as Contest.EMPTY_FEED_TITLE.
         */
        String NOT_FOUND_TITLE = "$pageFeed.notFoundHeader";
        String NOT_FOUND_TEXT = "$pageFeed.notFoundText";
    }

    /**
     * This group holds a single key, for post text that is too long.
     */
    interface Post {
        String CREATE_ERROR_TOO_LONG_TEXT = "$post.create_error.too_long_text";
    }

    /**
     * These keys come mostly from giftElement., gifts. and sendGiftPopup. ANONYMOUS uses userName.
     * instead.
     */
    interface Gift {
        String ANONYMOUS_CONFIRM = "$giftElement.confirmAnonymous";
        String MAKE_ANONYMOUS = "$giftElement.buttonAnonymous";
        String ANONYMOUS = "$userName.anonymous";
        String NOT_FOUND_TITLE = "$emptySidebar.headerNoGifts";
        String NOT_FOUND_TEXT = "$gifts.textNoGifts";
        String GIFT = "$profile.gift";
        String WHOM = "$sendGiftPopup.whom";
        String COINS = "$sendGiftPopup.coinsOnYourAccount";
        String DESC_PLACEHOLDER = "$sendGiftPopup.giftMessagePlaceholder";
        String SEND = "$sendGiftPopup.sendButton";
        /**
         * This holds the same literal as Common.INSUFFICIENT_MONEY.
         */
        String NOT_ENOUGHT_COINS = "$insufficientMoneyError";
        String HAS_BEEN_SENT = "$sendGiftPopup.yourGiftHasBeenSent";
        /**
         * There are three empty-state headers: one for the user's own gifts and male and female
         * ones for others. The caller picks which applies.
         */
        String HEADER_EMPTY_OWN = "$gifts.headerNoGifts.own";
        String HEADER_EMPTY_MALE = "$gifts.headerNoGifts.male";
        String HEADER_EMPTY_FEMALE = "$gifts.headerNoGifts.female";
    }

    /**
     * These keys mix premium., billing. and purchase. namespaces.
     */
    interface Purchase {
        String BALANCE_RECHARGE = "$premium.goldPacks";
        String PREMIUM_ACCOUNT = "$premium.subscriptionTitle";
        /**
         * This is a not-logged message key together with keys for its two buttons, cancel and add.
         */
        String NOT_LOGGED_MESSAGE = "$billing.not_logged.message";
        String NOT_LOGGED_BUTTON_CANCEL = "$billing.not_logged.button.cancel";
        String NOT_LOGGED_BUTTON_ADD = "$billing.not_logged.button.add";
        /**
         * These four keys cover premium activation: activated before, activated, activate and not
         * activated.
         */
        String PREMIUM_ACTIVATED_BEFORE = "$premium.activated.before";
        String PREMIUM_ACTIVATED = "$purchase.premiumAccountSuccessfullyActivated";
        String PREMIUM_ACTIVATE = "$premium.activate";
        String PREMIUM_NO_ACTIVATE = "$premium.no.activate";
    }

    /**
     * Most keys sit under pageSettingsGeneral. or pageSettings. The recovery keys reuse
     * recoverPassword. and layoutAuth., and the name errors use profileError.
     */
    interface Settings {
        String GENERAL = "$pageSettingsGeneral.headerGeneralSettings";
        String ACCOUNT = "$pageSettingsGeneral.headerAccount";
        String NOTIFICATIONS = "$pageSettingsGeneral.headerNotify";
        String PRIVACY = "$pageSettingsGeneral.headerPrivate";
        String SUPPORT = "$pageSettingsGeneral.headerSupport";
        String TOS = "$pageSettingsGeneral.headerTos";
        String CONFIDENTIAL = "$pageSettingsGeneral.headerConf";
        String MAILBOX_NOT_CONFIRMED = "$pageSettingsGeneral.textMailboxNotConfirmed";
        String ADD_EMAIL = "$pagesettingsgeneral.addemail";
        String CHANGE_EMAIL = "$pageSettingsGeneral.changeEmail";
        String PHONE_NOT_CONFIRMED = "$pageSettingsGeneral.textPhoneNotConfirmed";
        String CHANGE_PHONE = "$pageSettingsGeneral.changePhone";
        String ADD_PHONE = "$settings.notConfirmed";
        /**
         * These are the title, set and reset keys for the pin code. Entry, confirmation and error
         * keys follow further down.
         */
        String PIN_CODE = "$pageSettings.titlePinCode";
        String PIN_CODE_SET = "$pageSettings.pinCodeSet";
        String PIN_CODE_RESET = "$pageSettings.pinCodeReset";
        /**
         * This holds the same literal as Auth.ENTER_NEW_PASSWORD_HEADER.
         */
        String PASSWORD_NEW = "$pageSettingsGeneral.placeholderNewPassword";
        String PASSWORD_REPEAT = "$pageSettingsGeneral.labelRepeatPassword";
        String REMOVE_LABEL_REASON = "$pageSettingsGeneral.labelRemoveReason";
        String SAVED_SUCCESSFULLY = "$pageSettingsGeneral.textSavedSuccessfully";
        String PASSWORD_CHANGED = "$pageSettingsGeneral.textPasswordChanged";
        String SENT_CONFIRMATION = "$pageSettingsGeneral.textSentConfirmation";
        String GENERAL_DESC = "$pageSettingsGeneral.labelPersonalDataDesc";
        String ACCOUNT_DESC = "$pageSettingsGeneral.labelPersonalAccDesc";
        String FAQ = "$settingsPage.linkFAQ";
        String HELP = "$settingsPage.linkHelp";
        String LANGUAGE_CHANGE_DIALOG_TITLE = "$pageSettingsGeneral.labelLanguage";
        String LANGUAGE_CHANGE_DIALOG_MESSAGE = "$pageSettingsGeneral.language.warning";
        String LANGUAGE_CHANGE_SUCCESS = "$pageSettingsGeneral.language.changed";
        String ENTER_PIN_CODE = "$pageSettings.enterPinCode";
        String CONFIRM_PIN_CODE = "$pageSettings.confirmPinCode";
        String INVALID_PIN_CODE = "$pageSettings.errorPinCode";
        String PLACEHOLDER_PHONE = "$pageSettingsGeneral.placeholderPhone";
        String RECOVER_PASSWORD_LOGIN = "$recoverPassword.confirm";
        /**
         * Phone, email and combined email-and-phone confirmations each have their own key.
         */
        String RECOVER_PASSWORD_CONFIRM_PHONE = "$layoutAuth.textPasswordRecoveryPhone";
        String RECOVER_PASSWORD_CONFIRM_EMAIL = "$layoutAuth.textPasswordRecoveryEmail";
        String RECOVER_PASSWORD_EMAIL_PHONE = "$recoverPassword.confirmEmailAndPhone";
        String RECOVER_PASSWORD_TITLE = "$recoverPassword.header";
        String MAILBOX_CONFIRMED = "$pageSettings.alertEmailChangeConfirmed";
        String PHONE_CONFIRMED = "$pageSettingsGeneral.textPhoneConfirmed";
        String NICKNAME_CONFIRMED = "$pageSettingsGeneral.nicknameConfirmed";
        /**
         * These four mirror Registration.ERROR_* under profileError. instead of registrationError.
         */
        String ERROR_SURNAME_TOO_SHORT = "$profileError.surname.fieldIsRequired";
        String ERROR_SURNAME_TOO_LONG = "$profileError.surname.valueIsTooLong";
        String ERROR_NAME_TOO_SHORT = "$profileError.name.fieldIsRequired";
        String ERROR_NAME_TOO_LONG = "$profileError.name.valueIsTooLong";

    }

    /**
     * These keys are drawn from serviceError., error., supportError., calls.errorDesc., activity.,
     * popup. and two top-level keys with no dot.
     */
    interface Errors {
        String SERVICE_UNAVAILABLE = "$serviceError.serviceUnavailable";
        String NO_INTERNET = "$serviceError.noInternet";
        String SEARCH = "$error.search";
        String BASE_ERROR = "$single.error";
        String USER_BANNED = "$userIsBannedError";
        String SERVER_ERROR = "$error.internal";
        String CONTACTS_LIMIT = "$error.new.contacts.limit.reached";
        String UPLOAD_ERROR = "$activity.uploadErrorDescription";
        String OPPONENT_DOES_NOT_SUPPORT_CALLS = "$calls.errorDesc.OpponentDoesNotSupportCalls";
        /**
         * The three support validation keys all end in fieldIsRequired and differ only in the
         * field segment.
         */
        String REQUIRED_EMAIL = "$supportError.email.fieldIsRequired";
        String REQUIRED_REASON = "$supportError.problemId.fieldIsRequired";
        String REQUIRED_SUPPORT_TEXT = "$supportError.problemText.fieldIsRequired";
        String NOTIFICATION_SEEN = "$error.notification.seen";
        String LOADING_FAILED = "$popup.loading.failed";
    }

    /**
     * PINCODE_WRONG reuses a key from the authError. namespace; PINCODE_ENTER uses pagePinCode.
     */
    interface PinCode {
        String PINCODE_WRONG = "$authError.password.userNotAuthenticated";
        String PINCODE_ENTER = "$pagePinCode.enterPinCode";
    }

    /**
     * Empty-state keys come in title and text pairs for friends, followings and followers.
     */
    interface Friends {
        String FRIENDS_EMPTY_TITLE = "$emptySidebar.headerFriends";
        String FRIENDS_EMPTY_TEXT = "$emptySidebar.textFriends";
        String FRIENDS_NOT_FOUND_TITLE = "$asideFriends.noFriendsInSection";
        String MARK_ALL_READ = "$asideFriends.markAllAsReadLinkCaption";
        String FOLLOWING_NOT_FOUND_TITLE = "$emptySidebar.headerFollowings";
        String FOLLOWERS_NOT_FOUND_TITLE = "$emptySidebar.headerFollowers";
        String FOLLOWING_NOT_FOUND_TEXT = "$emptySidebar.textFollowings";
        String FOLLOWERS_NOT_FOUND_TEXT = "$emptySidebar.textFollowers";
    }

    interface Support {
        String MSG_PROBLEM_SENT = "$pageSupport.alertCompleteText";

    }

    /**
     * Calls keys sit under calls.; the permission keys have in and out pairs for request and
     * approval.
     */
    interface Calls {
        String CHAT_MENU_ITEM_APPROVE_CALL_PERMISSION = "$calls.contextMenu.allow";
        String CHAT_MENU_ITEM_REJECT_CALL_PERMISSION = "$calls.contextMenu.block";
        String CALL_PERMISSION_REQUEST_SHORT_TEXT = "$calls.permission.requestedShort";
        String CALL_PERMISSION_APPROVE_SHORT_TEXT = "$calls.permission.approveShort";
        String APPROVE_CALL_PERMISSION_BUTTON = "$calls.permission.allowed";
        String REJECT_CALL_PERMISSION_BUTTON = "$calls.permission.forbidden";
        /**
         * This holds the same literal as MAKE_CALL_BTN at the end of this group.
         */
        String MAKE_CALL = "$calls.chatMessage.do_call_button";
        String CALL_PERMISSION_IN_TEXT = "$calls.permission.requestedByOpponent";
        String CALL_PERMISSION_OUT_TEXT = "$calls.permission.requestedByUser";
        String CALL_APPROVE_IN_TEXT = "$calls.permission.allowedByOpponent";
        String CALL_APPROVE_OUT_TEXT = "$calls.permission.allowedByUser";
        String CALL_HISTORY_MISSED_CALL_TEXT = "$calls.chatMessage.missed";
        /**
         * REJECTED and BUSY both hold "$calls.chatMessage.cancelled", so a rejected call and a
         * busy call give the same history text.
         */
        String CALL_HISTORY_REJECTED_CALL_TEXT = "$calls.chatMessage.cancelled";
        String CALL_HISTORY_IN_FORMATTER_TEXT = "$calls.chatMessage.income";
        String CALL_HISTORY_OUT_FORMATTER_TEXT = "$calls.chatMessage.outgoing";
        String CALL_HISTORY_BUSY_CALL_TEXT = "$calls.chatMessage.cancelled";
        String CALL_PERMISSION_NEED_REQUEST = "$calls.chatMessage.permissionRequest";
        String CALL_PERMISSION_WAIT_APPROVE = "$calls.chatMessage.permissionWaitApprove";
        String MAKE_CALL_BTN = "$calls.chatMessage.do_call_button";
    }

    /**
     * Contest keys mix quest., contest., feed. and pageFeed.
     */
    interface Contest {
        String QEUST_FEED_SUBTITLE = "$quest.feed.subtitle";
        String QUEST_ENDS = "$quest.ends";
        String PARTICIPATE = "$contest.participate";
        /**
         * This value ends with a dot, unlike its neighbours. A lookup with this exact string
         * includes that trailing dot as part of the key.
         */
        String ADD_POINTS = "$contest.bannerText.task.type.";
        String POINTS = "$contest.points";
        String My_FRIENDS_NEWS = "$contest.myfriendsNews";
        String QUEST = "$contest.myfriendsQuest";
        String QUEST_INFO = "$quest.info";
        /**
         * QUEST_STATE_PROGRESS equals QUEST_ENDS. QUEST_STATE_FUTURE equals QUEST_START_IN_LABEL.
         */
        String QUEST_STATE_PROGRESS = "$quest.ends";
        String QUEST_STATE_FINISHED = "$quest.ended";
        String QUEST_STATE_FUTURE = "$quest.start.in.label";
        /**
         * Each of the three states (progress, future, finished) has its own header key. Progress
         * and future have two button keys each, and finished has one.
         */
        String QUEST_STATE_PROGRESS_HEADER = "$quest.progress.header";
        String QUEST_STATE_FUTURE_HEADER = "$quest.future.header";
        String QUEST_STATE_FINISHED_HEADER = "$quest.finished.header";
        String QUEST_STATE_PROGRESS_BUTTON_PARTICIPATE = "$quest.progress.btn.participate";
        String QUEST_STATE_PROGRESS_BUTTON_RATING = "$quest.progress.btn.rating";
        String QUEST_STATE_FUTURE_BUTTON_NOTIFY = "$quest.future.btn.notify";
        String QUEST_STATE_FUTURE_BUTTON_DONOT_NOTIFY = "$quest.future.btn.do_not_notify";
        String QUEST_STATE_FINISHED_BUTTON_RATING = "$quest.finished.btn.rating";
        String QUEST_POST_WAITING_FOR_REVIEW = "$quest.post.waiting_for_review";
        String QUEST_START_IN_LABEL = "$quest.start.in.label";
        String QUEST_DONOTNOTIFY_BUTTON = "$quest.donotnotify.button";
        String QUEST_NOTIFY_BUTTON = "$quest.notify.button";
        String QUEST_DEFAULT_RULES = "$quest.info.description";
        String NOTIFICATION_START_QUEST = "$quest.notification.start";
        String NOTIFICATION_FINISH_QUEST = "$quest.notification.finish";
        String NOTIFICATION_TOP_IN_QUEST = "$quest.notification.place_in";
        String NOTIFICATION_TOP_OUT_QUEST = "$quest.notification.place_out";
        String NOTIFICATION_LIKES_QUEST = "$quest.notification.likes";
        String POST_ACCEPTED_FOR_REVIEW = "$contest.post.accepted";
        String QUEST_FOLLOW_SUCCESS_MSG = "$quest.follow.success.msg";
        /**
         * Rating groups 1 to 3 each have a title and a description key. RATING_GROUP_3_DESCRIPTION
         * is declared after the subscribe messages, and that order has no effect on constant
         * values.
         */
        String RATING_GROUP_1_TITLE = "$quest.rating.group1.title";
        String RATING_GROUP_2_TITLE = "$quest.rating.group2.title";
        String RATING_GROUP_3_TITLE = "$quest.rating.group3.title";
        String RATING_GROUP_1_DESCRIPTION = "$quest.rating.group1.description";
        String RATING_GROUP_2_DESCRIPTION = "$quest.rating.group2.description";
        String QUEST_SUBSCRIBE_START_SUCCESS_MSG = "$quest.subscribe.start.success.msg";
        String QUEST_UNSUBSCRIBE_START_SUCCESS_MSG = "$quest.unsubscribe.start.success.msg";
        String RATING_GROUP_3_DESCRIPTION = "$quest.rating.group3.description";
        String EMPTY_FEED_TEXT = "$feed.contest.empty.text";
        /**
         * This holds the same literal as Feed.NOT_FOUND_TITLE.
         */
        String EMPTY_FEED_TITLE = "$pageFeed.notFoundHeader";
    }

    /**
     * CAMERA_ERROR equals Permission.CAMERA_DESCRIPTION, and AVATAR equals
     * ChooseAvatar.TOOLBAR_TITLE.
     */
    interface Camera {
        String AVATAR = "$photoEditor.avatar";
        String CAMERA = "$photoEditor.cameraLink";
        String CAMERA_ERROR = "$permission.camera.description";
        /**
         * There are three face-detection keys: detected, detecting and not detected.
         */
        String FACE_DETECTED = "$gallery.faceDetected";
        String FACE_DETECTING = "$gallery.detectingFace";
        String FACE_NOT_DETECTED = "$gallery.faceNotDetected";
    }

    /**
     * Minutes and hours have one key each. Day counts and remaining days each have plural0,
     * plural1 and plural2 forms, and the caller picks which form to use.
     */
    interface Dates {
        String DATE_AND_TIME = "$datetime.dateAndTime";
        String TODAY = "$datetime.today";
        String TODAY_AT = "$datetime.todayAt";
        String YESTERDAY = "$datetime.yesterday";
        String MINS_COUNT = "$datetime.minsCount";
        String HOURS_COUNT = "$datetime.hoursCount";
        String DAY_COUNT_PLURAL_0 = "$datetime.dayCount.plural0";
        String DAY_COUNT_PLURAL_1 = "$datetime.dayCount.plural1";
        String DAY_COUNT_PLURAL_2 = "$datetime.dayCount.plural2";
        String REMAIN_PLURAL0 = "$remain.days.plural0";
        String REMAIN_PLURAL1 = "$remain.days.plural1";
        String REMAIN_PLURAL2 = "$remain.days.plural2";
    }

    /**
     * Rationale keys sit under permission.rationale. except MICROPHONE_ENABLE, which reuses a
     * calls. key. Location and camera have title and description pairs.
     */
    interface Permission {
        String RATIONALE_BUTTON_CANCEL = "$permission.rationale.button.close";
        String RATIONALE_BUTTON_SETTINGS = "$permission.rationale.button.settings";
        String RATIONALE_PHOTO_CHAT_MAKE = "$permission.rationale.photo.chat.make";
        String RATIONALE_PHOTO_CHAT_CHOOSE = "$permission.rationale.photo.chat.choose";
        String RATIONALE_PHOTO_IMPORT_MAKE = "$permission.rationale.photo.import.make";
        String RATIONALE_PHOTO_IMPORT_CHOOSE = "$permission.rationale.photo.import.choose";
        String RATIONALE_MICROPHONE_ENABLE = "$calls.microphoneDisabled";
        String RATIONALE_LOCATION_SEARCH = "$permission.rationale.location.search";
        String RATIONALE_LOCATION_SEARCH_PARAMS = "$permission.rationale.location.search.params";
        String RATIONALE_LOCATION_REGISTER = "$permission.rationale.location.register";
        String RATIONALE_CALLS_REGISTER = "$permission.rationale.calls.register";
        String RATIONALE_LOCATION_WISH_MAP = "$permission.rationale.location.wish.map";
        String RATIONALE_LOCATION_WISH_LIST = "$permission.rationale.location.wish.list";
        String LOCATION = "$permission.location";
        String LOCATION_DESCRIPTION = "$permission.location.description";
        String CAMERA = "$permission.camera";
        String CAMERA_DESCRIPTION = "$permission.camera.description";
        String ACTIVATE_GPS = "$controls.permission.activateGps";
        String LOCATION_ENABLE_ON_DEVICE = "$permission.location.enable_on_device";
    }

    /**
     * Push keys mix chat., notifications. and comebackNotification.
     */
    interface Push {
        String NOTIFICATION_BUTTON_SEND_MESSAGE = "$chat.placeholder.sendMessage";
        String NOTIFICATION_BUTTON_REPLY = "$notifications.reply";
        String COMEBACK_NOTIFICATION_MESSAGE_TITLE = "$comebackNotification.messageTitle";
        String COMEBACK_NOTIFICATION_MESSAGE_BODY = "$comebackNotification.messageBody";
    }

    /**
     * There are five content kinds (chats, gifts, wishes, gifs, photos), each with exactly one
     * female and one male key under push.in.app. That makes ten constants, declared in interleaved
     * order.
     */
    interface PushInApp {
        String MESSAGE_FEMALE = "$push.in.app.chats.female";
        String MESSAGE_MALE = "$push.in.app.chats.male";
        String GIFTS_FEMALE = "$push.in.app.gifts.female";
        String GIFTS_MALE = "$push.in.app.gifts.male";
        String WISHES_FEMALE = "$push.in.app.wishes.female";
        String WISHES_MALE = "$push.in.app.wishes.male";
        String GIF_FEMALE = "$push.in.app.gifs.female";
        String PHOTO_FEMALE = "$push.in.app.photos.female";
        String GIF_MALE = "$push.in.app.gifs.male";
        String PHOTO_MALE = "$push.in.app.photos.male";
    }

    /**
     * There are six primary and secondary pairs. Five of them are under tutorial., and the calls
     * pair is under calls.tutorial.
     */
    interface Tutorial {
        String CHAT_ACTIONS_PRIMARY = "$tutorial.chat.actions.primary";
        String CHAT_ACTIONS_SECONDARY = "$tutorial.chat.actions.secondary";
        String PROFILE_AVATAR_PRIMARY = "$tutorial.profile.avatar.primary";
        String PROFILE_AVATAR_SECONDARY = "$tutorial.profile.avatar.secondary";
        String PROFILE_SUBSCRIBE_PRIMARY = "$tutorial.profile.subscribe.primary";
        String PROFILE_SUBSCRIBE_SECONDARY = "$tutorial.profile.subscribe.secondary";
        String PROFILE_VERIFY_PRIMARY = "$tutorial.profile.verify.primary";
        String PROFILE_VERIFY_SECONDARY = "$tutorial.profile.verify.secondary";
        String WISH_ADD_PRIMARY = "$tutorial.wish.add.primary";
        String WISH_ADD_SECONDARY = "$tutorial.wish.add.secondary";
        String CHAT_CALLS_PRIMARY = "$calls.tutorial.primary";
        String CHAT_CALLS_SECONDARY = "$calls.tutorial.secondary";
    }

    /**
     * These are a title and one message under warning.dialog.
     */
    interface Warnings {
        String WARNING_DIALOG_TITLE = "$warning.dialog.title";
        String LAST_CHANGE_MESSAGE = "$warning.dialog.lastChange.message";
    }

    /**
     * LOGIN_WITH and LOGIN frame eight network-name keys, all under layoutAuth. except LOGIN,
     * which uses loginForm.
     */
    interface Socials {
        String LOGIN_WITH = "$layoutAuth.buttonEnterWith";
        String VK = "$layoutAuth.nameVkontakte";
        String FACEBOOK = "$layoutAuth.nameFacebook";
        String TWITTER = "$layoutAuth.nameTwitter";
        String INSTAGRAM = "$layoutAuth.nameInstagram";
        String FOURSQUARE = "$layoutAuth.nameFoursquare";
        String LINKEDIN = "$layoutAuth.nameLinkedin";
        String GOOGLE = "$layoutAuth.nameGoogle";
        String ODNOKLASSNIKI = "$layoutAuth.nameOdnoklassniki";
        String LOGIN = "$loginForm.signInLink";
    }

    /**
     * Profile keys span PageUserBlocked., PageProfileBlocked., profileHeader., profileFields.,
     * pageProfile., profile. and others.
     */
    interface Profile {

        String PROFILE_BLOCKED_HEADER = "$PageUserBlocked.name";
        String COPY_LINK = "$profileHeader.copyLink";
        String COPIED_LINK = "$share.copied.to.clipboard";
        String TEXT_NULL = "$profileInfo.textNull";
        String VALUE_NULL = "$pageProfileEdit.valueNull";
        String ABOUT = "$pageProfile.headerAboutYourself";
        String PROFILE_FOLLOWINGS_HEADER = "$profile.followings";
        String PROFILE_BLOCKED_DATE = "$PageUserBlocked.cancelDate";
        /**
         * This value ends with a dot, so a lookup with it unchanged uses the dot as part of the
         * key.
         */
        String PROFILE_BLOCKED_REASON = "$PageUserBlocked.textReason.";
        String PROFILE_FOLLOWERS_HEADER = "$profile.followers";
        String DISTANCE = "$profileHeader.textDistance";
        String DISTANCE_LESS_1KM = "$profileHeader.lessThanOneKmMessageFromYouMessage";
        String CITY = "$profileFields.city";
        String NICKNAME = "$pageRegister.nickname";
        String USER_BLOCKED_TEXT = "$PageUserBlocked.text";
        String NICKNAME_BUSY = "$profileError.nickname.belongsToOtherUser";
        String PHOTOS = "$pageProfile.headerPhotos";
        String USER_BLOCKED_HEADER = "$PageProfileBlocked.name";
        String BUTTON_COMPLAIN = "$profileHeader.buttonToComplain";
        String BUTTON_BLOCK = "$profileHeader.buttonBlock";
        String BUTTON_UNLOCK = "$profileHeader.buttonUnlock";
        /**
         * The gender keys are a plain male and female pair under profileFields.gender.
         */
        String MALE = "$profileFields.gender.male";
        String FEMALE = "$profileFields.gender.female";
        String NEAR_YOU = "$profileHeader.nearYouMessage";
        String USER_UNAVAILABLE = "$pageProfile.userUnavailable";
        String FOLLOWED = "$profile.user.followed";
        String UNFOLLOWED = "$profile.user.unfollowed";
        String DELETED = "$Page410.textUserDeleted";
        String MENU_EDIT_PROFILE = "$profileHeader.edit";
        /**
         * This holds only the plural0 form, unlike the three-form sets in WishDetail and
         * ChatBaseFragment.
         */
        String NUMBER_OF_YEARS = "$profileHeader.numberOfYears.plural0";
        String DETAILS_SHOW = "$profile.showAdvancedProfile";
        String DETAILS_COLLAPSE = "$profile.hideAdvancedProfile";
        String GIFTS = "$profile.gifts";
    }

    /**
     * AVATAR_SET uses profile.avatarSet, while AVATAR_SENT_TO_MODERATION uses feed.avatarSet. The
     * leaves are the same but the namespaces differ.
     */
    interface Avatar {
        String AVATAR = "$activityForm.checkAvatarPhoto";
        String OPEN = "$profile.openAvatar";
        String AVATAR_SET = "$profile.avatarSet";
        String CHOOSE_FROM_PERSONAL = "$profile.chooseFromPersonal";
        String EMPTY_AVATAR = "$helpers.textWishAvatarModeration";
        String AVATAR_SENT_TO_MODERATION = "$feed.avatarSet";
    }

    /**
     * These three age plurals hold the same literals as ChatBaseFragment.USER_PROFILE_AGE_PLURAL_0
     * to _2.
     */
    interface WishDetail {
        String NAME_USER_PROFILE_AGE_PLURAL0 = "$userProfile.age.plural0";
        String NAME_USER_PROFILE_AGE_PLURAL1 = "$userProfile.age.plural1";
        String NAME_USER_PROFILE_AGE_PLURAL2 = "$userProfile.age.plural2";

    }

    interface Notification {
        String ALL_READ = "$notifications.allRead";
        /**
         * This holds the same literal as ChatBaseFragment.USER_NAME_DELETED.
         */
        String PROFILE_DELETED = "$userName.deleted";
        String NOT_FOUND_TEXT = "$notifications.notFoundText";
        String NOT_FOUND_TITLE = "$notifications.notFoundTitle";
        String AVATAR_DECLINED = "$notifications.avatarDeclined";
        String DEFAULT_CHANNEL_NAME = "$notification.channel.default.name";
    }

    /**
     * Several features have a title key under permission., a description key under
     * premiumAdvantages. and sometimes an activate key under controls.permission.
     */
    interface PremiumAccount {
        String TITLE = "$premium.buyPopupTitle";
        String TITLE_SECOND_LINE = "$premium.buyPopupTitleSecondLine";
        String INVISIBLE_MODE_TITLE = "$permission.hiddenUser";
        String INVISIBLE_MODE_SELF = "$premiumAdvantages.invisibleMode.desc";
        String INVISIBLE_MODE_OTHER = "$notifications.hiddenUser";
        String ADVANCED_CONTACT_LIMIT_TITLE = "$permission.contactsLimit";
        String ADVANCED_CONTACT_LIMIT = "$premiumAdvantages.advancedContactsLimit.desc";
        String ADVANCED_CONTACT_LIMIT_ACTIVATE = "$controls.permission.limit";
        String ONLINE_STATUS_MANAGEMENT_TITLE = "$permission.hiddenStatus";
        String ONLINE_STATUS_MANAGEMENT = "$premiumAdvantages.onlineStatusManagement.desc";
        String ONLINE_STATUS_MANAGEMENT_ACTIVATE = "$controls.permission.hideStatus";
        String ADVANCED_SEARCH_TITLE = "$permission.advancedSearch";
        String ADVANCED_SEARCH = "$premiumAdvantages.advancedSearch.desc";
        String BECOME_INVISIBLE = "$controls.permission.becomeInvisible";
        String PROFILE_ALLOCATION = "$premiumAdvantages.profileAllocation.desc";
        String PREMIUM_GIFTS_ACCESS = "$premiumAdvantages.premiumGiftsAccess.desc";

    }

    /**
     * Verification alerts come as title, message and positive-button groups under
     * verification.statusAlert. The self-verification keys at the end use verifySelf.
     */
    interface Verification {
        String FAILED_TITLE = "$verification.statusAlert.failedTitle";
        String FAILED_MESSAGE = "$verification.statusAlert.failedText";
        String VERIFIED_TITLE = "$verification.statusAlert.successTitle";
        String VERIFIED_MESSAGE = "$verification.statusAlert.successText";
        String REQUESTED_MESSAGE = "$verification.statusAlert.progressText";
        String REQUESTED_TITLE = "$verification.statusAlert.progressTitle";
        String NO_MONEY_TITLE = "$verification.statusAlert.noCreditsTitle";
        /**
         * NO_MONEY_POSITIVE equals PostActivity.NO_MONEY_POSITIVE. AFTER_REQUEST_POSITIVE equals
         * PostActivity.PROMO_POST_RULES_BUTTON_OK.
         */
        String NO_MONEY_POSITIVE = "$premium.title";
        String NO_MONEY_MESSAGE = "$verification.statusAlert.noCreditsText";
        String AFTER_REQUEST_MESSAGE = "$verification.request";
        String AFTER_REQUEST_POSITIVE = "$common.buttonOk";
        String AFTER_REQUEST_TITLE = "$verification.statusAlert.startedTitle";
        String REQUEST_POSITIVE = "$verification.statusAlert.startButton";
        String REQUEST_MESSAGE = "$verification.tutorial";
        /**
         * REQUEST_TITLE and MENU_VERIFICATION hold the same literal.
         */
        String REQUEST_TITLE = "$action.requestVerification";
        String MENU_VERIFICATION = "$action.requestVerification";
        String TIME_OUTED_TITLE = "$verification.statusAlert.timedoutTitle";
        String TIME_OUTED_MESSAGE = "$verification.statusAlert.timedoutText";
        String PROFILE_FAB_VERIFY = "$profile.verify";
        /**
         * There are three banner statuses: complete, in progress and failed.
         */
        String PANEL_VERIFIED = "$verification.banner.statusComplete";
        String PANEL_REQUESTED = "$verification.banner.statusInProgress";
        String PANEL_FAILED = "$verification.banner.statusFailed";
        String SELF_VERIFIED_MESSAGE = "$verifySelf.statusAlert.successText";
        String SELF_REQUESTED_MESSAGE = "$verifySelf.statusAlert.progressText";
        String SELF_REQUEST_MESSAGE = "$verifySelf.startConfirm.text";
        String SELF_REQUEST_POSITIVE = "$verifySelf.startConfirm.button";
    }

    /**
     * All seven keys sit under quest.
     */
    interface QuestPhotoAdapter {
        String QUEST_NOT_USER_NO_RATING = "$quest.not_user_no_rating";
        String QUEST_TOP_ADVICE = "$quest.top_advice";
        String QUEST_SUBSCRIBED = "$quest.subscribed";
        String QUEST_SUBSCRIBE = "$quest.subscribe";
        String QUEST_PHOTO_TITLE = "$quest.photoTitle";
        String QUEST_FOOTER_TEXT = "$quest.footerText";
        String QUEST_CURRENT_POSITION = "$quest.currentPosition";
    }

    /**
     * There are hint and approve window keys under photoEditor. TOOLBAR_TITLE equals
     * Camera.AVATAR.
     */
    interface ChooseAvatar {
        String HINT_WINDOW_TITLE = "$photoEditor.hintWindow.title";
        String HINT_WINDOW_CANCEL = "$photoEditor.hintWindow.cancel";
        String APPROVE_WINDOW_MESSAGE = "$photoEditor.approveWindow.message";
        String APPROVE_WINDOW_POSITIVE = "$photoEditor.approveWindow.positive";
        String APPROVE_WINDOW_TITLE = "$photoEditor.approveWindow.title";
        String TOOLBAR_TITLE = "$photoEditor.avatar";
    }

    /**
     * Subscribe, comment and reply notifications have male and female keys, while the two like
     * notifications have a single form each.
     */
    interface NotificationHolder {
        String USER_SUBSRIDED_MALE = "$notifications.userSubscribed.male";
        String USER_SUBSRIDED_FEMALE = "$notifications.userSubscribed.female";
        String COMMENTED_YOUR_POST_FEMALE = "$notifications.commentedYourPost.female";
        String COMMENTED_YOUR_POST_MALE = "$notifications.commentedYourPost.male";
        String COMMENT_REPLY_FEMALE = "$notifications.commentReply.female";
        String COMMENT_REPLY_MALE = "$notifications.commentReply.male";
        String LIKED_YOUR_POST = "$notifications.likedYourPost";
        String LIKED_YOUR_COMMENT = "$notifications.likedYourComment";

    }

    /**
     * There are three plural forms for a coin amount, and the caller picks one.
     */
    interface GoldPackHolder {
        String COINSPACK_TITLE_PLURAL_0 = "$coinsPacks.coinsAmount.plural0";
        String COINSPACK_TITLE_PLURAL_1 = "$coinsPacks.coinsAmount.plural1";
        String COINSPACK_TITLE_PLURAL_2 = "$coinsPacks.coinsAmount.plural2";
    }

    /**
     * There are three plural forms for the recharge confirmation under purchase.
     */
    interface GoldPackListFragment {
        String RECHARGED_FOR_COINS_PLURAL_0 = "$purchase.yourAccountRechargedForCoins.plural0";
        String RECHARGED_FOR_COINS_PLURAL_1 = "$purchase.yourAccountRechargedForCoins.plural1";
        String RECHARGED_FOR_COINS_PLURAL_2 = "$purchase.yourAccountRechargedForCoins.plural2";
    }

    /**
     * Post form alerts reuse premium.title and common.buttonOk, which they share with
     * Verification.
     */
    interface PostActivity {
        String NO_MONEY_TITLE = "$postForm.statusAlert.noCreditsTitle";
        String NO_MONEY_POSITIVE = "$premium.title";
        String NO_MONEY_MESSAGE = "$postForm.statusAlert.noCreditsText";
        String PROMO_POST_RULES_BUTTON_OK = "$common.buttonOk";
        String PROMO_POST_RULES_TITLE = "$postForm.statusAlert.promoPostRulesTitle";
        String PROMO_POST_RULES_MESSAGE = "$postForm.statusAlert.promoPostRulesMessage";
        String POST_FORM_PUBLISH = "$postForm.publish";
        String POST_FORM_PAY_PROMOTE_HINT = "$postForm.pay_promote_hint";
    }

    /**
     * The age plurals here equal WishDetail's set. USER_NAME_DELETED equals
     * Notification.PROFILE_DELETED.
     */
    interface ChatBaseFragment {
        String CHAT_BLOCK_USER = "$chat.blockUser";
        String CHAT_UNBLOCK_USER = "$chat.unblockUser";
        String USER_PROFILE_AGE_PLURAL_0 = "$userProfile.age.plural0";
        String USER_PROFILE_AGE_PLURAL_1 = "$userProfile.age.plural1";
        String USER_PROFILE_AGE_PLURAL_2 = "$userProfile.age.plural2";
        String MATERIAL_STATUS_OPEN = "$marital.status.open";
        String COMPLAIN_SPECIFY_THE_REASON = "$complain.specifyTheReason";
        String USER_NAME_DELETED = "$userName.deleted";
    }

    interface ChatsFragment {
        String CHAT_LIST_SEARCH_PLACEHOLDER = "$chatList.searchPlaceholder";
        String CONTROLS_CHANGE = "$controls.change";
    }

    /**
     * Five delivery-state keys (delivered, seen, sended, sending, error) follow the
     * unread-separator key.
     */
    interface ChatAdapter {
        String CHAT_NEW_LINE = "$chat.unread.separator";
        String CHAT_DELIVERED = "$chat.delivered";
        String CHAT_SEEN = "$chat.seen";
        String CHAT_SENDED = "$chat.sended";
        String CHAT_SENDING = "$chat.sending";
        String CHAT_ERROR = "$chat.error";
        String DAY_AND_MONTH = "$dateFormat.dayAndMonth";
    }

    /**
     * These are not $-prefixed keys. "dd" and "MMMM" match Java date pattern letters for a
     * two-digit day of month and a full month name.
     */
    interface FormatKeys {
        String DAY = "dd";
        String MONTH = "MMMM";
    }

    /**
     * BUTTON_REGISTRATION equals Auth.AUTH_REGISTRATION_TITLE. The update dialog has skip, update
     * and close button keys.
     */
    interface SplashActivity {
        String BUTTON_TO_ENTER = "$layoutAuth.buttonToEnter";
        String BUTTON_REGISTRATION = "$registrationForm.registerButton";
        String UPDATE_DIALOG_TITLE = "$updateInfoPopup.title";
        String UPDATE_DIALOG_SKIP_BUTTON = "$controls.skip";
        String UPDATE_DIALOG_UPDATE_BUTTON = "$controls.update";
        String UPDATE_DIALOG_CLOSE_BUTTON = "$controls.close";
    }

    /**
     * The progress, error and success titles all hold "$activity.upload", so only the text keys
     * tell them apart.
     */
    interface UploadNotify {
        String UPLOAD_PROGRESS_TITLE = "$activity.upload";
        String UPLOAD_ERROR_TITLE = "$activity.upload";
        String UPLOAD_ERROR_TEXT = "$photoUploadFailedError";
        String UPLOAD_SUCCESS_TITLE = "$activity.upload";
        String UPLOAD_SUCCESS_TEXT = "$uploadNotify.upload.success.text";
        String UPLOAD_BUTTON_REPEAT = "$common.buttonRepeat";
        String UPLOAD_BUTTON_CANCEL = "$controls.cancel";
    }

    /**
     * All five keys sit under rate.
     */
    interface RateUsDialog {
        String MESSAGE = "$rate.dialog_message";
        String BTN_RATE = "$rate.btn.rate";
        String BTN_CANCEL = "$rate.btn.cancel";
        String BTN_DONT_SHOW_AGAIN = "$rate.btn.dont_show_again";
        String LOW_RATING_MESSAGE = "$rate.low_rating_message";
    }

    /**
     * LOADING_DATA equals Common.LOADING_DATA. FIELD_REQUIRED reuses a registrationError. key.
     */
    interface UpdateProfile {
        String TITLE = "$pageRegister.personalData";
        String FIELD_REQUIRED = "$registrationError.residenceId.fieldIsRequired";
        String LOADING_DATA = "$popup.loadingData";
    }
}
