/*
 * What the presenter needs from the picker screen: show a list of types and close.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.selection.view;

import gs.kama.myfriends.app.api.model.wish.WishType;

import java.util.List;

public interface IWishesTypesView {

    void displayWishes(List<WishType> wishes);

    void close();

}
