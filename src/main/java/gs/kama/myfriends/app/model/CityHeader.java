/*
 * Mutable holder for one Residence, which stays null until setResidence is called.
 */
package gs.kama.myfriends.app.model;

import gs.kama.myfriends.app.api.model.profile.Residence;

public class CityHeader {
    private Residence mResidence;

    public Residence getResidence() {
        return mResidence;
    }

    public void setResidence(Residence residence) {
        mResidence = residence;
    }
}
