package gs.kama.myfriends.app.clean.presentation.rateus.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.rateus.ui.IRateUsView;

/**
 * Contract for the rate dialog presenter. The view forwards each button tap here and calls
 * shouldShowDialog before showing itself.
 */
public interface IRateUsPresenter extends BasePresenter<IRateUsView> {

    /**
     * Should be called when user tap on 'Rate' button
     */
    void handleRateButton();

    /**
     * Should be called when user tap on 'Cancel' button
     */
    void handleCancelButton();

    /**
     * Should be called when user tap on 'Never show again' button
     */
    void handleNeverShowAgainButton();

    /**
     * Should be called when any of rate events happened
     */
    void handleEventHappened();

    /**
     * This method checks is rate dialog should be shown to user.
     * @return {@code true} if dialog should be shown otherwise {@code false}
     */
    boolean shouldShowDialog();
}
