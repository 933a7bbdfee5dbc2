/*
 * Callbacks a feed list raises for what a post row offers: profiles, images, likes, comments and
 * their menu actions, contest taps, chat, gift and subscribe buttons, paging and pending actions.
 * It extends the hash-tag callback, so one listener serves both.
 */
package gs.kama.myfriends.app.adapter.feed;

import android.view.View;

import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.model.quest.Contest;

public interface OnActionListener extends OnHashTagClickListener {

    void onProfileClick(String profileId, boolean fromComment);

    void onActionImageClick(View view, long actionId);

    boolean onLikeClick(Likeable likeable);

    void onActionCommentsClick(long actionId, boolean changeKeyboardVisibility);

    void onActionCommentsLongClick(long actionId, String authorId, Comment comment);

    void onActionDeleteComment(long actionId, long commentId);

    void onActionComplainComment(long actionId, long commentId);

    void onCommentSelected(Long commentId);

    void onPendingAction(ActionAdapter.PendingAction pendingAction);

    void onLoadMore();

    void onContestClick(Contest contest);

    void onStartChatClick(String profileId);

    void onSendGiftClick(String profileId);

    void onSubscribeClick(String profileId, String profileName);
}
