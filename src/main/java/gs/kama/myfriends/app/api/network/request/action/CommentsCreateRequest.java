/*
 * Posts a new comment on an action. The text is wrapped in a CommentBody at construction and sent
 * with a statistics context key. The server's CommentResult is returned without being stored
 * locally.
 */
package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.model.feed.CommentResult;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;
import gs.kama.myfriends.app.api.network.service.body.CommentBody;
import gs.kama.myfriends.app.service.handler.StatHandler;

public class CommentsCreateRequest extends BaseRequest<CommentResult, ActionApiService> {

    private final long mActionId;
    private final CommentBody mComment;
    private final StatHandler.StatContext mContext;

    public CommentsCreateRequest(StatHandler.StatContext context, final long actionId, final String comment) {
        super(CommentResult.class, ActionApiService.class);
        mContext = context;
        mActionId = actionId;
        mComment = new CommentBody(comment);
    }

    @Override
    public CommentResult loadData() throws Exception {
        // A null context falls back to the UNKNOWN key, so the call still carries a context value
        // and the comment is still created.
        if (mContext != null) {
            return getService().createComment(mContext.getKey(), mActionId, mComment).get();
        } else {
            return getService().createComment(StatHandler.StatContext.UNKNOWN.getKey(), mActionId, mComment).get();
        }
    }
}
