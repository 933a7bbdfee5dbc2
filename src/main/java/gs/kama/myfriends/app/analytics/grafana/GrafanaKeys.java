/*
 * Collects the string keys used to label analytics events, grouped by role in nested interfaces:
 * screen ids, control ids, result ids, several context qualifiers and action types. No code runs
 * here and nothing holds state; callers read the constants directly. Every interface field is
 * implicitly public static final, so each value is a compile-time constant that the compiler
 * copies into each class using it. A changed value therefore only reaches classes that are
 * recompiled, and the constants can serve as case labels in a switch on a String. All values are
 * lower snake case except those in CarousellContext.
 */
package gs.kama.myfriends.app.analytics.grafana;

/**
 * Acts only as a namespace: it declares no methods, and the nested interfaces are implicitly
 * static, so they are reached as GrafanaKeys.ScreenId, GrafanaKeys.ControlId and so on.
 */
public interface GrafanaKeys {

	/**
	 * Names the screen an event belongs to. Most values are a single snake case token, but the two
	 * login screens use a slash-separated value such as login/login_email. Many ControlId values
	 * end with one of these tokens to say which screen the control sits on.
	 */
	interface ScreenId {
		String ADD_NICKNAME = "add_nickname";
		String BIRTHDATE = "birthdate";
		String DETECT_FACE = "detect_face";
		/**
		 * Its value is the non-empty word unset, unlike ControlId.UNKNOWN, so the two fallback
		 * keys are different strings.
		 */
		String UNSET = "unset";
		String ENTER_INFO = "enter_info";
		String FIRST_START = "first_start";
		String SPLASH_SCREEN = "splash_screen";
		String QUESTS = "quests";
		String PLANCREATE = "plancreate";
		String PLANTYPES = "plantypes";
		String PLANFOURSQUARE = "planfoursquare";
		String PLANCARD = "plancard";
		String TERMS_OF_USE = "terms_of_use";
		String PRIVACY_POLICY = "privacy_policy";
		String PLANS = "plans";
		String IMAGE_PICKER = "image_picker";
		String PLANS_LIST = "plans_list";
		String DEVICE_ALBUM_LIST = "device_album_list";

		/**
		 * One screen per profile tab; the TAB_ANPROFILE_* control ids are these same values with
		 * tab_ in front, e.g. tab_anprofile_feed.
		 */
		String ANPROFILE_ABOUT = "anprofile_about";
		String ANPROFILE_FEED = "anprofile_feed";
		String ANPROFILE_GIFTS = "anprofile_gifts";
		String ANPROFILE_PHOTO = "anprofile_photo";

		/**
		 * Login screens, then one id for each registration step: about, country list, confirmation
		 * and final.
		 */
		String LOGIN_LOGIN_EMAIL = "login/login_email";
		String LOGIN_LOGIN_TELEPHONE = "login/login_telephone";
		String OTHER_WAYS = "other_ways";
		String REGISTRATION = "registration";
		String REGISTRATION_ABOUT = "registration_about";
		String COUNTRY_LIST = "country_list";
		String REGISTRATION_CONFIRMATION = "registration_confirmation";
		String REGISTRATION_FINAL = "registration_final";

		/**
		 * Password recovery screens; the CLOSE_PASSWORD_* control ids further down are these
		 * values with close_ in front.
		 */
		String PASSWORD_RECOVERY = "password_recovery";
		String PASSWORD_RECOVERY_CONFIRMATION = "password_recovery_confirmation";
		String PASSWORD_CHANGE = "password_change";

	}

	/**
	 * Names the control or action behind an event. Every value except UNKNOWN starts with a verb
	 * token (do_, open_, close_, tab_, input_, show_ or hide_), and many end with the ScreenId
	 * token of the screen involved: close_plancard is close_ plus the plancard screen id, and
	 * open_menu_plancreate opens a menu on the plancreate screen.
	 */
	interface ControlId {

		/**
		 * One entry per sign-in method, the social networks first, then email and phone.
		 */
		String DO_INTRO_CAROUSEL = "do_intro_carousel";
		String DO_LOGIN_FACEBOOK = "do_login_facebook";
		String DO_LOGIN_VK = "do_login_vk";
		String DO_LOGIN_GOOGLE = "do_login_google";
		String DO_LOGIN_OK = "do_login_ok";
		String DO_LOGIN_INSTAGRAM = "do_login_instagram";
		String DO_LOGIN_EMAIL = "do_login_email";
		String DO_LOGIN_PHONE = "do_login_phone";

