/*
 * Fetches a single bonus notification from the bonus API service for the id given at construction.
 */
package gs.kama.myfriends.app.api.network.request.bonus;

import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.BonusApiService;

public class BonusRequest extends BaseRequest<BonusNotificationMessage, BonusApiService> {

    private long bonusId;

    public BonusRequest(long mBonusId) {
        super(BonusNotificationMessage.class, BonusApiService.class);
        this.bonusId = mBonusId;
    }

    @Override
    public BonusNotificationMessage loadData() throws Exception {
        // Returns whatever get() yields on the service call for the stored id, with no local
        // caching or saving.
        return getService().getBonusById(bonusId).get();
    }
}
