/*
 * Callback for choosing a subscription purchase, with its list position and the offer.
 */
package gs.kama.myfriends.app.adapter.purchases;

import gs.kama.myfriends.app.api.model.purchase.SubscriptionPurchase;

public interface OnSubscriptionPurchaseClickListener {

    void onSubscriptionClick(int position, SubscriptionPurchase purchaseItem);
}
