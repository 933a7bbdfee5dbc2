/*
 * Contract for requesting profile verification, marking the verification panel seen, and reading
 * the payment balance.
 */
package gs.kama.myfriends.app.clean.domain.verification;

import gs.kama.myfriends.app.api.model.profile.Profile;

import java.util.Observable;

public interface IVerificationInteractor {

    Observable requestVerification(Profile pProfile);

    Observable requestVerificationPanelSeen(Profile pProfile);

    Observable getBalance();
}
