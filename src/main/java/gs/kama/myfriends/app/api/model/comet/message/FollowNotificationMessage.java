package gs.kama.myfriends.app.api.model.comet.message;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user started following the current user; the source profile comes with the notification.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowNotificationMessage implements Serializable {
}
