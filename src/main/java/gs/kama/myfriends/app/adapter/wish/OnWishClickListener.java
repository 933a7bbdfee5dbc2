/*
 * Callback for a tap on a wish, passing the wrapped wish.
 */
package gs.kama.myfriends.app.adapter.wish;

import gs.kama.myfriends.app.api.model.wish.WishWrapper;

public interface OnWishClickListener {
    void onWishClick(WishWrapper wish);
}
