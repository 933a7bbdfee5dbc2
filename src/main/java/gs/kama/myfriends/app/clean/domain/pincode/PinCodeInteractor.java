/*
 * Counts wrong PIN attempts and, from the fifth on, sets a one-minute block whose end time is held
 * in memory and persisted through a repository. getState reads the stored end time when none is
 * held and compares it with the clock. clearCounters resets the count and stored time;
 * saveBlockTime persists a new block.
 */
package gs.kama.myfriends.app.clean.domain.pincode;

import gs.kama.myfriends.app.clean.data.pincode.repository.IPinCodeRepository;
import gs.kama.myfriends.app.clean.data.pincode.repository.PinCodeRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PinCodeInteractor implements IPinCodeInteractor {

    private static final int DEFAULT_TIME = 0;
    private static final int ZERO_TRIES = 0;
    private static final int BLOCK_TIME_IN_MINUTES = 1;
    private static final int MAX_WRONG_TRIES = 5;

    private int mWrongTriesNumber = ZERO_TRIES;
    private long mEndBlockTime = DEFAULT_TIME;

    private IPinCodeRepository mPinCodeRepository;

    {
        mPinCodeRepository = new PinCodeRepository();
    }
    public enum BlockState {
        STATE_BLOCKED, STATE_WAS_BLOCKED, STATE_UNBLOCKED
    }

    public PinCodeInteractor() {

    }

    @Override
    public BlockState getState() {
        // A zero end time triggers a reload, so a block saved earlier is picked up on the first
        // query.
        if (mEndBlockTime == DEFAULT_TIME) {
            mEndBlockTime = mPinCodeRepository.getTime();
        }

        long currentDate = Calendar.getInstance().getTime().getTime();
        if (currentDate < mEndBlockTime) {
            return BlockState.STATE_BLOCKED;
        } else if (mEndBlockTime != DEFAULT_TIME) {
            return BlockState.STATE_WAS_BLOCKED;
        } else {
            return BlockState.STATE_UNBLOCKED;
        }
    }

    @Override
    public void saveBlockTime() {
        mPinCodeRepository.saveTime(mEndBlockTime);
    }

    @Override
    public long getMsToUnblock() {
        Date currentDate = Calendar.getInstance().getTime();
        return mEndBlockTime - currentDate.getTime();
    }

    @Override
    public boolean hasNextTry() {
        // Example: calls one to four return true; the fifth and every later call set the end time
        // to now plus 60000 ms and return false.
        mWrongTriesNumber++;

        if (mWrongTriesNumber < MAX_WRONG_TRIES) {
            return true;
        }

        mEndBlockTime = mPinCodeRepository.getCurrentTime() + TimeUnit.MINUTES.toMillis(BLOCK_TIME_IN_MINUTES);

        return false;
    }

    @Override
    public void clearCounters() {
        mWrongTriesNumber = ZERO_TRIES;
        mEndBlockTime = DEFAULT_TIME;
        mPinCodeRepository.saveTime(DEFAULT_TIME);
    }

    @Override
    public String getText() {
        return mPinCodeRepository.getText();
    }

    @Override
    public String getError() {
        return mPinCodeRepository.getError();
    }
}
