/*
 * An ArrayList of wish types, the payload type of the server result.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity;

import java.util.ArrayList;

public class WishTypesList extends ArrayList<WishTypeNetworkObject> {

}