		String OPEN_REGISTRATION = "open_registration";


		/**
		 * Opening a quest from a list; the tail (active_quests, old_quests or new_quests) tells
		 * the lists apart, while the middle word, contest or leaders, tells what is opened.
		 */
		String OPEN_QUEST_CONTEST_ACTIVE_QUESTS = "open_quest_contest_active_quests";
		String OPEN_QUEST_CONTEST_OLD_QUESTS = "open_quest_contest_old_quests";
		String OPEN_QUEST_CONTEST_NEW_QUESTS = "open_quest_contest_new_quests";

		String OPEN_QUEST_LEADERS_ACTIVE_QUESTS = "open_quest_leaders_active_quests";
		String OPEN_QUEST_LEADERS_OLD_QUESTS = "open_quest_leaders_old_quests";

		/**
		 * Follow and unfollow form a pair, as do like and unlike, favorite and unfavorite, and
		 * block and unblock further down.
		 */
		String DO_FOLLOW_QUEST_QUESTS = "do_follow_quest_quests";
		String DO_UNFOLLOW_QUEST_QUESTS = "do_unfollow_quest_quests";

		String HIDE_MORE_ANPROFILE_ABOUT = "hide_more_anprofile_about";
		String SHOW_MORE_ANPROFILE_ABOUT = "show_more_anprofile_about";

		String OPEN_MAINMENU_PLANS = "open_mainmenu_plans";
		String OPEN_MAINMENU_QUESTS = "open_mainmenu_quests";

		String OPEN_LOGIN = "open_login";
		String CLOSE_LOGIN = "close_login";
		String TAB_LOGIN_EMAIL = "tab_login_email";
		String TAB_LOGIN_PHONE = "tab_login_phone";

		String OPEN_TERMS_OF_USE = "open_terms_of_use";
		String OPEN_PRIVACY_POLICY = "open_privacy_policy";

		/**
		 * Items of the profile menu: open_menu_* values record opening a sub-menu or screen from
		 * it, and do_* values record an action taken at once.
		 */
		String OPEN_MENU_ANPROFILE = "open_menu_anprofile";
		String DO_GET_LINK_MENU_ANPROFILE = "do_get_link_menu_anprofile";
		String OPEN_MENU_AVATAR_ANPROFILE = "open_menu_avatar_anprofile";
		String OPEN_MENU_GIFT_ANPROFILE = "open_menu_gift_anprofile";
		String OPEN_MENU_REPORT_MENU_ANPROFILE = "open_menu_report_menu_anprofile";
		String DO_BLOCK_MENU_ANPROFILE = "do_block_menu_anprofile";
		String DO_FAVORITE_ANPROFILE = "do_favorite_anprofile";
		String DO_UNFAVORITE_ANPROFILE = "do_unfavorite_anprofile";

		String OPEN_PROFILE_COMMENT = "open_profile_comment";
		String OPEN_PROFILE_ANPOST = "open_profile_anpost";
		String DO_WRITE_COMMENT = "do_write_comment";
		String DO_LIKE_COMMENT = "do_like_comment";
		String DO_UNLIKE_COMMENT = "do_unlike_comment";
		String DO_ANSWER_MENU_COMMENT = "do_answer_menu_comment";

		String CLOSE_REGISTRATION = "close_registration";
		String DO_REGISTRATION_CONFIRM= "do_registration_confirm";
		String DO_REGISTRATION_FINAL = "do_registration_final";

		//-- Плашка анкеты
		String OPEN_ANPROFILE_PLANCARD = "open_anprofile_plancard";
		String OPEN_MYPROFILE_ANPOST_PANEL = "open_myprofile_anpost_panel";

		//-- Гейтшоп
		String OPEN_GIFTSHOP_ANPROFILE_GIFTS = "open_giftshop_anprofile_gifts";
		/**
		 * Gift shop entry points; the tail says where the shop was opened from, so each entry
		 * point has its own value.
		 */
		String OPEN_GIFTSHOP_ANPROFILE_ABOUT = "open_giftshop_anprofile_about";
		String OPEN_GIFTSHOP_ANPOST = "open_giftshop_anpost";
		String OPEN_ALBUM_SCREEN_ANPROFILE = "open_album_screen_anprofile";
		String OPEN_PROFILE_ANPROFILE_GIFTS_AVATAR = "open_profile_anprofile_gifts_avatar";

