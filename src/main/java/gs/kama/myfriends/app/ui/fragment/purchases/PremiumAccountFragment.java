/*
 * Lists premium subscriptions and starts the store subscription flow for the one tapped, reporting
 * the detail, add and purchase steps to analytics. When the subscription finishes, the profile is
 * requested again. The screen then broadcasts the subscription and closes, whatever the outcome of
 * that request. The server list is shown unfiltered.
 */
package gs.kama.myfriends.app.ui.fragment.purchases;

import com.google.android.gms.analytics.ecommerce.Product;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.adapter.purchases.BasePurchaseAdapter;
import gs.kama.myfriends.app.adapter.purchases.OnSubscriptionPurchaseClickListener;
import gs.kama.myfriends.app.adapter.purchases.SubscriptionPurchaseListAdapter;
import gs.kama.myfriends.app.api.model.purchase.PurchaseItem;
import gs.kama.myfriends.app.api.model.purchase.SubscriptionPurchase;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.request.purchase.SubscriptionPurchaseRequest;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.util.purchase.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PremiumAccountFragment extends AbstractPurchaseFragment<SubscriptionPurchase> implements
        OnSubscriptionPurchaseClickListener, PurchaseEventListener.SubscriptionFinished {

    public static PremiumAccountFragment newInstance() {
        return new PremiumAccountFragment();
    }

    @Override
    protected BasePurchaseAdapter getAdapterPurchase() {
        return new SubscriptionPurchaseListAdapter(getLifecycleActivity(), this);
    }

    @Override
    protected SubscriptionPurchaseRequest getPurchaseRequest() {
        return new SubscriptionPurchaseRequest();
    }

    @Override
    protected void sendAnalyticEvent(List<Product> productList) {
        getAnalyticsEventSender().premiumDetail(productList);
    }

    @Override
    public void onSubscriptionClick(int position, SubscriptionPurchase purchaseItem) {
        getAnalyticsEventSender().premiumAdd(getProduct(getAdapter(), purchaseItem));
        // The store flow is started with the item's external id, after the analytics product has
        // been built from the same adapter.
        onBuySubscription(purchaseItem.getExternalId());
    }

    @Override
    protected void sendAnalyticsEvents(Purchase purchase) {
        super.sendAnalyticsEvents(purchase);
        // The purchased SKU is matched against the adapter's external ids to find the item for the
        // purchase product record.
        PurchaseItem purchaseItem = getAdapter().getItemByExternalId(purchase.getSku());
        Product product = getProduct(getAdapter(), purchaseItem);
        getAnalyticsEventSender().premiumPurchase(product);
    }

    @Override
    public void onEventMainThread(IabHelperEvent.SubscriptionFinishedEvent event) {
        // Both callbacks call finishSuccess, so a failed profile refresh still reports the
        // subscription and closes the screen.
        getSpiceHelper().executeRequest(new ProfileRequest(), new RequestListener() {
            @Override
            public void onRequestSuccess(Object result) {
                finishSuccess();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                finishSuccess();
            }
        }, true);
    }

    private void finishSuccess() {
        getEventBus().post(new IabHelperEvent.BuySubscriptionEvent());
        getNavigationManager().popBackStack();
    }

    @Override
    protected ArrayList<SubscriptionPurchase> purchaseListFilter(ArrayList<SubscriptionPurchase> purchases) {
        return purchases;
    }

    @Override
    protected String getTitleKey() {
        return "$premium.subscriptionTitle";
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Purchase premium Screen";
    }
}
