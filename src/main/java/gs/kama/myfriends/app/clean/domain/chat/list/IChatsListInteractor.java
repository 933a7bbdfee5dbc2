/*
 * Contract for chat-list queries whose results arrive through java.util.Observable, plus a
 * release() call.
 */
package gs.kama.myfriends.app.clean.domain.chat.list;

import java.util.Observable;

public interface IChatsListInteractor {

    Observable loadFoldersUsingCachePolicy(final boolean useCache);

    Observable loadTotalChatsCount();

    Observable getChatsNewerThenLastLocal();

    void release();
}
