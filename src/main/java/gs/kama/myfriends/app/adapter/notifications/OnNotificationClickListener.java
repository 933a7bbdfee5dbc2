/*
 * Callbacks for a notification row: a tap on the notification itself or on the profile it shows.
 */
package gs.kama.myfriends.app.adapter.notifications;

import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.profile.Profile;

public interface OnNotificationClickListener {

    void onNotificationClick(NotificationItem notification);

    void onProfileClick(Profile profile);
}
