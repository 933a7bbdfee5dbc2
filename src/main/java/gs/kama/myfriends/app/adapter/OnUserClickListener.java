/*
 * Callback told the id of a user who was tapped.
 */
package gs.kama.myfriends.app.adapter;

public interface OnUserClickListener {
    void onUserClick(String userId);
}
