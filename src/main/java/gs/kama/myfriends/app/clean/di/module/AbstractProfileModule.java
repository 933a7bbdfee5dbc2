/*
 * Builds the profile presenter for injection: given an IProfileInteractor, it creates an
 * AbstractProfileFragmentPresenter and hands it out only as IAbstractProfilePresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;
import gs.kama.myfriends.app.clean.presentation.profile.presenter.AbstractProfileFragmentPresenter;
import gs.kama.myfriends.app.clean.presentation.profile.presenter.IAbstractProfilePresenter;

@dagger.Module
public class AbstractProfileModule {
    @Provides
    public IAbstractProfilePresenter provideProfilePresenter(IProfileInteractor profileInteractor) {
        return new AbstractProfileFragmentPresenter(profileInteractor);
    }
}
