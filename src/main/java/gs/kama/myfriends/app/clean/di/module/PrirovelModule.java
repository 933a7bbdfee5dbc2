package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.prirovel.IPrirovelRepository;
import gs.kama.myfriends.app.clean.domain.prirovel.ITelesingInteractor;
import gs.kama.myfriends.app.clean.domain.prirovel.PrirovelInteractor;

@dagger.Module
public class PrirovelModule {
    /**
     * Final and package-private; each call creates a separate PrirovelInteractor over the given
     * repository.
     */
    @Provides
    final ITelesingInteractor providePrirovelInteractor(IPrirovelRepository repository) {
        return new PrirovelInteractor(repository);
    }
}
