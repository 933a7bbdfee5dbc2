/*
 * Presenter contract for the personal-data settings screen, bound to an IPersonalDataSettingsView
 * through BasePresenter and adding no methods of its own.
 */
package gs.kama.myfriends.app.clean.presentation.settings.personal.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.IPersonalDataSettingsView;

public interface IPersonalDataSettingsPresenter extends BasePresenter<IPersonalDataSettingsView> { }
