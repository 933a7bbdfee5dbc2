/*
 * Shows the current user's coin balance and premium status, with buttons that open the premium and
 * coin-purchase screens. The formatted balance is cached in mUserCoins. When the cache is empty
 * the balance is requested, then formatted, displayed and posted on the event bus. It is requested
 * again after a gold pack purchase or a presented gift, while a subscription purchase only
 * re-reads premium status from the current profile. The fragment registers on the event bus in
 * onCreate and unregisters in onDestroyView, so it receives events only between those two calls.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.VipSettings;
import gs.kama.myfriends.app.api.network.request.balance.BalanceCoinsRequest;
import gs.kama.myfriends.app.event.gifts.GiftEvent;
import gs.kama.myfriends.app.event.gifts.GiftEventListener;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.PremiumAccountFragment;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.UIUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProfileMyAccountFragment extends BaseFragment
        implements View.OnClickListener,
        PurchaseEventListener.UpdateGoldPack,
        PurchaseEventListener.UpdateSubscription,
        GiftEventListener.GiftPresented {

    private TextView mCoinsTextView;

    private TextView mPremiumActivateTextView;

    private TextView mPremiumStatusTextView;

    /**
     * Formatted coin balance kept on the fragment, so a recreated view can show it without another
     * request.
     */
    private String mUserCoins;

    public ProfileMyAccountFragment() {

    }

    public static ProfileMyAccountFragment newInstance() {
        return new ProfileMyAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mPremiumActivateTextView = (TextView) view.findViewById(R.id.my_account_premium_activate);
        this.mCoinsTextView = (TextView) view.findViewById(R.id.my_account_coins);
        this.mPremiumStatusTextView = (TextView) view.findViewById(R.id.my_account_premium_status);

        this.mPremiumActivateTextView.setOnClickListener(this);
        view.findViewById(R.id.my_account_coins_buy).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty or null cache means the balance was never loaded successfully, so it is
        // fetched. Otherwise the cached text is shown at once.
        if (TextUtils.isEmpty(this.mUserCoins)) {
            performUserCoinsRequest();
        } else {
            this.mCoinsTextView.setText(this.mUserCoins);
        }

        checkPremiumStatus();
    }

    @Override
    public void onClick(View v) {
        // The network check covers both buttons, so neither purchase screen opens while offline.
        if (!checkNetworkAvailableDialog()) {
            return;
        }

        switch (v.getId()) {
            case R.id.my_account_premium_activate:
                getNavigationManager().addChild(PremiumAccountFragment.newInstance());
                break;
            case R.id.my_account_coins_buy:
                getNavigationManager().addChild(GoldPackListFragment.newInstance());
                break;
        }
    }

    private void performUserCoinsRequest() {
        // A failed request does nothing, so the coin view keeps its previous text.
        getSpiceHelper().executeRequest(new BalanceCoinsRequest(), new RequestListener<Integer>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(Integer coins) {
                // Other listeners receive the raw integer balance, while the view shows the
                // formatted string from UIUtils.
                getEventBus().post(new ProfileEvent.UserCoinsRequestedEvent(coins));
                mUserCoins = UIUtils.getFormattedAmount(coins);
                mCoinsTextView.setText(mUserCoins);
            }
        });
    }

    private void checkPremiumStatus() {
        ProfileWrapper profileWrapper = ProfileWrapper.current();
        // Without a current profile the premium views are left as they are.
        if (null == profileWrapper) {
            return;
        }
        boolean isVipAccount = profileWrapper.isVipAccount();

        // The activate button shows only for non-premium accounts.
        this.mPremiumActivateTextView.setVisibility(isVipAccount ? View.GONE : View.VISIBLE);

        String premiumStatusText = getLocalizedText("$premium.no.activate");
        // For premium accounts the localized label is followed by a space and the expiry date as
        // two-digit day, month and year. Without VIP settings the label appears alone.
        if (isVipAccount) {
            premiumStatusText = getLocalizedText("$premium.activated.before");

            VipSettings vipSettings = profileWrapper.getVipSettings();
            if (null != vipSettings) {
                DateTime validUntilDate = vipSettings.getValidUntil();
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yy");

                premiumStatusText = String.format("%s %s", premiumStatusText,
                        formatter.print(validUntilDate));
            }
        }

        this.mPremiumStatusTextView.setText(premiumStatusText);
    }

    @Override
    public void onEventMainThread(IabHelperEvent.BuyGoldPackEvent event) {
        performUserCoinsRequest();
    }

    @Override
    public void onEventMainThread(IabHelperEvent.BuySubscriptionEvent event) {
        checkPremiumStatus();
    }

    @Override
    public void onEventMainThread(GiftEvent.GiftPresentedEvent event) {
        performUserCoinsRequest();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears down the view, because event handlers write to
        // this fragment's views.
        getEventBus().unregister(this);
        super.onDestroyView();
    }
}
