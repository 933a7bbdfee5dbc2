package gs.kama.myfriends.app.adapter.chats;

/**
 * The chat screens' name for the profile click callback shared with the feed.
 */
public interface OnProfileClickListener extends gs.kama.myfriends.app.adapter.feed.OnProfileClickListener {
}
