package gs.kama.myfriends.app.clean.presentation.rateus.ui;

/**
 * The presenter reads the rating here to pick the store page or the low-rating message.
 */
public interface IRateUsView {

    /**
     * Show Rate Us dialog
     */
    void show();

    /**
     * Show application page in Google Play
     */
    void showGooglePlayPage();

    /**
     * Show message for low rate score
     */
    void showLowRatingMessage();

    /**
     * Get user selected rating
     * @return rating
     */
    int getSelectedRating();

}
