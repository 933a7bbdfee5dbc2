/*
 * Callback for choosing a gold pack, with its list position.
 */
package gs.kama.myfriends.app.adapter.purchases;

import gs.kama.myfriends.app.api.model.purchase.GoldPack;

public interface OnGoldPackClickListener {

    void onGoldPackClick(int position, GoldPack purchaseItem);
}