		String OPEN_DIALOGUE_ANPROFILE_ABOUT = "open_dialogue_anprofile_about";
		String OPEN_WISH_CARD_ANPROFILE_ABOUT = "open_wish_card_anprofile_about";
		String DO_FOLLOW_ANPROFILE_ABOUT = "do_follow_anprofile_about";
		String DO_UNFOLLOW_ANPROFILE_ABOUT = "do_unfollow_anprofile_about";

		String OPEN_QUEST_ANPOST = "open_quest_anpost";

		String DO_LIKE_ANPOST = "do_like_anpost";
		String DO_UNLIKE_ANPOST = "do_unlike_anpost";
		String DO_FOLLOW_ANPOST = "do_follow_anpost";
		/**
		 * Three ways of opening the comment writer on a post, told apart by the last token: panel,
		 * more or button.
		 */
		String OPEN_WRITE_COMMENT_ANPOST_PANEL = "open_write_comment_anpost_panel";
		String OPEN_WRITE_COMMENT_ANPOST_MORE = "open_write_comment_anpost_more";
		String OPEN_WRITE_COMMENT_ANPOST_BUTTON = "open_write_comment_anpost_button";

		/**
		 * The photo viewer, opened from a post, from the photos on the profile about tab, or from
		 * the profile photo tab.
		 */
		String OPEN_SHOW_PHOTO_ANPOST = "open_show_photo_anpost";
		String OPEN_SHOW_PHOTO_ANPROFILE_ABOUT_PHOTOS = "open_show_photo_anprofile_about_photos";
		String OPEN_SHOW_PHOTO_ANPROFILE_PHOTO = "open_show_photo_anprofile_photo";

		String OPEN_TOGGED_FEED_ANPOST = "open_tagged_feed_anpost";

		String DO_BLOCK_MENU_ANPOST = "do_block_menu_anpost";
		String DO_UNBLOCK_MENU_ANPOST= "do_unblock_menu_anpost";

		String DO_DONTSHOW_MENU_ANPOST = "do_dontshow_menu_anpost";
		/**
		 * Notification settings for a post come as an enable and disable pair.
		 */
		String DO_ENABLE_NOTIFY_MENU_ANPOST = "do_enable_notify_menu_anpost";
		String DO_DISABLE_NOTIFY_MENU_ANPOST= "do_disable_notify_menu_anpost";

		String OPEN_MENU_REPORT_ANPOST = "open_menu_report_anpost";

		String OPEN_MENU_ANPOST = "open_menu_anpost";

		String OPEN_DIALOGUE_ANPOST = "open_dialogue_anpost";

		/**
		 * Image picker flow: opening it from quests, using the camera, choosing an album, and the
		 * camera and gallery permission prompts.
		 */
		String OPEN_IMAGE_PICKER_QUESTS ="open_image_picker_quests";
		String DO_CAMERA_IMAGE_PICKER = "do_camera_image_picker";
		String DO_CHOOSE_DEVICE_ALBUM = "do_choose_device_album";
		String OPEN_PERMISSION_CAMERA = "open_permission_camera";
		String OPEN_PERMISSION_GALLERY = "open_permission_gallery";

		/**
		 * Closing the picker; the detect_face variant ends with the DETECT_FACE screen token.
		 */
		String CLOSE_IMAGE_PICKER = "close_image_picker";
		String OPEN_DEVICE_ALBUM_LIST = "open_device_album_list";
		String CLOSE_DEVICE_ALBUM_LIST = "close_device_album_list";
		String CLOSE_IMAGE_PICKER_DETECT_FACE = "close_image_picker_detect_face";

		String DO_IMAGE_SELECTED = "do_image_selected";
		String DO_SET_AVATAR = "do_set_avatar";

		/**
		 * One picker tab per photo source: device photos and three social networks.
		 */
		String TAB_PHOTOS_IMAGE_PICKER = "tab_photos_image_picker";
		String TAB_FACEBOOK_IMAGE_PICKER = "tab_facebook_image_picker";
		String TAB_VK_IMAGE_PICKER = "tab_vk_image_picker";
		String TAB_INSTAGRAM_IMAGE_PICKER = "tab_instagram_image_picker";

		/**
		 * Birthdate picker events: set, open and close.
		 */
		String DO_SET_BIRTHDATE = "do_set_birthdate";
		String OPEN_BIRTHDATE = "open_birthdate";
		String CLOSE_BIRTHDATE = "close_birthdate";

		String DO_ANONIMOUS_GIFT = "do_anonimous_gift";

