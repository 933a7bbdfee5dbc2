/*
 * Lists gold packs for sale and handles buying one, either as a plain top-up or to cover the price
 * of a gift. The newInstance variant used picks one of three modes through the arguments: plain,
 * with a minimum pack size that filters the list, or gift mode, marked by a non-null gift body.
 * When a pack purchase finishes, plain mode reports the top-up and closes the screen. Gift mode
 * instead fetches the coin balance and sends the gift if the balance now covers its price. In gift
 * mode an insufficient-coins dialog is shown when store inventory arrives.
 */
package gs.kama.myfriends.app.ui.fragment.purchases;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.ecommerce.Product;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.purchases.GoldPackListAdapter;
import gs.kama.myfriends.app.adapter.purchases.OnGoldPackClickListener;
import gs.kama.myfriends.app.api.model.purchase.GoldPack;
import gs.kama.myfriends.app.api.model.purchase.PurchaseItem;
import gs.kama.myfriends.app.api.network.request.balance.BalanceCoinsRequest;
import gs.kama.myfriends.app.api.network.request.gift.GiftPresentRequest;
import gs.kama.myfriends.app.api.network.request.purchase.GoldPackRequest;
import gs.kama.myfriends.app.api.network.service.body.GiftBody;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.TextFormatUtils;
import gs.kama.myfriends.app.util.purchase.Purchase;

import java.util.ArrayList;
import java.util.List;

