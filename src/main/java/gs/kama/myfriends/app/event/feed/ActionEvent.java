/*
 * Immutable message objects for feed actions; each nested class carries the data that one sender
 * hands to the matching handler in ActionEventListener. The classes with no fields only signal
 * that something happened. Values are set once in the constructors and read back through getters,
 * with no validation, so a null reference passed in comes back out unchanged.
 */
package gs.kama.myfriends.app.event.feed;

import android.view.View;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.model.feed.PostAction;

public interface ActionEvent {

    /**
     * Carries no data, so receivers learn only that a complaint happened, not which action it was
     * about.
     */
    final class ActionComplained {
    }

    final class ActionHeaderCreated {

        private final View mHeaderView;

        public ActionHeaderCreated(View headerView) {
            mHeaderView = headerView;
        }

        public View getHeaderView() {
            return mHeaderView;
        }

    }

    final class ActionSendSuccessEvent {
        private final ActionWrapper mAction;
        /**
         * Stored as a primitive long, so unlike mAction it can never be null; any value a sender
         * uses to mean "no contest" is not defined here.
         */
        private final long mContestId;

        public ActionSendSuccessEvent(ActionWrapper action, long contestId) {
            mAction = action;
            mContestId = contestId;
        }

        public ActionWrapper getAction() {
            return mAction;
        }

        public long getContestId() {
            return mContestId;
        }
    }

    final class DeferredActionSendSuccessEvent {
    }

    final class DeferredActionEvent {
    }

    final class LikeEvent {

        private final Likeable mLikeable;

        public LikeEvent(Likeable likeable) {
            mLikeable = likeable;
        }

        public Likeable getLikeable() {
            return mLikeable;
        }

    }

    final class CommentDeleted {
        /**
         * Carries the parent action id with the comment id, so a receiver holding several actions
         * can find the one to update.
         */
        private final long mActionId;
        private final long mCommentId;

        public CommentDeleted(long actionId, long commentId) {
            mActionId = actionId;
            mCommentId = commentId;
        }

        public long getActionId() {
            return mActionId;
        }

        public long getCommentId() {
            return mCommentId;
        }
    }

    final class CommentAdded {
        /**
         * Only the action id is sent, so receivers must reload or recount comments themselves
         * instead of reading the new comment from the event.
         */
        private final long mActionId;

        public CommentAdded(long actionId) {
            mActionId = actionId;
        }

        public long getActionId() {
            return mActionId;
        }
    }

    final class ActionDeletedEvent {

        private final PostAction mPostAction;

        public ActionDeletedEvent(PostAction postAction) {
            mPostAction = postAction;
        }

        public PostAction getPhoto() {
            return mPostAction;
        }
    }

}
