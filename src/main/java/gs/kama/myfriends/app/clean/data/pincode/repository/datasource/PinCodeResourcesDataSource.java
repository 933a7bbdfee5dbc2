/*
 * Reads the pin-code prompt and error texts from bundled app string resources. It is used when
 * Localization is not available.
 */
package gs.kama.myfriends.app.clean.data.pincode.repository.datasource;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.MyResources;

import java.util.Locale;

class PinCodeResourcesDataSource extends BasePinCodeDataSource {

    private MyResources mMyResources;

    /**
     * Built once per instance from the app context, the device default locale and the Localization
     * locale. Both text getters read through this same object.
     */
    public PinCodeResourcesDataSource() {
        mMyResources = new MyResources(
                App.getAppContext(),
                Locale.getDefault(),
                Localization.getLocale());
    }

    @Override
    public String getText() {
        return mMyResources.getString(R.string.pagePinCode_enterPinCode);
    }

    @Override
    public String getError() {
        return mMyResources.getString(R.string.pagePinCode_wrongPinCode);
    }
}
