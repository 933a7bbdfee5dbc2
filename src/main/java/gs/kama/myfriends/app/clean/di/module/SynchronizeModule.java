/*
 * Builds the sync interactor, wrapping the ISynchronizeRepository it receives in a new
 * SynchronizeInteractor on each call.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.synchronize.repository.ISynchronizeRepository;
import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;
import gs.kama.myfriends.app.clean.domain.synchronize.SynchronizeInteractor;

@dagger.Module
public class SynchronizeModule {
    /**
     * Package-private and final, so only code in this package can call it directly.
     */
    @Provides
    final ISynchronizeInteractor provideSynchronizeInteractor(ISynchronizeRepository repository) {
        return new SynchronizeInteractor(repository);
    }
}
