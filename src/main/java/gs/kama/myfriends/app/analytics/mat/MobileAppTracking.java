/*
 * Reports app milestones to the tracker returned by App.getMobileAppTracker. Each call logs the
 * event and catches any exception, so a tracking failure never reaches the caller. Event gives
 * each milestone a fixed numeric id.
 */
package gs.kama.myfriends.app.analytics.mat;

import com.tune.TuneEvent;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.util.L;

public class MobileAppTracking {

	public static void measureEvent(Event event) {
		try {
			L.i("MAT event " + event);
			// Only the numeric id is sent, not a TuneEvent object.
			App.getMobileAppTracker().measureEvent(event.getEventId());
		} catch (Exception e) {
			L.e("Error measuring event", e);
		}
	}

	public static void measureEvent(TuneEvent event) {
		try {
			// The log names the Event constant matching the TuneEvent id, or null if no constant
			// matches. The full TuneEvent is still sent.
			L.i("MAT event " + Event.getMatEventById(event.getEventId()));
			App.getMobileAppTracker().measureEvent(event);
		} catch (Exception e) {
			L.e("Error measuring event", e);
		}
	}

	public enum Event {

		REGISTRATION_EMAIL_PHONE_CONFIRMED(933272564),
		USER_MADE_FIRST_POST(1277712547), // 1 post done
		USER_MADE_FIRST_FIVE_POST(1277746701), // 5 posts done
		USER_WROTE_FIRST_MESSAGE(1277770555), // 1 MSG sent
		USER_WROTE_FIRST_FIVE_MESSAGE(1277775063), //5 MSG sent
		USER_FOLLOW_FIRST_FRIEND(1277759199), //Follow 1st friend
		USER_FOLLOW_FIRST_FIVE_FRIEND(1277762871), //Follow 5 friends
		USER_BOUGHT_SOMETHINGS(1277789429); //Bought something

		int mEventId;

		Event(int eventId) {
			mEventId = eventId;
		}

		public int getEventId() {
			return mEventId;
		}

		/**
		 * Linear scan over all constants; an unknown id gives null rather than an exception.
		 */
		public static Event getMatEventById(int eventId) {
			for (Event event : values()) {
				if (event.getEventId() == eventId) {
					return event;
				}
			}
			return null;
		}
	}
}
