/*
 * Decides whether the rate-app dialog should be shown for one event type. Subclasses supply the
 * counter key and the threshold. The decision combines a remote feature flag, a permanent opt-out,
 * a three-day "rate later" pause and the stored event count. After an app update the counter and
 * opt-out are reset. Once release() runs, every method does nothing and shouldShowDialog returns
 * false.
 */
package gs.kama.myfriends.app.clean.domain.rateus;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import gs.kama.myfriends.app.clean.data.rateus.repository.IRateUsRepository;

abstract class RateUsInteractor implements IRateUsInteractor {

    protected IRateUsRepository mRepository;

    /**
     * 86,400,000 ms, which still fits in int before widening. Three days is 259,200,000 ms.
     */
    private static final long DAY_IN_MS = 24 * 60 * 60 * 1000;

    public RateUsInteractor(IRateUsRepository mRepository) {
        this.mRepository = mRepository;
    }

    public void disableRateDialogForever() {
        if (mRepository != null) {
            mRepository.setDontShowAgain(true);
        }
    }

    public boolean shouldShowDialog() {
        boolean result = false;
        // The remote flag is checked first. When it is off, no stored state is read or changed.
        boolean featureRateEnabled = FirebaseRemoteConfig.getInstance().getBoolean("feature_app_rate");
        if (!featureRateEnabled) {
            result = false;
        } else {
            if (mRepository != null) {
                // The same reset as in handleAppStart, so that an update is noticed even if the
                // dialog check runs first.
                if (mRepository.wasAppUpdated()) {
                    mRepository.clear(getEventKey());
                    mRepository.setDontShowAgain(false);
                    mRepository.saveCurrentAppVersion();
                }
                if (mRepository.getDontShowAgain()) {
                    result = false;
                } else {
                    if (mRepository.getRateLater()) {
                        long lastRunTime = mRepository.getRateLaterMarkTime();
                        // Example: a mark time set four days ago gives about 345,600,000 ms, which
                        // is over 259,200,000, so the event count decides. One day ago gives
                        // false.
                        if ((System.currentTimeMillis() - lastRunTime) > (DAY_IN_MS * 3)) {
                            result = eventCountReached();
                        } else {
                            result = false;
                        }
                    } else {
                        result = eventCountReached();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads mRepository without a null check, so it must only be called after the caller has
     * checked that mRepository is not null. Returns true once the count reaches the threshold, for
     * example a count of 1 against a threshold of 1.
     */
    private final boolean eventCountReached() {
        boolean result;
        int firedEventCount = mRepository.getEventHappenCount(getEventKey());
        if (firedEventCount >= getEventCountToFire()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Get the number of event, that will trigger app rate function
     *
     * @return Number of happens of event to trigger app rate
     */
    public abstract int getEventCountToFire();

    public abstract String getEventKey();

    public void markEventAsHappened() {
        if (mRepository != null) {
            mRepository.markEventAsHappenned(getEventKey());
        }
    }

    public void setUserCancelled() {
        if (mRepository != null) {
            mRepository.markRateLater(true);
        }
    }

    /**
     * Clears the "rate later" flag on every start, so the three-day pause covers only the current
     * run.
     */
    public void handleAppStart() {
        if (mRepository != null) {
            mRepository.markRateLater(false);
            if (mRepository.wasAppUpdated()) {
                mRepository.clear(getEventKey());
                mRepository.setDontShowAgain(false);
                mRepository.saveCurrentAppVersion();
            }
        }
    }

    /**
     * Releases the repository before dropping the reference. Callers must not expect it to be
     * usable afterwards.
     */
    public void release() {
        if (mRepository != null) {
            mRepository.release();
        }
        mRepository = null;
    }
}
