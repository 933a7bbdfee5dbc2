/*
 * Presenter contract for a profile screen that adds a favorite toggle to the bind and release
 * lifecycle.
 */
package gs.kama.myfriends.app.clean.presentation.profile.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.profile.view.IAbstractProfileView;

public interface IAbstractProfilePresenter extends BasePresenter<IAbstractProfileView>
{
    void controlFavoriteButtonPressed();
}
