package gs.kama.myfriends.app.clean.data.prirovel;

import java.util.Observable;

/**
 * Holds the phone number to verify and exposes the Prirovel token requests.
 */
public interface IPrirovelRepository {

    void setPhoneNumber(String phoneNumber);

    String getPhoneNumber();

    Observable requestPrirovelJWT();

    Observable requestApproveJWTFromPrirovel(String jwt, String phoneNumber);

    Observable requestApproveJWTFromServer(String jwt);

}
