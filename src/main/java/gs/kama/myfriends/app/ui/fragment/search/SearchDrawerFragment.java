/*
 * Hosts the search drawer. On first creation it fetches the advanced search options and the user's
 * base profile in one batch request, showing a loading view until it finishes. On success both
 * results are handed to a child SearchParamsFragment, which is shown in the container. On failure
 * an error view with a retry button appears. The done button posts a SearchParamsUpdatedEvent
 * carrying the child's query, and a failed load posts one with a null query. A city picker can be
 * stacked over the form and is dismissed by choosing a city or pressing back. The fragment is
 * retained and stays registered on the event bus from onCreate until onDestroy.
 */
package gs.kama.myfriends.app.ui.fragment.search;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.AdvancedOptions;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.model.BatchResult;
import gs.kama.myfriends.app.api.network.request.BatchRequest;
import gs.kama.myfriends.app.api.network.request.BatchTask;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.event.SearchParamsUpdatedEvent;
import gs.kama.myfriends.app.event.profile.ProfileEvent;
import gs.kama.myfriends.app.event.profile.ProfileEventListener;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.PurchaseEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumAccountBottomSheetDialog;
import gs.kama.myfriends.app.ui.dialog.purchase.PremiumFeature;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.CitySearchFragment;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDrawerFragment extends BaseFragment
        implements RequestListener<BatchResult>,
        View.OnClickListener, CitySearchFragment.OnCityClickListener,
        SearchParamsFragment.OnSearchViewListener, ProfileEventListener.ProfileSelfUpdated, PurchaseEventListener.UpdateSubscription {

    /**
     * Keys that tag each batch task so onRequestSuccess can read each result back out of the
     * BatchResult.
     */
    private static final String REQUEST_ADVANCED_OPTIONS = "advanced_options";
    private static final String REQUEST_PROFILE = "profile";

    private View mContentView;
    private View mLoadingView;
    private View mErrorView;
    private View mRetryButton;
    private TextView mErrorTextView;

    private SearchParamsFragment mSearchParamsFragment;

    /**
     * Cached so a profile update can rebuild the form without fetching the options again.
     */
    private AdvancedOptions mAdvancedOptions;

    private View mDoneButton;

    /**
     * Null until the first setVisibleState call; loadData's guard and the done-button checks in
     * the back and profile handlers read it.
     */
    private VisibleState mVisibleState;

    public static SearchDrawerFragment newInstance() {
        return new SearchDrawerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mSearchParamsFragment, mAdvancedOptions and mVisibleState
        // across configuration changes, while the view fields are looked up again in
        // onViewCreated.
        setRetainInstance(true);
        getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning false means no key event is consumed here, so each one passes on to other
        // handlers.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        mDoneButton = view.findViewById(R.id.doneView);
        mDoneButton.setOnClickListener(this);

        // The content view is the child container itself, so hiding it hides whichever child
        // fragment is in it.
        mContentView = view.findViewById(getIdSearchParamContainer());
        mLoadingView = view.findViewById(R.id.loading);
        mErrorView = view.findViewById(R.id.empty);

        mErrorTextView = (TextView) view.findViewById(R.id.empty_text);
        mRetryButton = view.findViewById(R.id.retry_button);
        mRetryButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefers a SearchParamsFragment the child manager already holds, such as one restored
        // after recreation; if several match, the last one wins. Otherwise it keeps the retained
        // reference, or creates a new form if there is none.
        SearchParamsFragment attached = null;
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof SearchParamsFragment) {
                attached = (SearchParamsFragment) f;
            }
        }
        if (attached != null) {
            mSearchParamsFragment = attached;
        } else if (mSearchParamsFragment == null) {
            mSearchParamsFragment = SearchParamsFragment.newInstance();
        }
        // Only a fresh creation fetches data; on restore the form is shown at once without a new
        // request.
        if (savedInstanceState == null) {
            loadData();
        } else {
            showSearchParamsFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneView:
                // Posts the form's current query; the drawer is not closed here.
                notifySearchParamsUpdated(mSearchParamsFragment.getSearchQuery());
                break;

            case R.id.retry_button:
                loadData();
                break;
            default:
                L.w("Unhandled onClick event for view: " + getResources().getResourceName(v.getId()));
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The result of super is ignored and true is always returned, so back is always consumed
        // by this drawer.
        super.onBackPressed();

        // findFragmentById returns the most recently added fragment in the container, which is the
        // city picker while it is stacked over the hidden form.
        Fragment fragment = getChildFragmentManager().findFragmentById(getIdSearchParamContainer());
        if (fragment != null && fragment instanceof CitySearchFragment) {
            // Leaving the picker by back clears the residence on the form instead of keeping the
            // previous one.
            mSearchParamsFragment.setResidence(null);
            getChildFragmentManager().beginTransaction().remove(fragment).show(mSearchParamsFragment).commit();
        } else {
            FragmentActivity activity = getLifecycleActivity();
            if (activity instanceof MFMainActivity) {
                ((MFMainActivity) activity).closeRightDrawer();
            }
        }

        // The city picker hides the done button, so it comes back when the form is shown.
        if (mVisibleState == VisibleState.CONTENT) {
            mDoneButton.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onSearchViewClick(String currentCity) {
        // The form is hidden rather than replaced, so its entered values survive while the picker
        // is on top; the transaction is also put on the back stack.
        CitySearchFragment fragment = CitySearchFragment.newInstance(currentCity,
                getResources().getColor(R.color.text_search_drawer), true);
        fragment.setOnCityClickListener(this);

        getChildFragmentManager().beginTransaction()
                .hide(mSearchParamsFragment)
                .add(getIdSearchParamContainer(), fragment)
                .addToBackStack(null)
                .commit();

        mDoneButton.setVisibility(View.GONE);
    }

    @Override
    public void onCityClick(Residence residence) {
        getAnalyticsEventSender().searchChangedLocation();
        // The residence is set before the picker is removed, so the form already shows the chosen
        // city when it becomes visible.
        mSearchParamsFragment.setResidence(residence);
        Fragment fragment = getChildFragmentManager().findFragmentById(getIdSearchParamContainer());
        if (fragment != null && fragment instanceof CitySearchFragment) {
            getChildFragmentManager().beginTransaction().remove(fragment).show(mSearchParamsFragment).commit();
        }
        mDoneButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestSuccess(BatchResult result) {
        // A null result for either task is skipped, leaving the previous options or profile in
        // place; the form is shown even when both are null.
        AdvancedOptions advancedOptions = (AdvancedOptions) result.
                getRequest(REQUEST_ADVANCED_OPTIONS).getResult();
        if (advancedOptions != null) {
            mAdvancedOptions = advancedOptions;
            mSearchParamsFragment.setAdvancedOptions(advancedOptions);
        }
        FullProfile profile = (FullProfile) result.
                getRequest(REQUEST_PROFILE).getResult();
        if (profile != null) {
            mSearchParamsFragment.setUserProfile(profile);
        }
        showSearchParamsFragment();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        String errorText;
        // A missing network gets a localized message; any other failure uses the server error's
        // localized message if one can be found, or an empty string.
        if (spiceException instanceof NoNetworkException) {
            errorText = Localization.getString("$serviceError.noInternet");
        } else {
            gs.kama.myfriends.app.api.network.model.Error error = ExceptionFinder.
                    getError(spiceException);
            errorText = (error != null) ? error.getLocalizedMessage() : "";
        }

        SpannableStringBuilder errorSpannable = TextFormatUtils.getErrorText(errorText);
        mErrorTextView.setText(errorSpannable);
        mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_empty_nosignal, 0, 0);
        mRetryButton.setVisibility(View.VISIBLE);

        setVisibleState(VisibleState.ERROR);

        // A null query tells listeners that no search parameters could be loaded; this also
        // records a form-submit analytics event.
        notifySearchParamsUpdated(null);
    }

    private void loadData() {
        // Prevents a second batch request while one is in flight, for example after repeated retry
        // taps.
        if (mVisibleState == VisibleState.LOADING) {
            return;
        }

        setVisibleState(VisibleState.LOADING);

        List<BatchTask> tasks = new ArrayList<>();
        tasks.add(new BatchTask("/profiles/advancedOptions", REQUEST_ADVANCED_OPTIONS,
                AdvancedOptions.class));
        tasks.add(new BatchTask("/profiles/base", REQUEST_PROFILE, FullProfile.class));
        // This fragment is the listener, so the outcome arrives in onRequestSuccess or
        // onRequestFailure.
        getSpiceHelper().executeRequest(new BatchRequest(tasks), this);
    }

    private void showSearchParamsFragment() {
        // The state is set before the early return, so a form that is already in the container
        // still becomes visible.
        setVisibleState(VisibleState.CONTENT);

        Fragment oldFragment = getChildFragmentManager().
                findFragmentById(getIdSearchParamContainer());
        if (oldFragment instanceof SearchParamsFragment) {
            return;
        }
        // commitAllowingStateLoss does not throw if this runs after the state has been saved, as
        // can happen when a request callback arrives late.
        getChildFragmentManager().beginTransaction().
                replace(getIdSearchParamContainer(), mSearchParamsFragment).
                commitAllowingStateLoss();
    }

    private void setVisibleState(VisibleState state) {
        // Setting the current state again is a no-op; the default branch covers LOADING.
        if (mVisibleState == state) {
            return;
        }

        mVisibleState = state;

        switch (mVisibleState) {
            case CONTENT:
                mContentView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mDoneButton.setVisibility(View.VISIBLE);
                break;

            case ERROR:
                mContentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mDoneButton.setVisibility(View.GONE);
                break;

            default:
                mContentView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mDoneButton.setVisibility(View.GONE);
                break;
        }
    }

    private void notifySearchParamsUpdated(SearchBody.SearchQuery searchQuery) {
        // Both the done button and the failure path go through here, so both record a form-submit
        // analytics event.
        getAnalyticsEventSender().searchFormSubmit();
        EventBus.getDefault().post(new SearchParamsUpdatedEvent(searchQuery));
    }

    @Override
    public void onEventMainThread(IabHelperEvent.BuySubscriptionEvent event) {
        // The instanceof check already excludes null; the drawer is reopened when a subscription
        // purchase event arrives.
        if (getLifecycleActivity() != null && getLifecycleActivity() instanceof MFMainActivity) {
            ((MFMainActivity) getLifecycleActivity()).openRightDrawer();
        }
    }

    public void activateVipAccount() {
        // Shown on the child manager with the advanced-search feature preselected.
        PremiumAccountBottomSheetDialog.newInstance(PremiumFeature.ADVANCED_SEARCH).
                show(getChildFragmentManager(), PremiumAccountBottomSheetDialog.TAG);
    }

    public void performDoneButtonClick() {
        // callOnClick runs onClick for the done view, posting the current query as if the user had
        // tapped it.
        mDoneButton.callOnClick();
    }

    @Override
    public void onEventMainThread(ProfileEvent.ProfileSelfUpdatedEvent event) {
        // Builds a fresh form from the cached options and the updated profile, so any unsubmitted
        // edits in the old form are dropped.
        mSearchParamsFragment = SearchParamsFragment.newInstance();
        if (mAdvancedOptions != null) {
            mSearchParamsFragment.setAdvancedOptions(mAdvancedOptions);
        }
        mSearchParamsFragment.setUserProfile(event.getProfileWrapper().getProfile());
        getChildFragmentManager().beginTransaction().
                replace(getIdSearchParamContainer(), mSearchParamsFragment).
                commitAllowingStateLoss();
        // The replace makes no call to setVisibleState, so the done button is restored only when
        // content is the current state.
        if (mVisibleState == VisibleState.CONTENT) {
            mDoneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * The single container id shared by the form, the city picker and mContentView.
     */
    private int getIdSearchParamContainer() {
        return R.id.search_param_container;
    }

    private enum VisibleState {
        LOADING, CONTENT, ERROR
    }
}
