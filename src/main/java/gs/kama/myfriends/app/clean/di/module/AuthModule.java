/*
 * Builds the init presenter for injection: an InitPresenter is created around the given
 * IMetadataInteractor and exposed only as IInitPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.IInitPresenter;
import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.InitPresenter;

@dagger.Module
public class AuthModule {
    @Provides
    public IInitPresenter provideInitPresenter(IMetadataInteractor metadataInteractor) {
        return new InitPresenter(metadataInteractor);
    }
}
