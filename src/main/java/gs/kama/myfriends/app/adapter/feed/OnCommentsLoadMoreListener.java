/*
 * Callbacks for loading earlier comments of a post and for pending actions.
 */
package gs.kama.myfriends.app.adapter.feed;

public interface OnCommentsLoadMoreListener {

    void onCommentsLoadMoreClick(Long actionId, Long before);

    void onPendingAction(CommentsAdapter.PendingAction pendingAction);
}
