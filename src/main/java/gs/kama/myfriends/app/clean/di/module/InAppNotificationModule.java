/*
 * Dagger module that builds the in-app notification presenter from a profile interactor.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.presentation.inappnotification.presenter.IInAppNotificationPresenter;
import gs.kama.myfriends.app.clean.presentation.inappnotification.presenter.InAppNotificationPresenter;

@dagger.Module
public class InAppNotificationModule {
    /**
     * Each call wraps the supplied IProfileInteractor in a new InAppNotificationPresenter and
     * keeps no instance of its own.
     */
    @Provides
    public IInAppNotificationPresenter provideInAppNotificationPresenter(IProfileInteractor profileInteractor) {
        return new InAppNotificationPresenter(profileInteractor);
    }
}
