/*
 * Drives fragment navigation inside one activity's content frame through a single process-wide
 * instance. `create` binds an instance to an activity, `getInstance` hands it out (or a stub while
 * none is bound), and `destroy` clears it only for that same activity. Replaces, child adds and
 * dialogs share one elapsed-time stamp, so any of them called 1000 ms or less after the previous
 * one is dropped. `replace` empties the back stack and swaps the root content. `addChild` layers a
 * fragment over the current one, hiding it and pushing a back-stack entry named after the
 * fragment's simple class name. Each back-stack change comes back through `onBackStackChanged`,
 * which replays `onHiddenChanged` on the visible fragment.
 */
package gs.kama.myfriends.app.util;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;
import androidx.fragment.app.FragmentManager.OnBackStackChangedListener;
import androidx.fragment.app.FragmentTransaction;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;
import gs.kama.myfriends.app.ui.activity.DrawerMainActivity;
import gs.kama.myfriends.app.ui.dialog.BaseDialogFragment;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.albums.PhotoDetailsListFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatFragment;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;
import gs.kama.myfriends.app.ui.fragment.feed.FeedFragment;

import java.util.concurrent.TimeUnit;

public final class NavigationManager implements Navigation, OnBackStackChangedListener {
    /**
     * Minimum gap between transactions. `isTransactionTimeValidated` needs strictly more than
     * this, so a call exactly 1000 ms after the last one is still rejected.
     */
    public static final long TRANSACTION_MINIMUM_DELAY_MS = TimeUnit.SECONDS.toMillis(1L);

    private static final int CONTENT_ID = R.id.contentFrame;


    /**
     * Returned by `getInstance` while no activity is bound, so callers never receive null.
     */
    private static Navigation STUB = new StubNavigationManager();
    /**
     * A later `create` overwrites this with a new instance for the newer activity.
     */
    private static NavigationManager sInstance;

    public static Navigation getInstance() {
        return sInstance == null ? STUB : sInstance;
    }

    /**
     * A null activity is ignored and leaves any earlier instance in place.
     */
    public static void create(FragmentActivity activity) {
        if (activity != null) {
            sInstance = new NavigationManager(activity);
        }
    }

    /**
     * Compares by identity, so an older activity destroyed after a newer one called `create` does
     * not clear the newer instance.
     */
    public static void destroy(FragmentActivity activity) {
        if (sInstance != null) {
            if (sInstance.mActivity == activity) {
                sInstance = null;
            }
        }
    }

    /**
     * Stamp of the last successful transaction or dialog. It starts at 0, so the first call passes
     * once the device has been up for more than a second.
     */
    private long mLastTransactionTime;

    private final Activity mActivity;
    private final FragmentManager mFragmentManager;


    /**
     * Registers as back-stack listener, then throws if the layout has no content frame; in that
     * case `create` never assigns `sInstance`.
     */
    private NavigationManager(FragmentActivity activity) {
        mActivity = activity;
        mFragmentManager = activity.getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
        final View contentFrameView = activity.findViewById(CONTENT_ID);
        if (contentFrameView == null) {
            throw new IllegalStateException(
                    "Navigation manager can only be used with content frame.");
        }
    }

    @Override
    public void showDialog(BaseDialogFragment dialog) {
        if (!isTransactionTimeValidated()) {
            L.w("Cannot show dialog, time between transactions too small.");
            return;
        }
        // Dialogs hang off the current content fragment's child manager so they belong to that
        // page. With no content fragment, nothing is shown and the stamp is not updated.
        final Fragment parentFragment = getContentFragment();
        if (parentFragment == null) {
            L.w("Cannot show dialog fragment outside content fragment.");
            return;
        }

        // The hash code in the tag keeps tags of several coexisting dialogs distinct.
        dialog.show(parentFragment.getChildFragmentManager(), "DialogFragment." + dialog.hashCode());
        // Page fragments also keep a reference to the dialog they host.
        if (parentFragment instanceof PageFragment) {
            ((PageFragment) parentFragment).setDialog(dialog);
        }
        mLastTransactionTime = getCurrentMilliSec();
    }

    @Override
    public void showDialogGlobal(BaseDialogFragment dialog) {
        if (!isTransactionTimeValidated()) {
            L.w("Cannot show dialog, time between transactions too small.");
            return;
        }
        // Checked after the time test, so a null dialog is rejected without touching the stamp.
        if (mFragmentManager == null || dialog == null) {
            L.w("Cannot show dialog fragment.");
            return;
        }

        // Shown on the activity's own manager, so the dialog is not tied to any page fragment.
        dialog.show(mFragmentManager, "GlobalDialogFragment." + dialog.hashCode());
        mLastTransactionTime = getCurrentMilliSec();
    }


    private boolean isTransactionTimeValidated() {
        return getCurrentMilliSec() - mLastTransactionTime > TRANSACTION_MINIMUM_DELAY_MS;
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        // Requires the activity to be a `DrawerMainActivity`; otherwise this cast throws.
        final DrawerMainActivity activity = (DrawerMainActivity) mActivity;
        // Only the start-side drawer is changed here; the end-side drawer follows
        // `updateDrawerState`.
        activity.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        activity.setDrawerIndicatorEnabled(enabled);
    }

