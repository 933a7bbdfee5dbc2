/*
 * Callback for a tap on a profile, given that profile's id.
 */
package gs.kama.myfriends.app.adapter.feed;

public interface OnProfileClickListener {

    void onProfileClick(String profileId);
}
