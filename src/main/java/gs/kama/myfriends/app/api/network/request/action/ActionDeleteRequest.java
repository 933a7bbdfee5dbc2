/*
 * Deletes one action on the server by its id and returns the Boolean from get() on the service
 * call. It writes nothing to the local database.
 */
package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;

public class ActionDeleteRequest extends BaseRequest<Boolean, ActionApiService>{

    private final Long mActionId;

    public ActionDeleteRequest(final Long actionId) {
        super(Boolean.class, ActionApiService.class);

        mActionId = actionId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().deleteAction(mActionId).get();
    }

}
