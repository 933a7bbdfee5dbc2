/*
 * Deletes one comment on the server, addressed by both its action id and its comment id. It
 * returns the Boolean from get() on the service call and does not touch the cached comment rows.
 */
package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;

public class CommentsDeleteRequest extends BaseRequest<Boolean, ActionApiService> {

    private final long mActionId;
    private final long mCommentId;

    public CommentsDeleteRequest(final long actionId, final long commentId) {
        super(Boolean.class, ActionApiService.class);

        mActionId = actionId;
        mCommentId = commentId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().deleteComment(mActionId, mCommentId).get();
    }
}
