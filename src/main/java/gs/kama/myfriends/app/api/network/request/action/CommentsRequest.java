/*
 * Loads a page of comments for one action, using the from and limit paging values supplied by the
 * query base class, and caches them. On the first page, where from is null, the action's stored
 * comments are deleted first so that the page replaces them. Later pages are added alongside the
 * rows already stored. Observers of the feed-with-comments URI are notified after each save.
 */
package gs.kama.myfriends.app.api.network.request.action;

import android.content.ContentResolver;

import gs.kama.myfriends.app.api.model.feed.Comment;
import gs.kama.myfriends.app.api.model.feed.Comments;
import gs.kama.myfriends.app.api.network.request.BaseQueryDbRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.DbUtils;

public class CommentsRequest extends BaseQueryDbRequest<Comments, ActionApiService> {

    private final long mActionId;

    public CommentsRequest(final long actionId) {
        super(Comments.class, ActionApiService.class);

        mActionId = actionId;
    }

    @Override
    public Comments loadData() throws Exception {
        return getService().getComments(mActionId, getFrom(), getLimit()).get();
    }

    @Override
    protected Class<?> getSavedClass() {
        return Comment.class;
    }

    @Override
    protected void save(DefaultDatabaseHelper helper, Comments result) throws Exception {
        if (getFrom() == null) {
            // Only a first-page load clears old rows. For example, a refresh with from null wipes
            // this action's comments, while a load with a cursor keeps them and adds the next
            // page.
            Comment.delete(helper, mActionId);
        }
        for (final Comment comment : result.getCommentsList()) {
            comment.save(helper);
        }
    }

    @Override
    protected void saved(ContentResolver resolver, Comments result) {
        DbUtils.notifyChange(DefaultContract.Comment.FEED_WITH_COMMENTS_URI);
    }

}
