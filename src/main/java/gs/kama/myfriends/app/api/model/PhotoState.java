package gs.kama.myfriends.app.api.model;

/**
 * Moderation state of a photo as the server reports it.
 */
public enum PhotoState {
    MODERATION,
    APPROVED,
    DECLINED
}
