package gs.kama.myfriends.app.adapter.feed;

/**
 * Implemented by the screen that handles the "add new post" action.
 */
public interface ActionNewPostListener {
    /**
     * Callback when clicked on add new post.
     */
    void onNewPostUploadClick();
}
