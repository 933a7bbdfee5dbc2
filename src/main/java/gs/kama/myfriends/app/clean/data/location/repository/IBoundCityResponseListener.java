/*
 * Callback pair for a city lookup: a Residence on success, or an error message.
 */
package gs.kama.myfriends.app.clean.data.location.repository;

import gs.kama.myfriends.app.api.model.profile.Residence;

public interface IBoundCityResponseListener {
    public void onLoadComplete(Residence residence);
    public void onLoadError(String message);
}
