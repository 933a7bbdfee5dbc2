/*
 * Contract for storing a phone number and requesting its voice confirmation.
 */
package gs.kama.myfriends.app.clean.domain.prirovel;

import java.util.Observable;

public interface ITelesingInteractor {

    void setPhoneCode(String phoneNumber);

    Observable requestPrirovelVoiceConfirmation();
}
