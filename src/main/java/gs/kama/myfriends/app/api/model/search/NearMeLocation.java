package gs.kama.myfriends.app.api.model.search;

import gs.kama.myfriends.app.api.model.profile.Residence;

/**
 * The "near me" entry of the city list: a residence with no id, sent as no residence at all.
 */
public class NearMeLocation extends Residence {

  private static final long serialVersionUID = 6106317120458227771L;
}
