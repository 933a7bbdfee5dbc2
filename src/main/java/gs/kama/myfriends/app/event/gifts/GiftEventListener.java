/*
 * A screen implements GiftPresented, GiftAnonymous or both to receive the matching GiftEvent
 * overload.
 */
package gs.kama.myfriends.app.event.gifts;

/**
 * One callback contract per gift event.
 */
public interface GiftEventListener {

    interface GiftPresented {
        void onEventMainThread(GiftEvent.GiftPresentedEvent event);
    }

    interface GiftAnonymous {
        void onEventMainThread(GiftEvent.GiftAnonymousEvent event);
    }
}
