/*
 * Immutable message carrying a quest id and its subscription flag. QuestsRepository receives it
 * through EventBus to update the matching cached quest.
 */
package gs.kama.myfriends.app.clean.data.quest.feed;

public class QuestSubscribeEvent {

    private final boolean mSubscribed;

    private final long mQuestId;

    public QuestSubscribeEvent(long questId, boolean subscribed) {
        mQuestId = questId;
        mSubscribed = subscribed;
    }

    public final boolean isSubscribed() {
        return mSubscribed;
    }

    public final long getQuestId() {
        return mQuestId;
    }

}
