/*
 * Sends named events to the AppsFlyer SDK with the application context, logging each one and
 * catching any exception so a tracking failure does not reach the caller; the Event enum holds the
 * event id strings that are sent.
 */
package gs.kama.myfriends.app.analytics.appsflyer;

import com.appsflyer.AppsFlyerLib;
import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.util.L;

import java.util.Map;

public class AppsFlyerTracking {

    public static void measureEvent(Event event) {
        // Events without parameters are sent with a null value map.
        measureEvent(event, null);
    }

    public static void measureEvent(Event event, Map<String, Object> eventValues) {
        try {
            L.i("AppsFlyer event " + event);
            AppsFlyerLib.getInstance().logEvent(AppContext.getContext(), event.getEventId(), eventValues);
        } catch (Exception e) {
            L.e("Error measuring event", e);
        }
    }

    /**
     * Each constant carries the event name reported to AppsFlyer; TrackingHelper sends the
     * matching MobileAppTracking.Event alongside each milestone and purchase constant.
     */
    public enum Event {


        REGISTRATION_EMAIL_PHONE_CONFIRMED("registration_complete_email_phone"),
        USER_MADE_FIRST_POST("user_created_first_post"),
        USER_MADE_FIRST_FIVE_POST("user_created_five_posts"),

        USER_WROTE_FIRST_MESSAGE("user_wrote_first_message"),
        USER_WROTE_FIRST_FIVE_MESSAGE("user_wrote_five_messages"),

        USER_FOLLOW_FIRST_FRIEND("user_followed_first_friend"),
        USER_FOLLOW_FIRST_FIVE_FRIEND("user_followed_five_friends"),

        USER_BOUGHT_SOMETHINGS("user_purchased"),;

        /**
         * Package-visible and assigned only in the constructor.
         */
        String mEventId;

        Event(String eventId) {
            mEventId = eventId;
        }

        public String getEventId() {
            return mEventId;
        }
    }


}
