/*
 * Dagger injector that fills NewEvent.mSynchronizeInteractor from a Provider. The provider is read
 * on each call, so which instance arrives depends on the provider's scope.
 */
package gs.kama.myfriends.app.analytics.grafana.events;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;

import javax.inject.Provider;

public final class NewEvent_MembersInjector implements MembersInjector<NewEvent> {
    private final Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider;

    public NewEvent_MembersInjector(Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
        this.mSynchronizeInteractorProvider = mSynchronizeInteractorProvider;
    }

    /**
     * Factory equivalent to calling the constructor.
     */
    public static MembersInjector<NewEvent> create(Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
        return
            new NewEvent_MembersInjector(mSynchronizeInteractorProvider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void injectMembers(NewEvent instance) {
        // Null instances are rejected here, while the static method below dereferences instance
        // without a check.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
    }

    public static void injectMSynchronizeInteractor(
            NewEvent instance, Provider<ISynchronizeInteractor> mSynchronizeInteractorProvider) {
        instance.mSynchronizeInteractor = mSynchronizeInteractorProvider.get();
    }
}
