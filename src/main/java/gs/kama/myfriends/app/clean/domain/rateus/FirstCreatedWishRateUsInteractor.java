/*
 * Rate-us trigger tied to wish creation, with its own counter key and a threshold of 1. The dialog
 * can become eligible as soon as one such event has been recorded through markEventAsHappened.
 */
package gs.kama.myfriends.app.clean.domain.rateus;

import gs.kama.myfriends.app.clean.data.rateus.repository.IRateUsRepository;

public class FirstCreatedWishRateUsInteractor extends RateUsInteractor {

    private static final String KEY_FIRST_CREATED_WISH = "rate_us_first_created_wish";
    private static final int EVENT_COUNT_TO_FIRE = 1;

    public FirstCreatedWishRateUsInteractor(IRateUsRepository mRepository) {
        super(mRepository);
    }

    @Override
    public int getEventCountToFire() {
        return EVENT_COUNT_TO_FIRE;
    }

    @Override
    public String getEventKey() {
        return KEY_FIRST_CREATED_WISH;
    }
}
