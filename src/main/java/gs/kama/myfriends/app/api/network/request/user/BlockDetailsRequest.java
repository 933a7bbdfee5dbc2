/*
 * Fetches the current user's block details from UserApiService: BaseRequest is told the
 * BlockDetails result class and the service interface, and loadData returns the value get() takes
 * from the service's Result.
 */
package gs.kama.myfriends.app.api.network.request.user;

import gs.kama.myfriends.app.api.model.BlockDetails;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.UserApiService;

/**
 * Why and until when the current user is blocked.
 */
public class BlockDetailsRequest extends BaseRequest<BlockDetails, UserApiService> {

    public BlockDetailsRequest() {
        super(BlockDetails.class, UserApiService.class);
    }

    @Override
    public BlockDetails loadData() throws Exception {
        return getService().getBlockDetails().get();
    }
}
