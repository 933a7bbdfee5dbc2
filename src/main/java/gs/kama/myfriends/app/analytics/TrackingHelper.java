/*
 * Keeps per-user counters of posts, followings and sent messages in the default shared preferences
 * and reports onboarding milestones to both MobileAppTracking and AppsFlyerTracking: one event
 * when a counter reaches 1 and another when it reaches LIMIT_FIRST_ACTION. When a counter key is
 * absent, the count is first seeded from local data (own feed actions, the current user's stored
 * profile, or the chat message table), so a user with earlier activity is not reported as new.
 * Counting stops once a stored value exceeds the limit. resetCounters clears all three keys so the
 * next call seeds again, and purchases bypass the counters entirely.
 */
package gs.kama.myfriends.app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.appsflyer.AFInAppEventParameterName;
import com.blandware.android.atleap.AppContext;
import com.tune.TuneEvent;

import gs.kama.myfriends.app.analytics.appsflyer.AppsFlyerTracking;
import gs.kama.myfriends.app.analytics.mat.MobileAppTracking;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;

import java.util.HashMap;
import java.util.Map;

public class TrackingHelper {


    /**
     * Preference keys for the three counters; resetCounters removes exactly these, so a new
     * counter key has to be removed there as well.
     */
    private static final String KEY_USER_FOLLOWS_COUNT = "KEY_USER_FOLLOWS_COUNT";
    private static final String KEY_USER_POSTS_COUNT = "KEY_USER_POSTS_COUNT";
    private static final String KEY_USER_MESSAGES_COUNT = "KEY_USER_MESSAGES_COUNT";

    /**
     * Threshold for the second milestone and the cut-off for counting: once a stored counter is
     * above 5, the measure methods return before touching preferences, the database or the
     * trackers.
     */
    private static final int LIMIT_FIRST_ACTION = 5;

