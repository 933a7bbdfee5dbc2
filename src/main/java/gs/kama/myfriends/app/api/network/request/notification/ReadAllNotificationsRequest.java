/*
 * Sends the read-all call through NotificationApiService and returns the Boolean result. The
 * constructor gives the base request that result type and the service interface.
 */
package gs.kama.myfriends.app.api.network.request.notification;


import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.NotificationApiService;

/**
 * Marks all of the user's notifications as read.
 */
public class ReadAllNotificationsRequest extends BaseRequest<Boolean, NotificationApiService> {

    public ReadAllNotificationsRequest() {
        super(Boolean.class, NotificationApiService.class);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().readAll().get();
    }
}
