/*
 * Keeps the phone number being verified, reduced to digits and plus signs, and passes each of the
 * three token requests unchanged to a cloud data source built in the constructor.
 */
package gs.kama.myfriends.app.clean.data.prirovel;

import android.text.TextUtils;

import gs.kama.myfriends.app.clean.data.prirovel.datasource.IPrirovelDataSource;
import gs.kama.myfriends.app.clean.data.prirovel.datasource.PrirovelDataSourceFactory;

import java.util.Observable;

public class PrirovelRepository implements IPrirovelRepository {
    private static final String EMPTY = "";
    /**
     * Matches any character other than a digit or '+', so formatting keeps every '+' wherever it
     * appears in the input.
     */
    private static final String REGEX_NOT_DIGITALS_NOT_PLUS = "[^0123456789+]";
    private String mPhoneNumber;
    private PrirovelDataSourceFactory mFactory;
    private IPrirovelDataSource mCloudDataSource;

    public PrirovelRepository() {
        mPhoneNumber = EMPTY;
        mFactory = new PrirovelDataSourceFactory();
        mCloudDataSource = PrirovelDataSourceFactory.createPrirovelCloudDataSource();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // Null or empty input is ignored and the previous number is kept, while input made only of
        // other characters is stored as an empty number.
        if( !TextUtils.isEmpty(phoneNumber) )
            mPhoneNumber = formatPhoneNumber(phoneNumber);
    }

    private String formatPhoneNumber(String rawPhoneNumber) {
        // Example: "+1 (555) 010-2030" becomes "+15550102030".
        return rawPhoneNumber.replaceAll(REGEX_NOT_DIGITALS_NOT_PLUS, EMPTY);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public Observable requestPrirovelJWT() {
        return mCloudDataSource.requestPrirovelJWT();
    }

    @Override
    public Observable requestApproveJWTFromPrirovel(String jwt, String phoneNumber) {
        // Uses the phone number passed in, not the stored one.
        return mCloudDataSource.requestApproveJWTFromPrirovel(jwt, phoneNumber);
    }

    @Override
    public Observable requestApproveJWTFromServer(String jwt) {
        return mCloudDataSource.requestApproveJWTFromServer(jwt);
    }

}
