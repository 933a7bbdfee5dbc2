/*
 * Loads one page of notifications and drops the entries whose payload is null. When it runs inside
 * NetworkService and an object mapper is available, each like notification's message then updates
 * its payload with that mapper. Paging count and offset come from BasePagingRequest. If the spice
 * service is another type or the mapper is null, the filtered list is returned without that
 * update.
 */
package gs.kama.myfriends.app.api.network.request.notification;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.SpiceService;

import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;
import gs.kama.myfriends.app.api.model.notification.LikeNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.notification.NotificationPayload;
import gs.kama.myfriends.app.api.network.request.BasePagingRequest;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.NotificationApiService;

public class NotificationsRequest
        extends BasePagingRequest<NotificationItem.List, NotificationApiService, String> {

    public NotificationsRequest() {
        super(NotificationItem.List.class, NotificationApiService.class);
    }

    @Override public NotificationItem.List loadData() throws Exception {
        NotificationItem.List data = getService().getNotifications(getCount(), getFrom()).get();

        // Оставляем только оповещения с корректным payload
        NotificationItem.List filter = new NotificationItem.List();
        filter.addAll(data);
        for (NotificationItem item : filter) {
            if (item.getPayload() == null) {
                data.remove(item);
            }
        }
        filter.clear();

        SpiceService spiceService = getSpiceService();
        if (!(spiceService instanceof NetworkService)) {
            return data;
        }
        ObjectMapper objectMapper = NetworkService.getObjectMapper();
        // Without a mapper the messages cannot be updated, so the filtered page is still returned
        // rather than failing.
        if (objectMapper == null) {
            return data;
        }
        for (NotificationItem item : data) {
            NotificationPayload payload = item.getPayload();
            if (payload instanceof LikeNotificationPayload) {
                LikeNotificationMessage message = ((LikeNotificationPayload) payload).getMessage();
                if (message != null) {
                    message.updatePayload(objectMapper);
                }
            }
        }

        return data;
    }
}