		String TAB_ANPROFILE_FEED = "tab_anprofile_feed";
		String TAB_ANPROFILE_ABOUT = "tab_anprofile_about";
		String TAB_ANPROFILE_GIFTS = "tab_anprofile_gifts";
		String TAB_ANPROFILE_PHOTO = "tab_anprofile_photo";

		String DO_CREATE_PLAN = "do_create_plan";

		/**
		 * Plan creation screen: the place menu, map moves, the location permission and the GPS
		 * request prompt.
		 */
		String OPEN_MENU_FOURSQUARE_PLANCREATE = "open_menu_foursquare_plancreate";
		String CLOSE_MENU_FOURSQUARE_PLANCREATE = "close_menu_foursquare_plancreate";
		String DO_MOVE_MAP_PLANCREATE = "do_move_map_plancreate";
		String OPEN_GEO_PERMISSION_PLANCREATE = "open_geo_permission_plancreate";
		String DO_ENABLE_WISH_GPS_REQUEST = "do_enable_wish_gps_request";
		String DO_CLOSE_WISH_GPS_REQUEST = "do_close_wish_gps_request";
		String SHOW_CHOSED_PLACE_PLANCREATE = "show_chosed_place_plancreate";

		String OPEN_MENU_PLANCREATE = "open_menu_plancreate";
		String CLOSE_MENU_PLANCREATE = "close_menu_plancreate";
		String CLOSE_PLANCREATE = "close_plancreate";
		/**
		 * Date range choices on the plan creation menu; the DO_*_MENU_PLANS keys below offer the
		 * same ranges plus all, on the plans screen.
		 */
		String DO_TODAY_MENU_PLANCREATE = "do_today_menu_plancreate";
		String DO_TOMORROW_MENU_PLANCREATE = "do_tomorrow_menu_plancreate";
		String DO_WEEK_MENU_PLANCREATE = "do_week_menu_plancreate";

		String OPEN_PLANCREATE_PLANTYPES = "open_plancreate_plantypes";
		String DO_OPEN_PLANTYPES = "do_open_plantypes";

		String OPEN_MENU_PLANFOURSQUARE = "open_menu_planfoursquare";
		String CLOSE_MENU_PLANFOURSQUARE = "close_menu_planfoursquare";

		String INPUT_PLANFOURSQUARE = "input_planfoursquare";
		String SHOW_OPEN_PLANFOURSQUARE = "show_open_planfoursquare";

		String DO_TODAY_MENU_PLANS= "do_today_menu_plans";
		String DO_TOMORROW_MENU_PLANS= "do_tomorrow_menu_plans";
		String DO_WEEK_MENU_PLANS= "do_week_menu_plans";
		String DO_ALL_MENU_PLANS= "do_all_menu_plans";

		/**
		 * Near and town choices in the place menu of the planfoursquare screen.
		 */
		String DO_NEAR_MENU_PLANFOURSQUARE= "do_near_menu_planfoursquare";
		String DO_TOWN_MENU_PLANFOURSQUARE= "do_town_menu_planfoursquare";

		String DO_SEARCH_PLANFOURSQUARE = "do_search_planfoursquare";

		String DO_FOURSQUARE_OBJECT= "do_foursquare_object";

		String OPEN_PLANFOURSQUARE = "open_planfoursquare";
		String OPEN_PLANFOURSQUARE_CHANGE = "open_planfoursquare_change";
		String CLOSE_PLANFOURSQUARE = "close_planfoursquare";
		String DO_DELETE_FOURSQUARE_OBJECT= "do_delete_forsquare_object";

		/**
		 * Country choice, then password recovery and change controls.
		 */
		String DO_COUNTRY_CHOOSED = "do_country_choosed";
		String INPUT_NEW_PASSWORD = "input_new_password";
		String DO_REQUEST_PASSWORD_RECOVERY= "do_request_password_recovery";
		String DO_CONFIRM_RECOVERY_PINCODE= "do_confirm_recovery_pincode";
		String DO_CHANGE_PASSWORD= "do_change_password";

