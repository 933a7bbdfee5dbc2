package gs.kama.myfriends.app.api.model.feed;

/**
 * What a like is for; its lower-cased name is the path segment of the like call.
 */
public enum LikeEndpoint {
    POSTS,
    COMMENTS
}
