/*
 * Serves pin-code block times and texts by delegating to one data source. The source is picked
 * from whether Localization is available: the localization-backed one when it is, otherwise the
 * resources-backed one. The time calls go straight to that source. The text calls pick the source
 * again each time while localization was unavailable. That lets the repository move to
 * localization strings once they become available.
 */
package gs.kama.myfriends.app.clean.data.pincode.repository;

import gs.kama.myfriends.app.clean.data.pincode.repository.datasource.IPinCodeDataSource;
import gs.kama.myfriends.app.clean.data.pincode.repository.datasource.PinCodeDataSourceFactory;
import gs.kama.myfriends.app.locale.Localization;

import java.util.Calendar;

public class PinCodeRepository implements IPinCodeRepository {

    private IPinCodeDataSource mPinCodeDataSource;
    /**
     * Result of the last availability check; while it is false, getText and getError run
     * initDataSource again.
     */
    private boolean mIsLocalizationAvailable;

    public PinCodeRepository() {
        initDataSource();
    }

    private void initDataSource() {
        mIsLocalizationAvailable = Localization.isAvailable();
        if (mIsLocalizationAvailable) {
            mPinCodeDataSource =
                    PinCodeDataSourceFactory.createLocalizationDataSource();
        } else {
            // Reuses an existing resources source on repeated checks, so only the first
            // unavailable check, in the constructor, builds one.
            if (mPinCodeDataSource == null) {
                mPinCodeDataSource =
                        PinCodeDataSourceFactory.createResourcesDataSource();
            }
        }
    }

    @Override
    public void saveTime(long time) {
        mPinCodeDataSource.saveTimeToPrefs(time);
    }

    @Override
    public long getTime() {
        return mPinCodeDataSource.getTimeFromPrefs();
    }

    @Override
    public long getCurrentTime() {
        // Wall-clock milliseconds since the epoch, to compare against the stored block time.
        return Calendar.getInstance().getTime().getTime();
    }

    @Override
    public String getText() {
        if (!mIsLocalizationAvailable) {
            initDataSource();
        }
        return mPinCodeDataSource.getText();
    }

    @Override
    public String getError() {
        if (!mIsLocalizationAvailable) {
            initDataSource();
        }
        return mPinCodeDataSource.getError();
    }
}
