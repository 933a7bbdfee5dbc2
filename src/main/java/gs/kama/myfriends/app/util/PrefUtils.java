/*
 * Reads and writes the app's settings in the default SharedPreferences. Some setters save with
 * commit, which writes to disk before returning, and others with apply, which updates memory at
 * once and writes in the background. Boolean flags go through a static in-memory map that caches
 * each key after its first read. The pin-code time uses the application context from App instead
 * of one passed in.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.User;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PrefUtils {

	private static final String PREF_DATA_APPLICATION_ID = "pref_data_application_id";
    private static final String PREF_DATA_REGISTRATION_TYPE = "pref_data_registration_type";
    private static final String PREF_DATA_WELCOME_MESSAGE = "pref_data_welcome_message";
    private static final String PREF_LAST_SOCIAL_NETWORK = "pref_last_social_network";
    public static final String PREF_IN_APP_NOTIFICATIONS = "pref_in_ap_notifications";
    public static final String PREF_NOTIFICATION_SETUP_CLOSED = "pref_notification_setup_closed";
    public static final String PREF_IS_INSTALL_SENT = "pref_is_install_sent";
    public static final String PREF_HIDE_BANNER = "pref_hide_banner";
    public static final String PREF_TUTORIAL_WISH_ADD = "pref_tutorial_wish_add";
    public static final String PREF_TUTORIAL_CHAT_ACTIONS = "pref_tutorial_chat_actions";
    public static final String PREF_TUTORIAL_CHAT_CALLS = "pref_tutorial_chat_calls";
    public static final String PREF_TUTORIAL_PROFILE_VERIFY = "pref_tutorial_profile_verify";
    public static final String PREF_TUTORIAL_PROFILE_SUBSCRIBE = "pref_tutorial_profile_subscribe";
    public static final String PREF_TUTORIAL_PROFILE_AVATAR = "pref_tutorial_profile_avatar";
    public static final String PREF_WAS_AVATAR_NOTICE_SHOWN = "pref_avatar_notice_shown";

    private static final String PREF_TAB_OPENED_FEED = "pref_tab_opened_feed";
    private static final String PREF_TAB_OPENED_QUEST_FEED = "pref_tab_opened_quest_feed";
    private static final String PREF_TAB_OPENED_NOTIFICATIONS = "pref_tab_opened_notifications";
    private static final String PREF_TAB_OPENED_FRIENDS = "pref_tab_opened_friends";

    private static final String PREF_SAVED_PHONE = "pref_saved_logn";
    private static final String PREF_SAVED_EMAIL = "pref_saved_email";

    private static final String PREF_PIN_CODE_BLOCK_EXPIRE_TIME = "pref_pin_code_block_expire_time";

	/**
	 * Read-through cache for getBooleanValue and setBooleanValue. Once a key is cached, a value
	 * written to SharedPreferences for that key by any other path is not seen here.
	 */
	private static Map<String, Boolean> mBooleansCache = new HashMap<>();

	/**
	 * The id is a random UUID made on the first call, or whenever the stored value is empty. It is
	 * saved with commit, so every later call returns the same string.
	 */
	public static String getApplicationId(Context context) {
		final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String applicationId = defaultSharedPreferences.getString(PREF_DATA_APPLICATION_ID, null);
		if (TextUtils.isEmpty(applicationId)) {
			applicationId = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = defaultSharedPreferences.edit();
			editor.putString(PREF_DATA_APPLICATION_ID, applicationId);
			editor.commit();
		}
		return applicationId;
	}

    /**
     * A null context gives null, as does a key that was never set.
     */
    public static String getLastSocialNetwork(Context context) {
        if (context == null) {
            return null;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_LAST_SOCIAL_NETWORK, null);
    }

    public static void setLastSocialNetwork(Context context, String lastSocialNetwork) {
        if (context == null) {
            return;
        }
        final SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putString(PREF_LAST_SOCIAL_NETWORK, lastSocialNetwork);
        prefsEditor.commit();
    }

    /**
     * Sets the welcome flag to true. markWelcomeMessageShowed clears it and isWelcomeMessage reads
     * it, defaulting to false, but those two need a non-null context.
     */
    public static void setWelcomeMessage(Context context) {
        if (context != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(PREF_DATA_WELCOME_MESSAGE, true);
            editor.commit();
        }
    }

    public static void markWelcomeMessageShowed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_DATA_WELCOME_MESSAGE, false).commit();
    }

    public static boolean isWelcomeMessage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_DATA_WELCOME_MESSAGE, false);
    }

    public static void setUserRegistrationType(Context context, User.Type type) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PREF_DATA_REGISTRATION_TYPE, type.name());
        editor.commit();
    }

    /**
     * The type is stored by its enum name, so call this only after setUserRegistrationType. With
     * nothing stored, valueOf receives null and throws, and a stored name that is no longer in the
     * enum throws IllegalArgumentException.
     */
    public static User.Type getUserRegistrationType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return User.Type.valueOf(prefs.getString(PREF_DATA_REGISTRATION_TYPE, null));
    }

    public static void setTabOpenedFeed(Context context, int tabOpenedNumber) {
        setTabOpened(context, PREF_TAB_OPENED_FEED, tabOpenedNumber);
    }

    public static int getTabOpenedFeed(Context context) {
        return getTabOpened(context, PREF_TAB_OPENED_FEED);
    }

    public static int getTabOpenedQuestFeed(Context context) {
        return getTabOpened(context, PREF_TAB_OPENED_QUEST_FEED);
    }

    public static void setTabOpenedNotifications(Context context, int tabOpenedNumber) {
        setTabOpened(context, PREF_TAB_OPENED_NOTIFICATIONS, tabOpenedNumber);
    }

    public static int getTabOpenedNotifications(Context context) {
        return getTabOpened(context, PREF_TAB_OPENED_NOTIFICATIONS);
    }

    public static void setTabOpenedFriends(Context context, int tabOpenedNumber) {
        setTabOpened(context, PREF_TAB_OPENED_FRIENDS, tabOpenedNumber);
    }

    public static int getTabOpenedFriends(Context context) {
        return getTabOpened(context, PREF_TAB_OPENED_FRIENDS);
    }

    /**
     * Zeroes the feed, notifications and friends tab values. getTabOpened returns 0 for keys never
     * set, so after a reset these read the same as on a fresh install.
     */
    public static void resetTabOpened(Context context) {
        setTabOpenedFeed(context, 0);
        setTabOpenedNotifications(context, 0);
        setTabOpenedFriends(context, 0);
    }

    private static void setTabOpened(Context context, String key, int tabOpenedNumber) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(key, tabOpenedNumber).commit();
    }

    private static int getTabOpened(Context context, String key) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(key, 0);
    }

    /**
     * Phone and email are saved with apply, and read back as an empty string, not null, when never
     * set.
     */
    public static void setSavedPhone(Context context, String phone) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_SAVED_PHONE, phone).apply();
    }

    public static String getSavedPhone(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SAVED_PHONE, "");
    }

    public static void setSavedEmail(Context context, String email) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_SAVED_EMAIL, email).apply();
    }

    public static String getSavedEmail(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SAVED_EMAIL, "");
    }

    /**
     * The cache is updated even with a null context, so the value holds for this process but is
     * not saved. With a context, it is also written with apply.
     */
    public static void setBooleanValue(Context context, String key, boolean value) {
		mBooleansCache.put(key, value);
		if (context != null) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			preferences.edit().putBoolean(key, value).apply();
		}
    }

    /**
     * A cached value is returned without touching SharedPreferences. On a miss with a context, the
     * stored value is read, false if absent, and then cached. On a miss with a null context, false
     * is returned and nothing is cached, so a later call with a context still reads storage.
     */
    public static boolean getBooleanValue(Context context, String key) {
        Boolean result = mBooleansCache.get(key);
		if (result == null && context != null) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			result = preferences.getBoolean(key, false);
			mBooleansCache.put(key, result);
		}
        if (result == null) {
            result = false;
        }
        return result;
    }

	/**
	 * Uses App.getAppContext, so no caller context is needed. getPinCodeBlockExpiredTime reads the
	 * value back and gives 0 when none was saved.
	 */
	public static void setPinCodeBlockExpireTime(long pinCodeBlockExpireTime) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
		preferences.edit()
				.putLong(PREF_PIN_CODE_BLOCK_EXPIRE_TIME, pinCodeBlockExpireTime)
				.apply();
	}

	public static long getPinCodeBlockExpiredTime() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
		return preferences.getLong(PREF_PIN_CODE_BLOCK_EXPIRE_TIME, 0L);
	}
}
