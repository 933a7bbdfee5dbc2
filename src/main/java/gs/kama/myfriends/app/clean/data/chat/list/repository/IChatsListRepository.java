/*
 * Chat repository contract; each method hands back an Observable through which its result arrives
 * later.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository;

import java.util.Observable;

public interface IChatsListRepository {

    Observable getChatWithOpponent(String opponentId);

    Observable getChatsList();

    Observable getChatsNewerThen(long updatedAt);

    Observable getNewestUpdatedAt();
}
