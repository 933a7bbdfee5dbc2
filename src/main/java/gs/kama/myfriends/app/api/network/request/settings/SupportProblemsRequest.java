/*
 * Fetches the support problem list from SettingsApiService.getProblems: the constructor names the
 * result class and the service for BaseRequest, and loadData asks getService for the service and
 * unwraps its Result with get().
 */
package gs.kama.myfriends.app.api.network.request.settings;

import gs.kama.myfriends.app.api.model.settings.SupportProblem;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.SettingsApiService;

/**
 * Loads the list of problems a support request can be about.
 */
public class SupportProblemsRequest extends BaseRequest<SupportProblem.List, SettingsApiService> {

    public SupportProblemsRequest() {
        super(SupportProblem.List.class, SettingsApiService.class);
    }

    @Override
    public SupportProblem.List loadData() throws Exception {
        return getService().getProblems().get();
    }
}
