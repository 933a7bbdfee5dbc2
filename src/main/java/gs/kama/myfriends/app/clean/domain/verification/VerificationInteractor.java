/*
 * Requests verification of a profile and marks its verification status as seen, keeping the local
 * profile copy and the EventBus listeners in step. A request for the current user's own profile
 * uses a different server call, and a different result type, than a request for another user. On a
 * non-null result the profile is updated, saved and announced on the EventBus. The caller's
 * MfObservable is then notified with the raw result, null included. Balance reads go straight to
 * the payment repository.
 */
package gs.kama.myfriends.app.clean.domain.verification;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.payment.repository.PaymentRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.IProfileRepository;
import gs.kama.myfriends.app.clean.data.profile.repository.ProfileRepository;
import gs.kama.myfriends.app.clean.data.user.repository.IUserApiServiceRepository;
import gs.kama.myfriends.app.clean.data.user.repository.UserApiServiceRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.event.profile.ProfileEvent;

import java.util.Observable;

import javax.inject.Inject;

public class VerificationInteractor implements IVerificationInteractor {

    private IUserApiServiceRepository mUserApiServiceRepository = null;
    private IProfileRepository mProfileRepository = null;
    private IPaymentRepository mPaymentRepository = null;

    /**
     * The repositories are created here rather than passed in, so every instance made by the
     * factory gets its own set.
     */
    @Inject
    public VerificationInteractor() {
        mUserApiServiceRepository = new UserApiServiceRepository();
        mProfileRepository = new ProfileRepository();
        mPaymentRepository = new PaymentRepository();
    }

    @Override
    public Observable requestVerification(final Profile pProfile) {
        final MfObservable observable = new MfObservable();
        ProfileWrapper currentProfile = ProfileWrapper.current();
        // pProfile must be non-null with a non-null id. Matching the current profile's id chooses
        // the self-verification path, which returns a Boolean. Any other user gets a path that
        // returns an Integer coin count.
        if ((currentProfile != null) && (currentProfile.getId().equals(pProfile.getId()))) {
            Observable observ = mUserApiServiceRepository.verifySelf();
            SingleUpdateObserver<Boolean> verificationObserver = new SingleUpdateObserver<Boolean>() {
                @Override
                public void mfUpdate(Observable pObservable, Boolean pSuccess) {
                    // Any non-null value, even false, marks the profile REQUESTED and saves it.
                    if (pSuccess != null) {
                        pProfile.setVerificationStatus(Profile.VerificationStatus.REQUESTED);
                        changeProfileVerificationState(pProfile);
                        EventBus.getDefault().post(new ProfileEvent.ProfileUpdatedEvent(pProfile));
                    }
                    // The caller is notified even when the result is null, so its observer must
                    // handle null.
                    observable.setChanged();
                    observable.notifyObservers(MfObservable.DELAY_100, pSuccess);
                }
            };
            observ.addObserver(verificationObserver);
        } else {
            Observable observ = mUserApiServiceRepository.verifyUser(pProfile.getId());
            SingleUpdateObserver<Integer> verificationObserver = new SingleUpdateObserver<Integer>() {
                @Override
                public void mfUpdate(Observable pObservable, Integer pCoinsCount) {
                    // A non-null coin count means the request went through. Besides the profile
                    // update, the count is posted so that listeners can show the coins spent.
                    if (pCoinsCount != null) {
                        pProfile.setVerificationStatus(Profile.VerificationStatus.REQUESTED);
                        changeProfileVerificationState(pProfile);
                        EventBus.getDefault().post(new ProfileEvent.ProfileUpdatedEvent(pProfile));

                        EventBus.getDefault().post(new ProfileEvent.UserCoinsRequestedEvent(pCoinsCount));
                    }
                    observable.setChanged();
                    observable.notifyObservers(MfObservable.DELAY_100, pCoinsCount);
                }
            };
            observ.addObserver(verificationObserver);
        }
        return observable;
    }

    private void changeProfileVerificationState(Profile pProfile) {
        mProfileRepository.saveProfile(pProfile);
    }

    @Override
    public Observable requestVerificationPanelSeen(final Profile pProfile) {
        final MfObservable observable = new MfObservable();
        // When the status cannot be seen yet, no request is made and the returned observable is
        // never notified by this method.
        if (isStatusCanBeSeeing(pProfile)) {
            Observable observ = mUserApiServiceRepository.markStatusSeen(pProfile.getId());
            SingleUpdateObserver<Boolean> verificationObserver = new SingleUpdateObserver<Boolean>() {
                @Override
                public void mfUpdate(Observable pObservable, Boolean pSuccess) {
                    if (pSuccess != null) {
                        // The flag takes the server's value, so a false result is saved as not
                        // notified and the panel stays eligible.
                        pProfile.setVerificationNotified(pSuccess);
                        changeProfileVerificationState(pProfile);
                        EventBus.getDefault().post(new ProfileEvent.VerificationNotifiedEvent(pProfile));
                    }
                    observable.setChanged();
                    observable.notifyObservers(MfObservable.DELAY_100, pSuccess);
                }
            };
            observ.addObserver(verificationObserver);
        }
        return observable;
    }

    /**
     * True only when the user has not been notified and the status is neither UNKNOWN nor
     * REQUESTED. The status must be non-null, because equals is called on it.
     */
    private boolean isStatusCanBeSeeing(Profile pProfile) {
        boolean result = false;
        if (pProfile.isVerificationNotified()) {
            result = false;
        } else {
            Profile.VerificationStatus verificationStatus = pProfile.getVerificationStatus();
            if (verificationStatus.equals(Profile.VerificationStatus.UNKNOWN)
                    || verificationStatus.equals(Profile.VerificationStatus.REQUESTED)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public Observable getBalance() {
        return mPaymentRepository.getBalance();
    }
}
