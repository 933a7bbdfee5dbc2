/*
 * Adapts InAppNotificationModule.provideInAppNotificationPresenter to Dagger's Factory interface.
 * The constructor keeps the module and the profile interactor provider, and get() resolves the
 * interactor and passes it to the module method on every call. Because the module method builds a
 * new InAppNotificationPresenter each time, two get() calls return two distinct presenters.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.presentation.inappnotification.presenter.IInAppNotificationPresenter;

import javax.inject.Provider;

public final class InAppNotificationModule_ProvideInAppNotificationPresenterFactory implements Factory<IInAppNotificationPresenter> {
    private final InAppNotificationModule module;
    private final Provider<IProfileInteractor> profileInteractorProvider;

    public InAppNotificationModule_ProvideInAppNotificationPresenterFactory(InAppNotificationModule module, Provider<IProfileInteractor> profileInteractorProvider) {
        this.module = module;
        this.profileInteractorProvider = profileInteractorProvider;
    }

    /**
     * A null from the module method becomes a NullPointerException with the message below rather
     * than being returned.
     */
    @Override
    public IInAppNotificationPresenter get() {
        return Preconditions.checkNotNull(module.provideInAppNotificationPresenter(profileInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores its arguments without checking them, so a null provider only fails later, when get()
     * is called.
     */
    public static Factory<IInAppNotificationPresenter> create(InAppNotificationModule module, Provider<IProfileInteractor> profileInteractorProvider) {
        return new InAppNotificationModule_ProvideInAppNotificationPresenterFactory(module, profileInteractorProvider);
    }
}
