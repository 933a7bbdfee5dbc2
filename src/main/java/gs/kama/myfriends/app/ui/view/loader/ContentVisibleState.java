package gs.kama.myfriends.app.ui.view.loader;

/**
 * What a list screen shows: a loader, the loader over the content, the content, the empty view or
 * the error view.
 */
public enum ContentVisibleState {
    LOADING,
    LOADING_WITH_CONTENT,
    CONTENT,
    EMPTY,
    ERROR
}
