/*
 * Callback for a tap on a gift's giver, passing the profile.
 */
package gs.kama.myfriends.app.adapter.gifts;

import gs.kama.myfriends.app.api.model.profile.Profile;

public interface OnGiftUserListener {

    void onGiverClick(Profile profile);
}
