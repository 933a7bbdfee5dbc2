/*
 * Keeps the pin-code block expiry time in app preferences through PrefUtils. The prompt and error
 * texts are left to each subclass.
 */
package gs.kama.myfriends.app.clean.data.pincode.repository.datasource;

import gs.kama.myfriends.app.util.PrefUtils;

abstract class BasePinCodeDataSource implements IPinCodeDataSource {

    @Override
    public void saveTimeToPrefs(long time) {
        PrefUtils.setPinCodeBlockExpireTime(time);
    }

    @Override
    public long getTimeFromPrefs() {
        return PrefUtils.getPinCodeBlockExpiredTime();
    }

    @Override
    public abstract String getText();

    @Override
    public abstract String getError();
}
