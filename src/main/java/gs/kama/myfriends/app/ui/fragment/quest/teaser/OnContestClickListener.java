/*
 * Receives the contest whose teaser cover was tapped in the quest list.
 */
package gs.kama.myfriends.app.ui.fragment.quest.teaser;

import gs.kama.myfriends.app.api.model.quest.Contest;

interface OnContestClickListener {
    void onContestClick(Contest contest);
}
