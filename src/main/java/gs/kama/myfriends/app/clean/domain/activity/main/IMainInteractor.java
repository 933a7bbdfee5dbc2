/*
 * Fetches the newest chat messages as an Observable; release drops dependencies.
 */
package gs.kama.myfriends.app.clean.domain.activity.main;

import java.util.Observable;

public interface IMainInteractor {
    Observable getLastMessagesFromChats();
    void release();
}
