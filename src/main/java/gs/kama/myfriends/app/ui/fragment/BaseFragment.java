/*
 * Base class for the app's fragments. It ties a network-request helper to the fragment's
 * lifecycle: onCreate builds the helper and starts it, onActivityCreated and onViewCreated hand it
 * the current host activity, and onDestroy stops it. Each lifecycle callback can log under a
 * per-class tag when the debug flag is on. It also offers shared helpers: finding the nearest
 * PageFragment ancestor to tint the loading bar, reaching the host activity's request helper and
 * snackbar view, and posting a no-internet event on the default EventBus. The back-press,
 * selection and right-drawer hooks have defaults that subclasses override.
 */
package gs.kama.myfriends.app.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.activity.BaseActivity;
import gs.kama.myfriends.app.ui.activity.BaseSpiceActivity;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.Navigation;
import gs.kama.myfriends.app.util.NavigationManager;
import gs.kama.myfriends.app.util.NetworkUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class BaseFragment extends Fragment {

    private final static String TAG = "Fragment";

    /**
     * This flag is private and static, and the shown class never assigns it, so it stays false and
     * the lifecycle log calls below stay off.
     */
    private static boolean DEBUG_LIFECYCLE;
    private GoogleAnalyticsEventSender mAnalyticsEventSender;
    /**
     * This is null until onCreate runs, so the setActivity calls in later callbacks depend on
     * onCreate having already created it.
     */
    private SpiceManagerHelper mSpiceManagerHelper;

    //Id of the fragment's transaction in FragmentManager
    protected int mFragmentManagerTransactionId = -1;

    /**
     * The activity this fragment is attached to, or null.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    //bus for sending events
    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    //tag name for each fragment
    private String getTagName() {
        // For example, a subclass whose simple name is ListFragment logs under
        // "Fragment.ListFragment".
        return TAG + "." + getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (DEBUG_LIFECYCLE) {
            Log.i(getTagName(), "onActivityCreated: " + savedInstanceState + " | " + getArguments());
        }
        // The helper is given the host activity here and again in onViewCreated, each time with
        // whatever getActivity currently returns.
        mSpiceManagerHelper.setActivity(getLifecycleActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalyticsEventSender = GoogleAnalyticsEventSender.getInstance();
        // The helper is built with this fragment, started at the end of onCreate, and stopped in
        // onDestroy.
        mSpiceManagerHelper = new SpiceManagerHelper(this);
        if (DEBUG_LIFECYCLE) {
            Log.i(getTagName(), "onCreate: " + savedInstanceState + " | " + getArguments());
        }
        mSpiceManagerHelper.start();
    }

    @Override
    public void onDestroy() {
        if (DEBUG_LIFECYCLE) {
            Log.i(getTagName(), "onDestroy");
        }
        // The helper is stopped before super.onDestroy, while the fragment is still inside its own
        // destroy callback.
        mSpiceManagerHelper.stop();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DEBUG_LIFECYCLE) {
            Log.v(getTagName(), "onStart");
        }
    }

    @Override
    public void onStop() {
        if (DEBUG_LIFECYCLE) {
            Log.v(getTagName(), "onStop");
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DEBUG_LIFECYCLE) {
            Log.w(getTagName(), "onViewCreated");
        }
        mSpiceManagerHelper.setActivity(getLifecycleActivity());
        // This runs after the view exists, because the tint needs getView() to find the loading
        // bar.
        updateLoadingViewBackground();
    }

    private void updateLoadingViewBackground() {
        // A PageFragment tints its own loading bar with its toolbar color; any other fragment uses
        // its nearest PageFragment ancestor. With no such ancestor, or no view, the method returns
        // without change.
        PageFragment fragment = this instanceof PageFragment
                ? (PageFragment) this
                : getPageFragment();
        if (getView() == null || fragment == null) {
            return;
        }
        View view = getView().findViewById(R.id.loading);
        // Only a view with id loading that is a MaterialProgressBar is colored; a view of any
        // other type, or no view at all, is left alone.
        if (view instanceof MaterialProgressBar) {
            view.setBackgroundColor(fragment.getColorByState(fragment.getToolbarBarColorId()));
        }
    }

    @Override
    public void onDestroyView() {
        if (DEBUG_LIFECYCLE) {
            Log.w(getTagName(), "onDestroyView");
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (DEBUG_LIFECYCLE) {
            Log.d(getTagName(), "onAttach");
        }
    }

    @Override
    public void onDetach() {
        if (DEBUG_LIFECYCLE) {
            Log.d(getTagName(), "onDetach");
        }
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (DEBUG_LIFECYCLE) {
            Log.w(getTagName(), "onHiddenChanged");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DEBUG_LIFECYCLE) {
            Log.v(getTagName(), "onConfigurationChanged: " + newConfig);
        }
    }

    public String getLocalizedText(String text) {
        return Localization.getString(text);
    }

    public void showRequestError(SpiceException exception) {
        // A NoNetworkException shows no dialog; any other SpiceException opens an error dialog on
        // the host activity.
        if (!(exception instanceof NoNetworkException)) {
            DialogUtils.showError(getLifecycleActivity(), exception);
        }
    }

    /**
     * @return object to work with network requests
     */
    protected SpiceManagerHelper getSpiceHelper() {
        return mSpiceManagerHelper;
    }

    /**
     * @return object to work with network requests for Activity
     */
    protected SpiceManagerHelper getActivitySpiceHelper() {
        FragmentActivity activity = getLifecycleActivity();
        // This returns null when the host is not a BaseSpiceActivity, including when the fragment
        // is detached and getActivity() gives null.
        if (activity instanceof BaseSpiceActivity) {
            BaseSpiceActivity baseActivity = (BaseSpiceActivity) activity;
            return baseActivity.getSpiceHelper();
        }
        return null;
    }

    /**
     * @return navigation manager
     */
    protected Navigation getNavigationManager() {
        return NavigationManager.getInstance();
    }

    /**
     * @return view to show a Snackbar in
     */
    protected View getSnackbarView() {
        FragmentActivity activity = getLifecycleActivity();
        // Otherwise it falls back to the fragment's root view, which is null before the view is
        // created or after it is destroyed.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getSnackbarView();
        } else {
            L.w("Cannot find snackbar layout in this fragment, please add layout.");
            return getView();
        }
    }

    /**
     * @return true if network available, false else
     */
    protected boolean checkNetworkAvailableDialog() {
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            // When offline, this posts a NoInternetEvent on the default bus and returns false, so
            // the caller can skip its request.
            getEventBus().post(new SnackbarEvent.NoInternetEvent());
            return false;
        }
        return true;
    }

    protected int getColorById(int colorId) {
        try {
            //noinspection deprecation
            return App.getAppContext().getResources().getColor(colorId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return colorId;
        }
    }

    /**
     * @return parent {@link PageFragment}
     */
    public PageFragment getPageFragment() {
        Fragment parentFragment = getParentFragment();
        // The loop walks up the parent chain, nearest first, and returns the first PageFragment it
        // finds. The fragment itself is not checked here.
        while (parentFragment != null) {
            if (parentFragment instanceof PageFragment) {
                return (PageFragment) parentFragment;
            }
            parentFragment = parentFragment.getParentFragment();
        }
        return null;
    }

    protected GoogleAnalyticsEventSender getAnalyticsEventSender() {
        return mAnalyticsEventSender;
    }

    public boolean hasRightDrawer() {
        // The default is false; a subclass overrides this to report a right drawer.
        return false;
    }

    /**
     * Handles back key pressing
     */
    public boolean onBackPressed() {
        // The base implementation does nothing and returns true.
        return true;
    }

    public void setFragmentManagerTransactionId(int id) {
        // The id is stored as given, without checks; the getter returns -1 until this is called.
        mFragmentManagerTransactionId = id;
    }

    public int getFragmentManagerTransactionId() {
        return mFragmentManagerTransactionId;
    }

    /**
     * These empty hooks exist for subclasses to override when they are selected or unselected.
     */
    public void onFragmentSelected() {
    }

    public void onFragmentUnselected() {
    }
}
