/*
 * Empty type that fills the header type slot of PlaceAdapter's base adapter.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

public class PlaceListHeader {
}
