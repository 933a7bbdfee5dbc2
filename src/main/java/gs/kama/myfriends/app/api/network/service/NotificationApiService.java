package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.NotificationBody;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface NotificationApiService {

    /**
     * from is the id of the last notification loaded, null for the first page.
     */
    @GET(UrlRequestHolder.Notification.LIST)
    Result<NotificationItem.List> getNotifications(@Query("count") int count, @Query("from") String from);

    /**
     * Marks the listed notifications as read. LIST and READ share a path; the method tells them
     * apart.
     */
    @PUT(UrlRequestHolder.Notification.READ)
    Result<Boolean> read(@Body NotificationBody.NotificationIds body);

    @PUT(UrlRequestHolder.Notification.READ_ALL)
    Result<Boolean> readAll();
}
