/*
 * Gift messages: GiftPresentedEvent only signals that a gift was presented, while
 * GiftAnonymousEvent hands its receiver the GiftUser given at construction.
 */
package gs.kama.myfriends.app.event.gifts;

import gs.kama.myfriends.app.api.model.gift.GiftUser;

public interface GiftEvent {
    class GiftPresentedEvent {
    }

    class GiftAnonymousEvent {
        private final GiftUser mGiftUser;

        public GiftAnonymousEvent(GiftUser giftUser) {
            mGiftUser = giftUser;
        }

        public GiftUser getGiftUser() {
            return mGiftUser;
        }
    }
}
