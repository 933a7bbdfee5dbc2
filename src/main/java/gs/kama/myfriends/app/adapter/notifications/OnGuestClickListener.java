/*
 * Callback for a tap on a guest row, passing that guest.
 */
package gs.kama.myfriends.app.adapter.notifications;

import gs.kama.myfriends.app.api.model.Guest;

public interface OnGuestClickListener {

    void onGuestClick(Guest guest);
}