public class GoldPackListFragment extends AbstractPurchaseFragment<GoldPack> implements OnGoldPackClickListener,
        PurchaseEventListener.BuyGoldPackFinished {

    public static final String TAG = "GoldPackListFragment";

    /**
     * Placeholder in the localized top-up text that getGoldPackPlural replaces with the coin
     * amount.
     */
    private static final String PLURAL_JSON_NODE = "{plural}";
    private static final int ZERO = 0;

    private static final String MIN_PURCHASE_COINS = "minPurchaseCoins";
    private static final String GIFT_PRICE_COINS = "giftPriceCoins";
    private static final String RECIPIENT_ID = "recipientId";
    private static final String GIFT = "gift";

    /**
     * Minimum pack size for the list filter; zero, the value read when the argument is absent,
     * turns filtering off.
     */
    private int mMinPurchaseCoins;
    private int mGiftPriceCoins;
    /**
     * Pack last clicked; the purchase-finished handler reads it from here, not from the event, to
     * word the top-up snackbar.
     */
    private GoldPack mGoldPack;
    /**
     * Non-null only when built by the gift variant of newInstance; its presence switches the
     * fragment into gift mode.
     */
    private GiftBody.Values mGiftBody;
    private String mRecipientId;
    /**
     * Kept so the insufficient-coins dialog opens at most once per fragment instance and can be
     * dismissed in onDestroy.
     */
    private AlertDialog mInsufficientMoneyDialog;

    public static GoldPackListFragment newInstance() {
        return new GoldPackListFragment();
    }

    public static GoldPackListFragment newInstance(int amount) {
        final Bundle args = new Bundle();
        args.putInt(MIN_PURCHASE_COINS, amount);

        final GoldPackListFragment fragment = new GoldPackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gift mode: the pack bought must raise the balance to at least giftPriceCoins before the gift
     * for recipientId is sent.
     */
    public static GoldPackListFragment newInstance(int giftPriceCoins, String recipientId, GiftBody.Values giftBody) {
        final Bundle args = new Bundle();
        args.putInt(GIFT_PRICE_COINS, giftPriceCoins);
        args.putString(RECIPIENT_ID, recipientId);
        args.putSerializable(GIFT, giftBody);

        final GoldPackListFragment fragment = new GoldPackListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAnalyticsEventSender().coinsPageOpened();

        // Absent keys read as 0 for the ints and null for the string and gift body, so a plain
        // instance ends up with no filter and not in gift mode.
        if (getArguments() != null) {
            mGiftPriceCoins = getArguments().getInt(GIFT_PRICE_COINS);
            mMinPurchaseCoins = getArguments().getInt(MIN_PURCHASE_COINS);
            mRecipientId = getArguments().getString(RECIPIENT_ID);
            mGiftBody = (GiftBody.Values) getArguments().getSerializable(GIFT);
        }
    }

    @Override
    protected GoldPackListAdapter getAdapterPurchase() {
        return new GoldPackListAdapter(getLifecycleActivity(), this);
    }

    @Override
    protected GoldPackRequest getPurchaseRequest() {
        return new GoldPackRequest();
    }

    @Override
    protected void sendAnalyticEvent(List<Product> productList) {
        getAnalyticsEventSender().creditDetail(productList);
    }

    @Override
    public void onGoldPackClick(int position, GoldPack purchaseItem) {
        mGoldPack = purchaseItem;

        // The analytics product is built from the adapter before the store purchase flow starts.
        getAnalyticsEventSender().creditAdd(getProduct(getAdapter(), purchaseItem));
        onBuyGoldPack(purchaseItem);
    }

    @Override
    protected void sendAnalyticsEvents(Purchase purchase) {
        super.sendAnalyticsEvents(purchase);
        PurchaseItem purchaseItem = getAdapter().getItemByExternalId(purchase.getSku());
        // A SKU not held by the adapter sends no purchase product to analytics.
        if (purchaseItem == null) {
            return;
        }

        Product product = getProduct(getAdapter(), purchaseItem);
        getAnalyticsEventSender().creditPurchase(product);
    }

    @Override
    public void onEventMainThread(IabHelperEvent.BuyGoldPackFinishedEvent event) {
        // Gift mode does not close the screen here; the screen is popped only after the gift
        // request succeeds.
        if (mGiftBody != null) {
            performUserCoinsRequest();
        }
        else {
            getEventBus().post(new IabHelperEvent.BuyGoldPackEvent());
            if (mGoldPack != null) {
                getEventBus().post(new SnackbarEvent.GoldpackRechargedEvent(getGoldPackPlural(mGoldPack.getAmount())));
            }
            // Plain mode broadcasts the purchase, adds a snackbar only when a pack was clicked,
            // and leaves the screen.
            getNavigationManager().popBackStack();
        }
    }

    private void performUserCoinsRequest() {
        getSpiceHelper().executeRequest(new BalanceCoinsRequest(), new RequestListener<Integer>() {
            @Override
            public void onRequestSuccess(Integer balanceCoins) {
                // Example: with a gift price of 200, a balance of 250 sends the gift, while a
                // balance of 150 leaves the user on this screen; the new balance is posted either
                // way.
                if (mGiftPriceCoins <= balanceCoins) {
                    performGiftPresent();
                }

                getEventBus().post(new ProfileEvent.UserCoinsRequestedEvent(balanceCoins));
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        }, true);
    }

    private void performGiftPresent() {
        final RequestListener<Boolean> listener = new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean result) {
                getEventBus().post(new GiftEvent.GiftPresentedEvent());
                // Posted sticky so a subscriber that registers after this screen is popped can
                // still receive the snackbar.
                getEventBus().postSticky(new SnackbarEvent.GiftPresentedEvent("$sendGiftPopup.yourGiftHasBeenSent"));
                getNavigationManager().popBackStack();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }
        };

        getSpiceHelper().executeRequest(new GiftPresentRequest(mRecipientId, mGiftBody), listener, true);
    }

    /**
     * Picks one of three localized templates by the plural category TextFormatUtils returns for
     * amount, using the plural0 key for any category other than PLURAL_1 and PLURAL_2. The number
     * then replaces {plural}: for 500 coins, a template containing {plural} gets "500" in its
     * place.
     */
    private String getGoldPackPlural(int amount) {
        String result;
        switch (TextFormatUtils.getPlural(amount)) {
            case PLURAL_1:
                result = getLocalizedText("$purchase.yourAccountRechargedForCoins.plural1");
                break;

            case PLURAL_2:
                result = getLocalizedText("$purchase.yourAccountRechargedForCoins.plural2");
                break;

            default:
                result = getLocalizedText("$purchase.yourAccountRechargedForCoins.plural0");
                break;
        }

        return result.replace(PLURAL_JSON_NODE, String.valueOf(amount));
    }

    @Override
    public void onEventMainThread(IabHelperEvent.QueryInventoryFinishedEvent event) {
        super.onEventMainThread(event);
        // Runs after the base has merged the store details. In gift mode the dialog opens on the
        // first such event, even a null one, because the base's early return does not stop this
        // check.
        if (mGiftBody != null && mInsufficientMoneyDialog == null) {
            showInsufficientMoneyDialog();
        }
    }

    @Override
    protected ArrayList<GoldPack> purchaseListFilter(ArrayList<GoldPack> purchases) {
        // Example: a minimum of 300 with packs of 100, 500 and 1000 keeps 500 and 1000 and skips
        // null entries; a minimum of 5000 that no pack meets falls back to the full, unfiltered
        // list.
        if (mMinPurchaseCoins > ZERO) {
            final ArrayList<GoldPack> filteredList = new ArrayList<GoldPack>();
            for (GoldPack goldPack : purchases) {
                if (goldPack == null) {
                    continue;
                }

                if (goldPack.getAmount() >= mMinPurchaseCoins) {
                    filteredList.add(goldPack);
                }
            }

            return !filteredList.isEmpty() ? filteredList : purchases;
        }
        return purchases;
    }

    private void showInsufficientMoneyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), R.style.Theme_App_Dialog);
        builder.setTitle(getLocalizedText("$profile.gift"))
                .setMessage(getLocalizedText("$insufficientMoneyError"))
                .setCancelable(false)
                .setNegativeButton(Localization.getString("$controls.ok"), null);

        // show returns the dialog, which is kept so later inventory events do not open a second
        // one.
        mInsufficientMoneyDialog = builder.show();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment; the field
        // is cleared afterwards.
        if (mInsufficientMoneyDialog != null && mInsufficientMoneyDialog.isShowing()) {
            mInsufficientMoneyDialog.dismiss();
        }
        super.onDestroy();
        mInsufficientMoneyDialog = null;
    }

    @Override
    protected String getTitleKey() {
        return "$premium.goldPacks";
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Purchase packs Screen";
    }
}
