/*
 * Loads wish types through the injected repository and converts each network object into a
 * WishType before handing the list to the caller's listener. The conversion runs inside the
 * repository callback, so results arrive whenever the repository calls back, on whatever thread it
 * uses.
 */
package gs.kama.myfriends.app.clean.domain.wishes.selection;

import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.IWishTypesRepository;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.WishTypesFromSourceLoadingListener;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WishTypesInteractor implements IWishTypesInteractor {

	IWishTypesRepository mRepository;

	@Inject
	public WishTypesInteractor(IWishTypesRepository repository) {
		this.mRepository = repository;
	}

	@Override
	public void loadWishTypes(final WishTypesLoadingListenerListener loadingListener) {
		mRepository.loadWishTypes(new WishTypesFromSourceLoadingListener() {
			@Override
			public void onLoadFinished(List<WishTypeNetworkObject> wishTypeObjects) {
				// A null listener still triggers the repository load; the mapped result is simply
				// dropped.
				if (null != loadingListener) {
					loadingListener.onLoadFinished(mapWishTypes(wishTypeObjects));
				}
			}
		});
	}

	/**
	 * Copies code, id, background colour, storage id and the enabled flag one to one, keeping the
	 * input order; null or empty input yields an empty list, never null.
	 */
	private final List<WishType> mapWishTypes(List<WishTypeNetworkObject> wishTypeObjects) {
		List<WishType> result = new ArrayList<>();
		if (null != wishTypeObjects && !wishTypeObjects.isEmpty()) {
			for (WishTypeNetworkObject wishTypeObject: wishTypeObjects) {
				result.add(new WishType.Builder()
						.setCode(wishTypeObject.code)
						.setId(wishTypeObject.id)
						.setBackgroundColor(wishTypeObject.backgroundColour)
						.setStorageId(wishTypeObject.storageId)
						.setEnabled(wishTypeObject.enabled)
						.build());
			}
		}

		return result;
	}

}