    @Override
    public boolean isDrawerShowing() {
        final DrawerMainActivity activity = (DrawerMainActivity) mActivity;
        return activity.isDrawerShowing();
    }

    @Override
    public Fragment getPreviousFragment() {
        final int size = mFragmentManager.getBackStackEntryCount();
        // The top entry is the current child, so the previous one sits just below it. With 3
        // entries the index is 1; with 0 or 1 entry it is negative and null is returned.
        final int index = size - 1 - 1;
        if (index < 0) {
            return null;
        }
        // Entry names are the tags set in `addChild`, so the name doubles as the lookup tag.
        final String tag = mFragmentManager.getBackStackEntryAt(index).getName();
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        return mFragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int replace(Fragment fragment) {
        return replace(fragment, true);
    }

    @Override
    public int replace(Fragment fragment, boolean animate) {
        // Returns -1 when throttled or when the same page is already shown; otherwise it returns
        // the commit id.
        if (!isTransactionTimeValidated()) {
            L.w("Cannot replace fragment, time between transactions too small.");
            return -1;
        }
        if (fragment == null) {
            throw new IllegalArgumentException("Child fragment cannot be null.");
        }
        // "Same page" means an equal path fragment, compared case-insensitively in
        // `isFragmentLoaded`.
        if (isFragmentLoaded(fragment)) {
            return -1;
        }
        hideKeyboard();

        updateDrawerState(fragment);
        // Emptying the stack first makes the new fragment the only root content.
        clearBackStack();
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (animate) {
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
        // The tag is the simple class name, so `findFragmentByTag` returns one fragment per class.
        fragmentTransaction.replace(CONTENT_ID, fragment, getFragmentTag(fragment));

        // Plain `commit`, unlike `addChild`, which allows state loss; this one throws if the
        // activity state was already saved.
        final int transactionId = fragmentTransaction.commit();
        mLastTransactionTime = getCurrentMilliSec();
        return transactionId;
    }

    /**
     * The shorter overloads fill in defaults: `animate` true, no duplicates, hide the current
     * content and keep the time check.
     */
    @Override
    public int addChild(Fragment fragment) {
        return addChild(fragment, true);
    }

    @Override
    public int addChild(Fragment fragment, boolean animate) {
        return addChild(fragment, animate, false);
    }

    @Override
    public int addChild(Fragment fragment, boolean animate, boolean allowDuplicated) {
        return addChild(fragment, animate, allowDuplicated, true);
    }

    @Override
    public int addChild(Fragment fragment, boolean animate, boolean allowDuplicated, boolean hideContent) {
        return addChild(fragment, animate, allowDuplicated, hideContent, false);
    }

    @Override
    public int addChild(Fragment fragment, boolean animate, boolean allowDuplicated, boolean hideContent, boolean skipTransactionValidation) {
        // `skipTransactionValidation` lets a caller chain an add right after another transaction
        // inside the one-second window; a skipped check still updates the stamp.
        if (!skipTransactionValidation && !isTransactionTimeValidated()) {
            L.w("Cannot add fragment, time between transactions too small.");
            return -1;
        }
        if (fragment == null) {
            throw new IllegalArgumentException("Child fragment cannot be null.");
        }
        // With `allowDuplicated` false, adding the page already on screen returns -1.
        if (!allowDuplicated && isFragmentLoaded(fragment)) {
            return -1;
        }
        hideKeyboard();

        updateDrawerState(fragment);

        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (animate) {
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
        // hide current content if possible
        final Fragment page = getContentFragment();
        if (page != null && hideContent) {
            fragmentTransaction.hide(page);
        }


        fragmentTransaction.add(CONTENT_ID, fragment, getFragmentTag(fragment));
        // The first fragment added to an empty frame gets no back-stack entry, so a back pop does
        // not remove it.
        if (page != null) {
            // The entry name equals the tag, which `getPreviousFragment` and
            // `clearBackStackToFragment` rely on.
            fragmentTransaction.addToBackStack(getFragmentTag(fragment));
        }

        // Allowing state loss lets adds go through after `onSaveInstanceState`, though such a
        // transaction is not kept in the saved state.
        final int transactionId = fragmentTransaction.commitAllowingStateLoss();
        mLastTransactionTime = getCurrentMilliSec();
        return transactionId;
    }

    @Override
    public void removeChild(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // No time check or stamp update here. The removal is committed, then
        // `popBackStackImmediate` runs pending transactions before popping the top entry.
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        fragmentTransaction.remove(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.popBackStackImmediate();
    }

    @Override
    public boolean isFragmentLoaded(Fragment fragment) {
        final Fragment currentFragment = getContentFragment();
        if (currentFragment == null) {
            return false;
        }
        // Only page fragments carry a path. Any other pairing counts as not loaded, so non-page
        // fragments are never treated as duplicates.
        if (fragment instanceof PageFragment && currentFragment instanceof PageFragment) {
            final PageFragment checkFragment = (PageFragment) fragment;
            final PageFragment currentPageFragment = (PageFragment) currentFragment;

            return checkFragment.getPathFragment().equalsIgnoreCase(currentPageFragment.getPathFragment());
        }
        return false;
    }

    @Override
    public void popBackStack() {
        // Exceptions from the manager, such as popping after state is saved, are printed and
        // swallowed.
        try {
            mFragmentManager.popBackStack();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void popBackStack(int id) {
        // -1 is what `replace` and `addChild` return when nothing was committed, so it falls back
        // to popping just the top entry.
        if (id == -1) {
            mFragmentManager.popBackStack();
        } else {
            // An inclusive pop removes the entry with this id and every entry above it.
            mFragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void clearBackStack() {
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // Popping the bottom entry inclusively clears the whole stack in one asynchronous
            // call.
            final BackStackEntry entry = mFragmentManager.getBackStackEntryAt(0);
            mFragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void clearBackStackToFragment(String name) {
        final int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0 && !TextUtils.isEmpty(name)) {
            BackStackEntry popToEntry = null;
            // Walks from the top down, remembering the last non-matching entry, and pops it
            // inclusively once the name is found, so the named entry stays on top. Example:
            // entries A, B, C with name A: `popToEntry` becomes C, then B, and popping B inclusive
            // leaves A. A matching top entry, or no match at all, pops nothing.
            for (int index = count - 1; index >= 0; --index) {
                final FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(index);
                if (entry.getName().equalsIgnoreCase(name)) {
                    if (popToEntry != null) {
                        mFragmentManager.popBackStack(popToEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    break;
                } else {
                    popToEntry = entry;
                }
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Listed fragment types have `onHiddenChanged` replayed by the helper and skip the checks
        // below.
        if (isFragmentWhiteListedToCallOnHiddenChangeInternal()) {
            return;
        }
        // Stops while an earlier back-stack fragment can still be found. The replay below only
        // runs near the root, or when that fragment's entry has no findable tag.
        final Fragment previousFragment = getPreviousFragment();
        if (previousFragment != null) {
            return;
        }
        final Fragment visibleFragment = getContentFragment();
        // Skipped when the page reports through `isWasHiddenChanged` that it already saw a
        // hidden-state change.
        if (visibleFragment != null && visibleFragment instanceof PageFragment && !((PageFragment)visibleFragment).isWasHiddenChanged()) {
            visibleFragment.onHiddenChanged(visibleFragment.isHidden());
        }
    }

    /**
     * Both tests and acts: for a listed content type it calls `onHiddenChanged` with the current
     * hidden state, then returns true.
     */
    private boolean isFragmentWhiteListedToCallOnHiddenChangeInternal() {
        final Fragment visibleFragment = getContentFragment();
        if (visibleFragment != null && (visibleFragment instanceof FeedFragment)
                || visibleFragment instanceof NotificationsFragment
                || visibleFragment instanceof ChatFragment
                || visibleFragment instanceof ChatsFragment
                || visibleFragment instanceof PhotoDetailsListFragment) {
            visibleFragment.onHiddenChanged(visibleFragment.isHidden());
            return true;
        }
        return false;
    }

    @Override
    public Fragment getContentFragment() {
        return mFragmentManager.findFragmentById(CONTENT_ID);
    }

    @Override
    public Fragment getFragmentByTag(String fragmentName) {
        return mFragmentManager.findFragmentByTag(fragmentName);
    }

    /**
     * Instances of one class share a tag, so lookups by tag return one of them.
     */
    private String getFragmentTag(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        return fragment.getClass().getSimpleName();
    }

    /**
     * Opens the end-side drawer only for `BaseFragment` targets that declare one; other
     * `BaseFragment` targets close and lock it. Non-drawer activities and non-`BaseFragment`
     * targets leave it untouched.
     */
    private void updateDrawerState(Fragment fragment) {
        if (!(mActivity instanceof DrawerMainActivity)) {
            return;
        }
        if (!(fragment instanceof BaseFragment)) {
            return;
        }
        final DrawerMainActivity activity = (DrawerMainActivity) mActivity;
        final BaseFragment baseFragment = (BaseFragment) fragment;
        if (baseFragment.hasRightDrawer()) {
            activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        } else {
            activity.closeDrawer(Gravity.END);
            activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }
    }

    /**
     * Only a focused `EditText` triggers hiding; other focused views leave the keyboard as it is.
     */
    private void hideKeyboard() {
        final View focusedView = mActivity.getWindow().getCurrentFocus();
        if (focusedView instanceof EditText) {
            KeyboardUtils.hide(focusedView);
        }
    }

    /**
     * Elapsed realtime is monotonic and ignores wall-clock changes, so the throttle is unaffected
     * by the user setting the time.
     */
    private static long getCurrentMilliSec() {
        return SystemClock.elapsedRealtime();
    }
}
