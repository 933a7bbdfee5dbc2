/*
 * Confirms a phone number by voice in three chained steps: it fetches a token, sends the token and
 * the stored phone number for approval, and, if that approval is true, asks the server to approve
 * the same token. Each step starts only when the previous step's Observable delivers a value. The
 * one MfObservable handed to the caller gets the server's answer, or null when approval fails.
 */
package gs.kama.myfriends.app.clean.domain.prirovel;

import gs.kama.myfriends.app.api.model.prirovel.PrirovelServerAnswer;
import gs.kama.myfriends.app.clean.data.prirovel.IPrirovelRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;

import java.util.Observable;

public class PrirovelInteractor implements ITelesingInteractor {

    private static final boolean PRIROVEL_CONFIRM = true;

    private IPrirovelRepository mRepository;

    public PrirovelInteractor(IPrirovelRepository mRepository) {
        this.mRepository = mRepository;
    }

    @Override
    public void setPhoneCode(String pPhoneNumber) {
        // Must be called before requestPrirovelVoiceConfirmation, which reads the stored number.
        mRepository.setPhoneNumber(pPhoneNumber);
    }

    @Override
    public Observable requestPrirovelVoiceConfirmation() {
        final MfObservable observable = new MfObservable();
        Observable jwtObservable = mRepository.requestPrirovelJWT();
        jwtObservable.addObserver(new MultipleUpdateObserver<String>() {
            @Override
            public void mfUpdate(Observable pObservable, final String jwtFromServer) {
                // The number is read when the token arrives, not when the request starts, so a
                // setPhoneCode call made in between still takes effect.
                String phone = mRepository.getPhoneNumber();
                Observable prirovelConfirm = mRepository.requestApproveJWTFromPrirovel(jwtFromServer, phone);
                prirovelConfirm.addObserver(new MultipleUpdateObserver<Boolean>() {
                    @Override
                    public void mfUpdate(Observable pObservable, Boolean success) {
                        // A null result counts as a refusal, so the chain stops here and the
                        // caller is notified with null instead of a server answer.
                        if ((success != null) && success) {
                            Observable approveFromServer = mRepository.requestApproveJWTFromServer(jwtFromServer);
                            // The token from the first step is reused, and the caller receives the
                            // PrirovelServerAnswer as delivered, even if it is null.
                            approveFromServer.addObserver(new MultipleUpdateObserver<PrirovelServerAnswer>() {
                                @Override
                                public void mfUpdate(Observable pObservable, PrirovelServerAnswer serverAnswer) {
                                    observable.setChanged();
                                    observable.notifyObservers(serverAnswer);
                                }
                            });
                        } else {
                            observable.setChanged();
                            observable.notifyObservers(null);
                        }
                    }
                });
            }
        });
        return observable;
    }
}
