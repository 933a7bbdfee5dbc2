/*
 * Passes people searches to a repository and returns its Observable. After release(),
 * performSearch returns a new MfObservable on which notifyObservers has been called with DELAY_100
 * and a null result.
 */
package gs.kama.myfriends.app.clean.domain.search.people;

import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.clean.data.search.people.repository.ISearchPeopleRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

public class SearchPeopleInteractor implements ISearchPeopleInteractor {

    private ISearchPeopleRepository mRepository;

    public SearchPeopleInteractor(ISearchPeopleRepository pRepository) {
        mRepository = pRepository;
    }

    @Override
    public Observable performSearch(final SearchBody.SearchQuery searchQuery) {
        Observable result;
        if (mRepository != null) {
            result = mRepository.performSearch(searchQuery);
        } else {
            MfObservable emptyResult = new MfObservable();
            emptyResult.notifyObservers(MfObservable.DELAY_100, null);
            result = emptyResult;
        }
        return result;
    }

    @Override
    public void release() {
        // Only the reference is cleared, and the repository itself is not released.
        mRepository = null;
    }
}
