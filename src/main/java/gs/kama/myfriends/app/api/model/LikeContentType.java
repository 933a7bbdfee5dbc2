package gs.kama.myfriends.app.api.model;

/**
 * What a like notification is about; read from the notification's "type" by constant name.
 */
public enum LikeContentType {
    POSTS, COMMENT
}
