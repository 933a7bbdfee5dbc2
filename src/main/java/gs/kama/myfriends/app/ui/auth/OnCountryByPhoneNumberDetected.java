/*
 * Callback that receives a country code found from a typed phone number.
 */
package gs.kama.myfriends.app.ui.auth;

public interface OnCountryByPhoneNumberDetected {
    void onCountryByPhoneNumberDetected(String code);
}
