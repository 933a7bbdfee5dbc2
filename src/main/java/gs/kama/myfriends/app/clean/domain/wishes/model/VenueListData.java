/*
 * Carries one venue-list notification to MapPlaceModel value listeners: the list id, the VenueList
 * and the query that produced it.
 */
package gs.kama.myfriends.app.clean.domain.wishes.model;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;

public class VenueListData {
	private String mSearchString;
	private VenueList mVenueList;
	private int mListId;

	public VenueListData(int listId, VenueList venueList, String search) {
		mListId = listId;
		mVenueList = venueList;
		mSearchString = search;
	}

	/**
	 * Drops the list and search references; afterwards both getters return null, while getListId
	 * keeps returning the id.
	 */
	public void release() {
		mVenueList = null;
		mSearchString = null;
	}

	public final int getListId() {
		return mListId;
	}

	public final VenueList getVenueList() {
		return mVenueList;
	}

	public final String getSearchString() {
		return mSearchString;
	}
}