		/**
		 * Registration controls: other ways, photo import per network, finishing now or later,
		 * field inputs, nickname, location and avatar.
		 */
		String OPEN_OTHER_WAYS_REGISTARTION = "open_other_ways_registration";
		String DO_PHOTO_VK = "do_photo_vk";
		String DO_PHOTO_INSTAGRAM = "do_photo_instagram";
		String DO_PHOTO_FACEBOOK = "do_photo_facebook";
		String DO_END_REGISTRATION_LATER = "do_end_registration_later";
		String DO_END_REGISTRATION_DONE = "do_end_registration_done";
		String INPUT_SURNAME_REGISTRATION = "input_surname_registration";
		String INPUT_USERNAME_REGISTRATION = "input_username_registration";
		String OPEN_ADD_NICKNAME = "open_add_nickname";
		String CLOSE_ADD_NICKNAME = "close_add_nickname";
		String INPUT_GPS_REGISTRATION = "input_gps_registration";
		String DO_DETECT_GPS_REGISTRATION = "do_detect_gps_registration";
		String OPEN_ADD_AVATAR_REGISTRATION_PIC = "open_add_avatar_registration_pic";
		String OPEN_ADD_AVATAR_REGISTRATION_BTN = "open_add_avatar_registration_btn";
		String DO_INSERT_DATA_FROM_FACEBOOK = "do_insert_data_from_facebook";
		String INPUT_NICKNAME_REGISTRATION = "input_nickname_registration";
		String DO_INPUT_NICKNAME_REGISTRATION = "do_input_nickname_registration";
		String INPUT_PASSWORD2 = "input_password2";
		String INPUT_REPEAT_PASSWORD = "input_repeat_password";
		String CLOSE_REGISTRATION_ABOUT = "close_registration_about";
		String OPEN_COUNTRY_LIST_REGISTRATION = "open_country_list_registration";
		String INPUT_CHOOSE_SEX = "input_choose_sex";
		String INPUT_PHONE_NUMBER_REGISTRATION = "input_phone_number_registration";
		String CLOSE_REGISTRATION_CONFIRMATION = "close_registration_confirmation";
		/**
		 * Three ways to get a new confirmation code: a call, a new SMS or a new pincode.
		 */
		String DO_REQUEST_CALL = "do_request_call";
		String DO_REQUEST_NEW_SMS= "do_request_new_sms";
		String DO_REQUEST_NEW_PINCODE = "do_request_new_pincode";
		String INPUT_PINCODE = "input_pincode";
		String DO_CONFIRM_PINCODE = "do_confirm_pincode";
		String CLOSE_PASSWORD_CHANGE = "close_password_change";
		String CLOSE_PASSWORD_RECOVERY = "close_password_recovery";
		String CLOSE_PASSWORD_RECOVERY_CONFIRMATION = "close_password_recovery_confirmation";

		/**
		 * Login screen controls; many come in _login_phone and _login_email pairs, one per login
		 * tab.
		 */
		String OPEN_COUNTRY_LIST_LOGIN = "open_country_list_login";
		String OPEN_PASSWORD_RECOVERY_LOGIN_PHONE = "open_password_recovery_login_phone";
		String OPEN_PASSWORD_RECOVERY_LOGIN_EMAIL = "open_password_recovery_login_email";

		String OPEN_OTHER_WAYS_LOGIN_PHONE = "open_other_ways_login_phone";
		String OPEN_OTHER_WAYS_LOGIN_EMAIL = "open_other_ways_login_email";
		String INPUT_PASSWORD1= "input_password1";
		String INPUT_EMAIL_LOGIN = "input_email_login";
		String INPUT_PASSWORD_LOGIN_EMAIL = "input_password_login_email";
		String DO_SHOW_PASSWORD = "do_show_password";
		String DO_SHOW_PASSWORD_LOGIN_EMAIL = "do_show_password_login_email";
		String INPUT_PHONE_NUMBER_LOGIN = "input_phone_number_login";
		String INPUT_PASSWORD_LOGIN_PHONE= "input_password_login_phone";
		String DO_SHOW_PASSWORD_LOGIN_PHONE = "do_show_password_login_phone";
		String INPUT_PASSWORD_REQUEST = "input_password_request";
		String INPUT_RECOVERY_PINCODE = "input_recovery_pincode";

		/**
		 * Plan card controls; removal is two events, a try and then a confirm.
		 */
		String DO_JOIN_PLANCARD = "do_join_plancard";
		String CLOSE_PLANCARD = "close_plancard";
		String DO_CENTER_PLANCARD = "do_center_plancard";
		String DO_TRY_REMOVE_PLANCARD = "do_try_remove_plancard";
		String DO_CONFIRM_REMOVE_PLANCARD = "do_confirm_remove_plancard";
		String OPEN_DIALOGUE_PLANCARD = "open_dialogue_plancard";
		String OPEN_PLANCARD_PLANS_LIST = "open_plancard_plans_list";

