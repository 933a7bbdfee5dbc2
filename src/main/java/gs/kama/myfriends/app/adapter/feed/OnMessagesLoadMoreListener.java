/*
 * Receives pending actions raised by a single chat's message list.
 */
package gs.kama.myfriends.app.adapter.feed;

import gs.kama.myfriends.app.adapter.chats.ChatAdapter;

public interface OnMessagesLoadMoreListener {

    void onPendingAction(ChatAdapter.PendingAction action);
}