    /**
     * Increments before checking, so the value compared includes this post. Example: no stored key
     * and 4 own feed actions in the database gives 4, then 5, which fires the five-post events and
     * stores 5; the next call stores 6 with no event, and every call after that returns at the
     * guard.
     */
    public static void measureEventUserMadePost() {

        long userPostsCount = getLongPref(KEY_USER_POSTS_COUNT);

        L.i("User posts count in SP: " + userPostsCount);

        if (userPostsCount > LIMIT_FIRST_ACTION) {
            return;
        }

        // A stored 0 only means the key is missing (getLongPref's default) or was reset, because
        // every pass past the guard stores at least 1; the seed counts feed actions of type OWN.
        if (userPostsCount == 0) {

            try {
                // If getting the helper or running the count throws, the count stays 0 and this
                // post is reported as the first.
                DefaultDatabaseHelper defaultDatabaseHelper = DefaultDatabaseHelper.getInstance(getAppContext());

                userPostsCount = defaultDatabaseHelper.getDao(ActionWrapper.class).queryBuilder().where().eq("type", Action.FeedType.OWN).countOf();

                L.i("User posts count in DB: " + userPostsCount);
            } catch (Exception e) {
                // no need to handle
            }
        }

        userPostsCount++;
        putLongPref(KEY_USER_POSTS_COUNT, userPostsCount);


        // After the increment the value is at least 1, so this branch is the no-earlier-posts
        // case; a seed of 10 becomes 11, matches neither branch, and the stored 11 ends counting
        // on the next call.
        if (userPostsCount <= 1) {
            MobileAppTracking.measureEvent(MobileAppTracking.Event.USER_MADE_FIRST_POST);
            AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.USER_MADE_FIRST_POST);
        } else if (userPostsCount == LIMIT_FIRST_ACTION) {
            MobileAppTracking.measureEvent(MobileAppTracking.Event.USER_MADE_FIRST_FIVE_POST);
            AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.USER_MADE_FIRST_FIVE_POST);
        }
    }


    /**
     * Same scheme as posts, seeded from the friends count in the current user's stored profile; a
     * missing profile or missing subscription info leaves the seed at 0, so this follow is
     * reported as the first.
     */
    public static void measureEventFollowFriends() {

        long userFollowCount = getLongPref(KEY_USER_FOLLOWS_COUNT);

        L.i("User followings count in SP: " + userFollowCount);

        if (userFollowCount > LIMIT_FIRST_ACTION) {
            return;
        }

        if (userFollowCount == 0) {
            ProfileWrapper profile = DbUtils.loadFromDb(getAppContext(), AccountUtils.getCurrentUserId(), ProfileWrapper.class);

            if (profile != null && profile.getSubscriptionProfileInfo() != null) {
                // Example: a saved friends count of 4 becomes 5 below and fires the five-friend
                // events.
                userFollowCount = profile.getSubscriptionProfileInfo().getFriendsCount();

                L.i("User followings count in DB: " + userFollowCount);
            }
        }

        userFollowCount++;
        putLongPref(KEY_USER_FOLLOWS_COUNT, userFollowCount);

        if (userFollowCount <= 1) {
            MobileAppTracking.measureEvent(MobileAppTracking.Event.USER_FOLLOW_FIRST_FRIEND);
            AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.USER_FOLLOW_FIRST_FRIEND);
        } else if (userFollowCount == LIMIT_FIRST_ACTION) {
            MobileAppTracking.measureEvent(MobileAppTracking.Event.USER_FOLLOW_FIRST_FIVE_FRIEND);
            AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.USER_FOLLOW_FIRST_FIVE_FRIEND);
        }

    }

    /**
     * Counts the user's sent messages, seeding from chat messages whose sender is the current
     * user. The count checked includes the message just sent: the chat screen stores it before
     * sending, so the seed counts it. It stops tracking once the stored count passes 5.
     */
    public static void measureEventWroteMessage() {
        // Unlike posts and follows, the milestone is checked on the current value and the value
        // stored afterwards is one higher, the number the next message will get. Example: first
        // call seeds 1, fires the first-message events, stores 2; calls at 2, 3 and 4 fire
        // nothing; the call at 5 fires the five-message events and stores 6.
        long userMessagesCount = getLongPref(KEY_USER_MESSAGES_COUNT);

        L.i("User messages count in SP: " + userMessagesCount);

        if (userMessagesCount > LIMIT_FIRST_ACTION) {
            return;
        }

        if (userMessagesCount == 0) {
            try {
                DefaultDatabaseHelper defaultDatabaseHelper = DefaultDatabaseHelper.getInstance(getAppContext());

                // Counts stored chat messages whose sender is the current user id; on an exception
                // the count stays 0 and the max below lifts it to 1.
                userMessagesCount = defaultDatabaseHelper.getDao(ChatMessage.class).queryBuilder().where().eq("from_user_id", AccountUtils.getCurrentUserId()).countOf();

                L.i("User messages count in DB: " + userMessagesCount);
            } catch (Exception e) {
            }
            // A reply sent from a notification is not stored locally, so the seed misses it: with
            // no earlier messages it is 0, and the message just sent still counts as the first.
            userMessagesCount = Math.max(userMessagesCount, 1);
        }

        if (userMessagesCount <= 1) {
            MobileAppTracking.measureEvent(MobileAppTracking.Event.USER_WROTE_FIRST_MESSAGE);
            AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.USER_WROTE_FIRST_MESSAGE);
        } else if (userMessagesCount == LIMIT_FIRST_ACTION) {
            MobileAppTracking.measureEvent(MobileAppTracking.Event.USER_WROTE_FIRST_FIVE_MESSAGE);
            AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.USER_WROTE_FIRST_FIVE_MESSAGE);
        }

        userMessagesCount++;

        putLongPref(KEY_USER_MESSAGES_COUNT, userMessagesCount);

    }

    /**
     * Not counted or capped: each call sends one revenue event to each tracker with the same price
     * and currency code, built as a TuneEvent from the MobileAppTracking event id and as REVENUE
     * and CURRENCY parameters for AppsFlyer.
     */
    public static void measureEventBoughtSomethings(Float price, String currencyCode) {

        L.i("price: " + price + " | currencyCode: " + currencyCode);

        TuneEvent tuneEvent = new TuneEvent(MobileAppTracking.Event.USER_BOUGHT_SOMETHINGS.getEventId());
        tuneEvent.withRevenue(price);
        tuneEvent.withCurrencyCode(currencyCode);

        MobileAppTracking.measureEvent(tuneEvent);

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.REVENUE, price);
        eventValues.put(AFInAppEventParameterName.CURRENCY, currencyCode);

        AppsFlyerTracking.measureEvent(AppsFlyerTracking.Event.USER_BOUGHT_SOMETHINGS, eventValues);
    }

    /**
     * Removes all three keys in one edit, so each counter reads 0 again and its next measure call
     * re-seeds from local data.
     */
    public static void resetCounters() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(KEY_USER_FOLLOWS_COUNT);
        editor.remove(KEY_USER_POSTS_COUNT);
        editor.remove(KEY_USER_MESSAGES_COUNT);
        editor.apply();

        L.i("Counters dropped");

    }

    private static Context getAppContext() {
        return AppContext.getContext();
    }

    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getLongPref already sees the new value.
     */
    private static void putLongPref(String key, long value) {

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();

    }

    /**
     * Missing keys read as 0, which the measure methods take as the signal to seed from local
     * data.
     */
    private static long getLongPref(String key) {
        return getLongPref(key, 0);
    }

    private static long getLongPref(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

}
