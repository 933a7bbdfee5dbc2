/*
 * Callbacks from a chats list: chat taps and long taps, profile taps, and pending actions.
 */
package gs.kama.myfriends.app.adapter.chats;

public interface OnChatClickListener {

    void onChatClick(int position, long chatId);

    void onChatLongClick(int position, long chatId);

    void onPendingAction(ChatsAdapter.PendingAction pendingAction);

    void onProfileClick(String opponentId);
}
