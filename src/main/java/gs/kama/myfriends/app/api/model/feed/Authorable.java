/*
 * Gives one way to read the author profile of an item.
 */
package gs.kama.myfriends.app.api.model.feed;

import gs.kama.myfriends.app.api.model.profile.Profile;

public interface Authorable {

    Profile getAuthor();
}
