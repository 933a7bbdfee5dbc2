/*
 * Holds the personal-data settings view from bindView until release, which drops the reference so
 * the presenter stops keeping the view; no other behaviour is defined.
 */
package gs.kama.myfriends.app.clean.presentation.settings.personal.presenter;

import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.IPersonalDataSettingsView;

public class PersonalDataSettingsPresenter implements IPersonalDataSettingsPresenter {

    private IPersonalDataSettingsView mView;

    @Override
    public void bindView(IPersonalDataSettingsView view) {
        mView = view;
    }

    @Override
    public void release() {
        mView = null;
    }

}
