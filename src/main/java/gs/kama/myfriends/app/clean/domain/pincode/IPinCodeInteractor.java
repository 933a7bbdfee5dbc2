/*
 * Contract for counting wrong PIN tries, timing a block, and fetching display strings.
 */
package gs.kama.myfriends.app.clean.domain.pincode;

public interface IPinCodeInteractor {
    PinCodeInteractor.BlockState getState();

    void saveBlockTime();

    long getMsToUnblock();

    boolean hasNextTry();

    void clearCounters();

    String getText();

    String getError();
}
