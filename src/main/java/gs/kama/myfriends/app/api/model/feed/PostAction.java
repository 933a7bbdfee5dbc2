package gs.kama.myfriends.app.api.model.feed;

import java.io.Serializable;

/**
 * A post or photo that the post actions (share, subscribe, delete, complain) work on.
 */
public interface PostAction extends Serializable {

    enum ActionType {
        POST,
        PHOTO
    }

    long getActionId();

    String getAuthorId();

    long getPhotoId();

    long getStorageId();

    boolean isSubscribed();

    void setSubscribed(boolean subscribed);

    boolean isPersonal();
}
