/*
 * Callback that receives the PhoneCode each time a country is selected in CountryChooserView.
 */
package gs.kama.myfriends.app.ui.view.countrychooser;

import gs.kama.myfriends.app.model.PhoneCode;

public interface OnCountrySelectedListener {
    void onCountrySelected(PhoneCode phoneCode);
}
