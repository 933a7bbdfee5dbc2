/*
 * Source contract for the stored block time and the pin-code texts.
 */
package gs.kama.myfriends.app.clean.data.pincode.repository.datasource;

public interface IPinCodeDataSource {

    void saveTimeToPrefs(long time);

    long getTimeFromPrefs();

    String getText();

    String getError();
}
