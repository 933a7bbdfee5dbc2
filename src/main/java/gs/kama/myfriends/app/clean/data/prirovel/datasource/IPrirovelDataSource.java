/*
 * Contract for three asynchronous Prirovel token calls, each returning an Observable for its
 * result.
 */
package gs.kama.myfriends.app.clean.data.prirovel.datasource;

import java.util.Observable;

public interface IPrirovelDataSource {

    Observable requestPrirovelJWT();

    Observable requestApproveJWTFromServer(String jwt);

    Observable requestApproveJWTFromPrirovel(String jwt, String phoneNumber);

}
