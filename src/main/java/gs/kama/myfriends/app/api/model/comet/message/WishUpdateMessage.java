/*
 * Wish update event with the same data as WishWrapper. It adds only a no-argument constructor and
 * one that passes every value to the superclass.
 */
package gs.kama.myfriends.app.api.model.comet.message;

import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;

@SuppressWarnings("unused")
public class WishUpdateMessage extends WishWrapper {

    public WishUpdateMessage() {
    }

    public WishUpdateMessage(Wish wish, boolean canGetPoints, double totalPoints, boolean interesting) {
        super(wish, canGetPoints, totalPoints, interesting);
    }

}
