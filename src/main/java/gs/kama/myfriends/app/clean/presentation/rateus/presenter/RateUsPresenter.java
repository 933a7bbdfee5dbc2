/*
 * Decides how the rate dialog reacts to each button and whether it should appear, passing the
 * user's choices to the interactor and reading the chosen star count from the bound view. Each
 * call checks the interactor and the view for null, so calls after release do nothing and
 * shouldShowDialog then returns false.
 */
package gs.kama.myfriends.app.clean.presentation.rateus.presenter;

import gs.kama.myfriends.app.clean.domain.rateus.IRateUsInteractor;
import gs.kama.myfriends.app.clean.presentation.rateus.ui.IRateUsView;

public class RateUsPresenter implements IRateUsPresenter {

    /**
     * A rating of 4 or 5 opens the store page. A rating of 1 to 3, or 0 when the view has no
     * rating bar, shows the low rating message.
     */
    private static final int GOOD_RATING = 4;

    private IRateUsView mView;
    private IRateUsInteractor mInteractor;

    public RateUsPresenter(IRateUsInteractor interactor) {
        this.mInteractor = interactor;
    }

    @Override
    public void bindView(IRateUsView view) {
        this.mView = view;
    }

    @Override
    public void handleCancelButton() {
        if (mInteractor != null) {
            mInteractor.setUserCancelled();
        }
    }

    @Override
    public void handleNeverShowAgainButton() {
        if (mInteractor != null) {
            mInteractor.disableRateDialogForever();
        }
    }

    @Override
    public void handleRateButton() {
        // Rating with any score disables the dialog forever, and this happens before the score is
        // read.
        if (mInteractor != null) {
            mInteractor.disableRateDialogForever();
        }
        if (mView != null) {
            if (mView.getSelectedRating() >= GOOD_RATING) {
                mView.showGooglePlayPage();
            } else {
                mView.showLowRatingMessage();
            }
        }
    }

    @Override
    public void handleEventHappened() {
        if (mInteractor != null) {
            mInteractor.markEventAsHappened();
        }
    }

    @Override
    public boolean shouldShowDialog() {
        return mInteractor != null && mInteractor.shouldShowDialog();
    }

    @Override
    public void release() {
        mView = null;
        if (mInteractor != null) {
            mInteractor.release();
        }
        mInteractor = null;
    }
}
