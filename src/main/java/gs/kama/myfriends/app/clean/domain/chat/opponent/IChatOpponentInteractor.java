/*
 * Contract for requesting the online status of users by id, plus a release() call.
 */
package gs.kama.myfriends.app.clean.domain.chat.opponent;

import java.util.ArrayList;
import java.util.Observable;

public interface IChatOpponentInteractor {

    Observable requestOnlineStatus(final ArrayList<String> userIds);

    void release();
}
