/*
 * Fetches one action together with a requested count of its latest comments, and caches it in the
 * local database unless noCache was set. With a count of zero, only the action row is stored. With
 * any other count, the action's stored comments are replaced by the returned ones before the
 * action is saved, and after saving, a positive count notifies observers of the feed-with-comments
 * URI.
 */
package gs.kama.myfriends.app.api.network.request.action;

import android.content.ContentResolver;

import gs.kama.myfriends.app.api.model.feed.Action;
import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.Comments;
import gs.kama.myfriends.app.api.network.request.BaseDbRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

public class ActionDetailsRequest extends BaseDbRequest<ActionWrapper, ActionApiService> {

    private final long mActionId;
    private final int mLastCommentsCount;
    private final boolean mNoCache;

    public ActionDetailsRequest(final long actionId, boolean noCache) {
        this(actionId, 0, noCache);
    }

    public ActionDetailsRequest(final long actionId) {
        this(actionId, 0, false);
    }

    public ActionDetailsRequest(final long actionId, final int lastCommentsCount) {
        this(actionId, lastCommentsCount, false);
    }

    public ActionDetailsRequest(final long actionId, final int lastCommentsCount, boolean noCache) {
        super(ActionWrapper.class, ActionApiService.class);

        mActionId = actionId;
        mLastCommentsCount = lastCommentsCount;
        mNoCache = noCache;
    }

    @Override
    public ActionWrapper loadData() throws Exception {
        return getService().getAction(mActionId, mLastCommentsCount).get();
    }

    @Override
    protected Class<?> getSavedClass() {
        return ActionWrapper.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, ActionWrapper result) throws Exception {
        // With noCache set, nothing is written, so the database keeps whatever it held before.
        if (mNoCache) {
            return;
        }

        // A zero count asks the server for no comments, so the cached comment rows are left as
        // they are and only the action is stored.
        if (mLastCommentsCount == 0) {
            if (result.get() != null) {
                result.get().save(helper);
            }
        } else {
            // The delete comes before the null check, so a result without an action still clears
            // this action's cached comments.
            Comment.delete(helper, mActionId);
            final Action action = result.get();
            if (action == null) {
                return;
            }
            final Comments comments = action.getComments();
            if (comments != null) {
                for (final Comment comment : comments.getCommentsList()) {
                    comment.save(helper);
                }
                comments.reset();
            }
            action.save(helper);
        }
    }

    @Override
    protected void saved(ContentResolver resolver, ActionWrapper result) {
        // Notification depends only on the count, not on whether anything was saved. With a zero
        // count no comments were fetched, and observers are not told.
        if (mLastCommentsCount > 0) {
            DbUtils.notifyChange(DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
        }
    }

}
