/*
 * Reads the pin-code prompt and error texts from Localization by string key. The block time comes
 * from the base class.
 */
package gs.kama.myfriends.app.clean.data.pincode.repository.datasource;

import gs.kama.myfriends.app.locale.Localization;

class PinCodeLocalizationDataSource extends BasePinCodeDataSource {

    @Override
    public String getText() {
        return Localization.getString("$pagePinCode.enterPinCode");
    }

    @Override
    public String getError() {
        return Localization.getString("$authError.password.userNotAuthenticated");
    }
}