		/**
		 * Fallback holding an empty value, the only ControlId without a verb prefix.
		 */
		String UNKNOWN = "";

	}

		/**
		 * Names the outcome of an operation, grouped by flow: nickname check, data import from
		 * Facebook, registration, pincode confirmation, login, password change and camera capture.
		 * Most groups have a success value and one or more failure values, several with an
		 * other_error catch-all.
		 */
		interface ResultId {
			String NICKNAME_NO_CORRECT="nickname_not_correct";
			String NICKNAME_BUSY="nickname_busy";
			String NICKNAME_UNIQUE="nickname_unique";
			String NICKNAME_OTHER_ERROR ="nickname_other_error";
			String DATA_FROM_FACEBOOK_SUCCESS="data_from_facebook_success";
			String DATA_FROM_FACEBOOK_ERROR="data_from_facebook_error";
			String DATA_FROM_FACEBOOK_NO_LOGIN="data_from_facebook_no_login";
			String REGISTRATION_ABOUT_SUCCESS="registration_about_success";
			String REGISTRATION_ABOUT_FAILED="registration_about_failed";

			String REGISTER_SUCCESS = "register_success";
			String REGISTER_ERROR_WRONG_PASSWORD = "register_error_wrong_password";
			String REGISTER_ERROR_OTHER = "register_error_other";

			String OTHER_ERROR_RECOVERY_CONFIRMATION = "other_error_recovery_confirmation";
			String PINCODE_CONFIRMATION_INCORRECT = "pincode_confirmation_incorrect";
			String PINCODE_CONFIRMATION_SUCCESS = "pincode_confirmation_success";

			String PINCODE_RECOVERY_CONFIRMATION_SUCCESS = "pincode_recovery_confirmation_success";
			String PINCODE_RECOVERY_CONFIRMATION_ERROR = "pincode_recovery_confirmation_error";

			/**
			 * Login failures are split by cause: bad email, bad phone, bad password, or anything
			 * else.
			 */
			String LOGIN_SUCCESS = "login_success";
			String LOGIN_INCORRECT_EMAIL = "login_incorrect_email";
			String LOGIN_INCORRECT_PHONE = "login_incorrect_phone";
			String LOGIN_INCORRECT_PASSWORD = "login_incorrect_password";
			String LOGIN_OTHER_ERROR = "login_other_error";

			String PASSWORD_CHANGE_SUCCESS = "password_change_success";
			String PASSWORD_CHANGE_OTHER_ERROR = "password_change_other_error";

			/**
			 * Camera outcome: a photo taken or the camera cancelled.
			 */
			String DO_CAMERA_SUCCESS = "do_camera_success";
			String DO_CAMERA_CANCEL = "do_camera_cancel";
		}

		/**
		 * Extra qualifiers for a result: being offline, or which registration check failed.
		 */
		interface ResultContext{
			String OFFLINE = "offline";
			String REGISTER_PASSWORD_DONT_MATCH = "register_password_dont_match";
			String REGISTER_PASSWORD_INVALID = "register_password_invalid";
			String REGISTER_LOGIN_INVALID = "register_login_invalid";

		}

		/**
		 * The two gender values.
		 */
		interface GenderContext{
			String MALE = "male";
			String FEMALE = "female";
		}

		/**
		 * Item names keyed by index 0 to 2 in the constant names, plus ITEM_UNKNOWN as the
		 * fallback for any other index. These are the only upper case values in the file, so a
		 * lookup that lower-cases keys would not match them.
		 */
		interface CarousellContext {
			String ITEM_0 = "TWO_GIRLS_WHISPER";
			String ITEM_1 = "BOY_GIRL_LOOK";
			String ITEM_2 = "THREE_GIRLS_FIELDS";
			String ITEM_UNKNOWN = "UNKNOWN";
		}

	    /**
	     * Qualifiers for a button: its size, big or small, or a password visibility state.
	     */
	    interface ButtonContext {
		    String BIG = "big";
		    String SMALL = "small";
		    String HIDE_PASSWORD = "hide_password";
		    String SHOW_PASSWORD = "show_password";
	    }

	/**
	 * How the user produced the event: a tap, text input, a swipe, or auto.
	 */
	interface ActionType {
		String TAP = "tap";
		String TEXT = "text";
		String AUTO = "auto";
		String SWIPE = "swipe";


	}

}
