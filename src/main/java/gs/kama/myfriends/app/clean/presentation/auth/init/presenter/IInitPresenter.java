/*
 * Presenter contract for the init screen, bound to an IInitView through BasePresenter.
 */
package gs.kama.myfriends.app.clean.presentation.auth.init.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.auth.init.view.IInitView;

public interface IInitPresenter extends BasePresenter<IInitView> {

}
