/*
 * Callbacks a quest detail screen raises for post, photo, rating and subscribe actions.
 */
package gs.kama.myfriends.app.clean.presentation.quest.detail.view;

public interface OnQuestActionListener {
    void onNewPostClick();

    void onQuestPhotoClick(long postId);

    void onRatingClick();

    void onQuestSubscribe();
}
