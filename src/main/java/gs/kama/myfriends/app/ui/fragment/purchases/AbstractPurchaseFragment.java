/*
 * Base for screens that list purchasable items of type K in a vertical RecyclerView, loading them
 * only after in-app billing setup finishes. onActivityCreated starts billing setup. The
 * setup-finished event schedules the server list request one second later. Its result is filtered
 * by the subclass and placed in the adapter, and the adapter's external ids are then sent on for
 * store details. The inventory-finished event merges those details into the same adapter and
 * reports the products for analytics, while subclasses supply the adapter, the request and the
 * filter.
 */
package gs.kama.myfriends.app.ui.fragment.purchases;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.purchases.BasePurchaseAdapter;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.util.DialogUtils;

import java.util.ArrayList;

public abstract class AbstractPurchaseFragment<K> extends BasePurchaseFragment implements PurchaseEventListener.IabSetupFinished,
        PurchaseEventListener.QueryInventoryFinished {

    /**
     * Created in onViewCreated, so the list request, whose listeners switch this controller's
     * state, must not run before the view exists.
     */
    private ContentVisibleController mVisibleController;
    private BasePurchaseAdapter mAdapter;

    /**
     * Bound to the looper of the thread that constructs the fragment; it delays the list request
     * and lets onDestroyView cancel it.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mRequestRunnable = new Runnable() {
        @Override
        public void run() {
            performPurchaseRequest();
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mVisibleController = new ContentVisibleController(view, null);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getLifecycleActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // getAdapter reuses one adapter per fragment instance, so a recreated view shows the items
        // already loaded.
        recyclerView.setAdapter(getAdapter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only starts billing setup; the list is not requested until the setup-finished event
        // arrives.
        startSetupIabHelper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a still-pending delayed request so it cannot start after the view, and the
        // visibility controller it drives, has been torn down.
        mHandler.removeCallbacks(mRequestRunnable);
    }

    /**
     * Creates the adapter on first use through the subclass hook and returns that same instance
     * afterwards; the field outlives onDestroyView.
     */
    protected BasePurchaseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = getAdapterPurchase();
        }

        return mAdapter;
    }

    private void performPurchaseRequest() {
        final RequestListener<ArrayList<K>> listener = new RequestListener<ArrayList<K>>() {

            @Override
            public void onRequestSuccess(ArrayList<K> purchases) {
                // Filtering happens before setItems, so the isEmpty check below sees the filtered
                // list, not the raw server list.
                ArrayList<K> purchasesFiltered = purchaseListFilter(purchases);
                getAdapter().setItems(purchasesFiltered);
                if (getAdapter().isEmpty()) {
                    setEmpty();
                }
                else {
                    // Store details are asked for only for items the adapter now holds; they come
                    // back later through the inventory-finished event.
                    requestPurchaseDetails(getAdapter().getExternalIds());
                    mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
                }
            }

            @Override
            public void onRequestFailure(SpiceException exception) {
                // With nothing loaded earlier the failure just shows the empty state; if items
                // from an earlier load are still in the adapter they stay visible and the error is
                // shown in a dialog.
                if (getAdapter().isEmpty()) {
                    setEmpty();
                } else {
                    mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
                    DialogUtils.showError(getLifecycleActivity(), exception);
                }
            }

        };

        getSpiceHelper().executeRequest(getPurchaseRequest(), listener, true);
    }

    private void setEmpty() {
        mVisibleController.setVisibleState(ContentVisibleState.EMPTY);
    }

    @Override
    public PageFragment.ToolbarHomeButtonType getToolbarHomeButtonType() {
        return PageFragment.ToolbarHomeButtonType.BACK;
    }

    // EVENTS

    @Override
    public void onEventMainThread(IabHelperEvent.IabSetupFinishedEvent event) {
        // Schedules performPurchaseRequest on mHandler 1000 ms later; onDestroyView cancels it if
        // the view is destroyed first.
        mHandler.postDelayed(mRequestRunnable, 1000);
    }

    @Override
    public void onEventMainThread(IabHelperEvent.QueryInventoryFinishedEvent event) {
        // A null event is ignored, leaving the adapter's store details and the analytics
        // untouched.
        if (event == null) {
            return;
        }

        getAdapter().updatePurchaseDetails(event.getInventory());
        setupProductsForGA(getAdapter());
    }

    protected abstract BasePurchaseAdapter getAdapterPurchase();

    protected abstract BaseRequest getPurchaseRequest();

    /**
     * Receives the raw server list and returns what the adapter shows; returning the same list
     * means no filtering.
     */
    protected abstract ArrayList<K> purchaseListFilter(ArrayList<K> purchases);

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_purchase_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_purchase_primary;
    }
}
