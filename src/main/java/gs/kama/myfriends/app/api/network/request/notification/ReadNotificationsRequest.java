/*
 * Sends a batch of notification ids to NotificationApiService.read and returns the service's
 * Boolean result; the body is captured at construction and sent unchanged on every loadData call.
 */
package gs.kama.myfriends.app.api.network.request.notification;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.NotificationApiService;
import gs.kama.myfriends.app.api.network.service.body.NotificationBody;

public class ReadNotificationsRequest extends BaseRequest<Boolean, NotificationApiService> {
    private final NotificationBody.NotificationIds mBody;

    public ReadNotificationsRequest(NotificationBody.NotificationIds body) {
        super(Boolean.class, NotificationApiService.class);
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().read(mBody).get();
    }
}
