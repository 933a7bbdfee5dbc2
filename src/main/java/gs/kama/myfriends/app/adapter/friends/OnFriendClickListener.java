/*
 * Callbacks for a friend row's profile and chat taps, and for pending list actions.
 */
package gs.kama.myfriends.app.adapter.friends;

public interface OnFriendClickListener {

    void onUserClick(String userId);

    void onChatClick(String userId);

    void onPendingAction(FriendsListAdapter.PendingAction action);
}
