/*
 * Sends a support problem report to the settings API and returns the server's Boolean answer. The
 * values are kept from construction in a final field, so each instance submits one fixed report.
 */
package gs.kama.myfriends.app.api.network.request.settings;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.SettingsApiService;
import gs.kama.myfriends.app.api.network.service.body.SupportProblemBody;

public class SupportRequest extends BaseRequest<Boolean, SettingsApiService> {

    private final SupportProblemBody.Values body;

    public SupportRequest(SupportProblemBody.Values values) {
        super(Boolean.class, SettingsApiService.class);
        body = values;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().sendProblem(body).get();
    }
}
