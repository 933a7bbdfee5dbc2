package gs.kama.myfriends.app.ui.fragment.quest.rating;

/** Interface definition for a callback to be invoked by a {@link QuestRatingFragment}. */
public interface OnRatingActionListener {

    /** Called when user clicked on avatar from rating list. */
    void onAvatarClick(String profileId);

}
