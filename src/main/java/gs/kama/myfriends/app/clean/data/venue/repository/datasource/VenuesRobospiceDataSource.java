/*
 * Runs venue searches through a Robospice manager that is started on demand, keeping one search in
 * flight: each new call cancels the previous request before executing its own. The callbacks check
 * their own request's cancel flag, so only the latest search reaches the listener. A failure calls
 * requestVenues again with the same arguments while retries remain. Otherwise, and on success, the
 * manager is passed to stopAfterListener and the listener gets either the error text or the list.
 */
package gs.kama.myfriends.app.clean.data.venue.repository.datasource;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.clean.data.venue.repository.IVenuesRepositoryListener;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;

class VenuesRobospiceDataSource implements IVenuesDataSource {
    private static final int RETRY_MAX_COUNT = 1;
    private VenuesRequest mCurrentRequest;
    private int mRetryCount = 0;
    private final DefaultSpiceManager mSpiceManager = new DefaultSpiceManager(NetworkService.class);

    @Override
    public void requestVenues(final double latitude, final double longitude, final int wishID, final String query,
                              final Integer cityId, final int limit,
                              final IVenuesRepositoryListener loadingListener) {
        DefaultSpiceManager spiceManager = mSpiceManager;
        // Starting on demand lets the manager be stopped after a result and started again for the
        // next search.
        if (!spiceManager.isStarted()) {
            spiceManager.start(App.getAppContext());
        }
        if (mCurrentRequest != null) {
            Log.e("search", "request cancelled");
            spiceManager.cancel(mCurrentRequest);
        }
        mCurrentRequest = new VenuesRequest(latitude,
                longitude,
                wishID,
                query,
                cityId,
                limit);
        // Kept as its own local because later calls reassign mCurrentRequest, and the callbacks
        // must test the request they were attached to.
        final VenuesRequest request = mCurrentRequest;
        spiceManager.execute(mCurrentRequest, new RequestListener<VenueList>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A request that a newer one cancelled is not retried or reported; the newer one
                // reports.
                if (request.isCancelled()) {
                    return;
                }
                // Cleared before a retry so that the re-entrant call does not cancel the request
                // that has just failed.
                mCurrentRequest = null;
                // With RETRY_MAX_COUNT at 1 and mRetryCount at 0, the first failure retries once
                // and the next failure reports the error.
                if (mRetryCount < RETRY_MAX_COUNT) {
                    mRetryCount++;
                    requestVenues(latitude, longitude, wishID, query, cityId, limit, loadingListener);
                } else {
                    DefaultSpiceManager.stopAfterListener(mSpiceManager);
                    if (loadingListener != null) {
                        loadingListener.onLoadError("Error");
                    }
                }
            }

            @Override
            public void onRequestSuccess(VenueList venueList) {
                // Results that came before the cancel are dropped too.
                if (request.isCancelled()) {
                    return;
                }
                mCurrentRequest = null;
                DefaultSpiceManager.stopAfterListener(mSpiceManager);
                if (loadingListener != null) {
                    loadingListener.onLoadComplete(venueList);
                }
            }
        });
    }
}
