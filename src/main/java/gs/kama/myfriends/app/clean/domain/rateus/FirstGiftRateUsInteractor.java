/*
 * Rate-us trigger tied to receiving a gift, with a separate counter key. Its threshold of 1 means
 * a single recorded event is enough for the dialog to become eligible.
 */
package gs.kama.myfriends.app.clean.domain.rateus;

import gs.kama.myfriends.app.clean.data.rateus.repository.IRateUsRepository;

public class FirstGiftRateUsInteractor extends RateUsInteractor {

    private static final String KEY_GIFT_TO_ME = "rate.first_gift_to_me";

    private static final int EVENT_COUNT_TO_SCHEDULE = 1;

    public FirstGiftRateUsInteractor(IRateUsRepository mRepository) {
        super(mRepository);
    }

    @Override
    public int getEventCountToFire() {
        return EVENT_COUNT_TO_SCHEDULE;
    }

    @Override
    public String getEventKey() {
        return KEY_GIFT_TO_ME;
    }
}
