/*
 * Carries the outcome of a quest load as two immutable event objects: one holds the loaded quest
 * with its participants and actions, the other marks a failure and whether it came from the
 * network.
 */
package gs.kama.myfriends.app.event.quest;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.quest.Participant;
import gs.kama.myfriends.app.api.model.quest.Quest;

import java.util.List;

public interface QuestEvent {

    class QuestLoaded {
        private final Quest mQuest;
        private final List<Participant> mParticipants;
        private final List<ActionWrapper> mActions;

        /**
         * Stores both lists as passed, without copying, so a listener sees any later change the
         * sender makes to them.
         */
        public QuestLoaded(Quest quest, List<Participant> participants, List<ActionWrapper> actions) {
            super();
            mQuest = quest;
            mParticipants = participants;
            mActions = actions;
        }

        public Quest getQuest() {
            return mQuest;
        }

        public List<Participant> getParticipants() {
            return mParticipants;
        }

        public List<ActionWrapper> getActions() {
            return mActions;
        }
    }

    /**
     * Only records whether the failure came from the network; no error detail travels with it.
     */
    class QuestLoadFailed {
        private final boolean mFromNetwork;

        public QuestLoadFailed(boolean fromNetwork) {
            super();
            mFromNetwork = fromNetwork;
        }

        public boolean isFromNetwork() {
            return mFromNetwork;
        }
    }
}
