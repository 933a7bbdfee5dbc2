/*
 * Contract for a pin-code block time plus the prompt and error texts.
 */
package gs.kama.myfriends.app.clean.data.pincode.repository;

public interface IPinCodeRepository {

    void saveTime(long time);

    long getTime();

    long getCurrentTime();

    String getText();

    String getError();
}
