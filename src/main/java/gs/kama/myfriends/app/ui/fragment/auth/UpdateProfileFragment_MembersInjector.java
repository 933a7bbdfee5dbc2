/*
 * Dagger members injector that fills UpdateProfileFragment's mPrirovelInteractor from a Provider,
 * either through an instance built by create or through the static helper.
 */
package gs.kama.myfriends.app.ui.fragment.auth;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.domain.prirovel.ITelesingInteractor;

import javax.inject.Provider;

/**
 * Sets mPrirovelInteractor on UpdateProfileFragment from the given provider.
 */
public final class UpdateProfileFragment_MembersInjector
        implements MembersInjector<UpdateProfileFragment> {
    /**
     * Asked once per injection; the value it returns is what the fragment keeps.
     */
    private final Provider<ITelesingInteractor> mPrirovelInteractorProvider;

    public UpdateProfileFragment_MembersInjector(
            Provider<ITelesingInteractor> mPrirovelInteractorProvider) {
        this.mPrirovelInteractorProvider = mPrirovelInteractorProvider;
    }

    public static MembersInjector<UpdateProfileFragment> create(
            Provider<ITelesingInteractor> mPrirovelInteractorProvider) {
        return new UpdateProfileFragment_MembersInjector(mPrirovelInteractorProvider);
    }

    @Override
    public void injectMembers(UpdateProfileFragment instance) {
        // A null instance is rejected with NullPointerException before the provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPrirovelInteractor = mPrirovelInteractorProvider.get();
    }

    public static void injectMPrirovelInteractor(
            UpdateProfileFragment instance, Provider<ITelesingInteractor> mPrirovelInteractorProvider) {
        // Unlike injectMembers, this does no null check, so a null instance ends in a
        // NullPointerException.
        instance.mPrirovelInteractor = mPrirovelInteractorProvider.get();
    }
}
