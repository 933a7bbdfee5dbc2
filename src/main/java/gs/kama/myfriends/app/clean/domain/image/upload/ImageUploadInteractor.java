/*
 * Uploads a file through the action repository and republishes the outcome on a new Observable. On
 * success, when the action asks to promote the post to recommended, it also fetches the coin
 * balance from the payment repository. It then posts that balance on the default EventBus as a
 * UserCoinsRequestedEvent. Failures are not thrown but published as the Throwable itself.
 */
package gs.kama.myfriends.app.clean.domain.image.upload;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.clean.data.action.IActionRepository;
import gs.kama.myfriends.app.clean.data.payment.repository.IPaymentRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.event.profile.ProfileEvent;

import java.io.File;
import java.util.Observable;

public class ImageUploadInteractor implements IImageUploadInteractor {

    private IActionRepository mActionRepository;
    private IPaymentRepository mPaymentRepository;

    public ImageUploadInteractor(final IPaymentRepository paymentRepository,
                                 final IActionRepository actionRepository) {
        mPaymentRepository = paymentRepository;
        mActionRepository = actionRepository;
    }

    @Override
    public Observable uploadPost(final File file, final ActionBody.Action action) {
        final MfObservable observable = new MfObservable();

        mActionRepository.loadAction(file, action).addObserver(new SingleUpdateObserver<Object>() {
            @Override
            public void mfUpdate(final Observable source, final Object result) {
                // The balance request is started but not awaited, so the upload result may reach
                // observers before the coins event is posted.
                if (action.getPromotePostToRecommended()) {
                    getBalance();
                }
                observable.setChanged();
                observable.notifyObservers(result);
            }

            @Override
            public void mfError(Observable source, Throwable e) {
                // Observers receive either the upload result or this Throwable on the same channel
                // and must tell them apart by type.
                observable.setChanged();
                observable.notifyObservers(e);
            }
        });

        return observable;
    }

    private void getBalance() {
        // The balance goes to any EventBus subscriber of UserCoinsRequestedEvent rather than back
        // through the upload Observable.
        mPaymentRepository.getBalance().addObserver(new SingleUpdateObserver<Integer>() {
            @Override
            public void mfUpdate(final Observable observable, final Integer balance) {
                EventBus.getDefault().post(new ProfileEvent.UserCoinsRequestedEvent(balance));
            }
        });
    }
}
