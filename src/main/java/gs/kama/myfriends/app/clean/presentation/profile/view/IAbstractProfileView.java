/*
 * View side of the profile favorites toggle: button state, result message, progress and the
 * profile id to query.
 */
package gs.kama.myfriends.app.clean.presentation.profile.view;

public interface IAbstractProfileView
{
    void setFavoriteButtonState(Boolean isFavorite);
    void showFavoritesMovementResult(Boolean isAdded);
    void showProgress();
    void hideProgress();
    String provideProfileId();
}
