/*
 * Callback for a hash-tag tap, passing the tag and its contest.
 */
package gs.kama.myfriends.app.adapter.feed;

import gs.kama.myfriends.app.api.model.quest.Contest;

public interface OnHashTagClickListener {

    void onHashTagClick(String hashTag, Contest contest);
}
