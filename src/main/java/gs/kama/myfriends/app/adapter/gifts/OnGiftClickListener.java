/*
 * Callback for a tap on a gift, passing the gift.
 */
package gs.kama.myfriends.app.adapter.gifts;

import gs.kama.myfriends.app.api.model.gift.Gift;

public interface OnGiftClickListener {

    void onGiftClick(Gift gift);
}
