/*
 * Declares one callback interface per quest event, each taking the matching QuestEvent class in a
 * method named onEventMainThread.
 */
package gs.kama.myfriends.app.event.quest;

public interface QuestEventListener {

    public interface QuestLoaded {
        @SuppressWarnings("UnusedParameters")
        void onEventMainThread(QuestEvent.QuestLoaded event);
    }

    public interface QuestLoadFailed {
        @SuppressWarnings("UnusedParameters")
        void onEventMainThread(QuestEvent.QuestLoadFailed event);
    }

}
